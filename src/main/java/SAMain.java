/**
 * Starts the program: shows the main menu.
 */
public class SAMain {

	/**
	 * Only builds SAShowDialogs and shows its main menu.
	 */
	public static void main(String[] args) {
		new SAShowDialogs().showMain();
	}
}
