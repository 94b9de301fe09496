/*
 * Tests the dialog flow end to end. Each test calls SAShowDialogs, lets DialogAnswerer answer the
 * dialogs in turn, and checks both the messages and titles it recorded and the PICT file written.
 * Images are made as PNGs in a temporary folder and read back with the PICT reader, comparing only
 * RGB, so transparent cells read as 0.
 */
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the main menu, open, drop, spin, mask and save through SAShowDialogs as the program wires
 * it. Needs a display (Xvfb).
 */
public class SAShowDialogsTest {

	/**
	 * DialogAnswerer records a file dialog as its title, then ': ', then its suggested file, so
	 * these prefixes are followed by a path or by null.
	 */
	private static final String OPEN = "Open JPEG, GIF, or PNG Image/s: ";
	private static final String SAVE = "Save PICT Image: ";
	private static final int RED = 0xFF0000;
	private static final int GREEN = 0x00FF00;
	private static final int WHITE = 0xFFFFFF;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SAShowDialogs dialogs = new SAShowDialogs();

	private File write(String name, BufferedImage image) throws Exception {
		File file = new File(folder.getRoot(), name);
		assertTrue(ImageIO.write(image, "png", file));
		return file;
	}

	/** A PNG without alpha, filled with one colour. */
	private File png(String name, int width, int height, int rgb) throws Exception {
		// The image has no alpha channel, so every pixel reads back fully opaque.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		return write(name, image);
	}

	/** Reads a saved file back as PICT. */
	private BufferedImage read(File file) throws Exception {
		// Uses the first registered PICT reader; next throws if none is on the class path.
		ImageReader reader = ImageIO.getImageReadersByFormatName("PICT").next();
		reader.setInput(ImageIO.createImageInputStream(file));
		return reader.read(0);
	}

	private static int rgb(BufferedImage image, int x, int y) {
		// Drops alpha so that pixels compare with the plain RGB constants.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	public void startShowsMainMenuAndAbout() throws Exception {
		SAMain.main(new String[0]);
		JDialog menu = null;
		// Keeps the last showing dialog found, which the test takes to be the main menu.
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JDialog) {
				menu = (JDialog) window;
			}
		}
		// Expects the text area as the first child and the button row as the second, with About in
		// the middle.
		JTextArea area = (JTextArea) menu.getContentPane().getComponent(0);
		Container buttons = (Container) menu.getContentPane().getComponent(1);
		assertTrue(area.getTransferHandler() instanceof FileAndTextTransferHandler);
		assertEquals("Open", ((JButton) buttons.getComponent(0)).getText());
		assertEquals("Quit", ((JButton) buttons.getComponent(2)).getText());
		JButton about = (JButton) buttons.getComponent(1);
		List<String> seen = DialogAnswerer.run(about::doClick, JOptionPane.OK_OPTION);
		assertEquals(1, seen.size());
		assertTrue(seen.get(0).contains("Made By"));
		menu.dispose();
	}

	@Test
	public void openFiltersImagesThenSaves() throws Exception {
		File dir = folder.getRoot();
		// An upper-case extension and .jpeg check that the filter ignores case and accepts both
		// JPEG spellings.
		File[] images = {png("a.PNG", 2, 2, RED), png("b.jpeg", 2, 2, RED)};
		ActionEvent open = new ActionEvent(this, 0, "Open");
		// Expected: an open dialog with nothing suggested, then a save dialog suggesting Spin.pict
		// beside the images. The sheet goes to s, with no extension added.
		assertEquals(Arrays.asList(OPEN + "null", SAVE + new File(dir, "Spin.pict")),
			DialogAnswerer.run(() -> dialogs.actionPerformed(open), images, new File(dir, "s")));
		FileFilter filter = DialogAnswerer.choosers.get(0).getFileFilter();
		assertTrue(filter.accept(dir) && filter.accept(images[0]) && filter.accept(images[1]));
		assertFalse(filter.accept(new File(dir, "c.txt")));
		// Two 2x2 frames fit in one row, so the sheet is 2 pixels high.
		assertEquals(2, read(new File(dir, "s")).getHeight());
		// Cancelled, it shows nothing more; it opens in the folder of the last images.
		assertEquals(Arrays.asList(OPEN + "null"),
			DialogAnswerer.run(() -> dialogs.actionPerformed(open)));
		assertEquals(dir, DialogAnswerer.choosers.get(0).getCurrentDirectory());
	}

	@Test
	public void dropSortsFilesByNameAndRefusesText() throws Exception {
		File[][] loaded = new File[1][];
		// Overriding loadFiles captures what the drop hands over instead of opening dialogs.
		SAShowDialogs target = new SAShowDialogs() {
			public void loadFiles(File[] files) {
				loaded[0] = files;
			}
		};
		JTextArea area = new JTextArea();
		FileAndTextTransferHandler handler = new FileAndTextTransferHandler(area, target);
		// Plain text is refused, and nothing reaches loadFiles.
		assertFalse(handler.importData(area, new StringSelection("a.png")));
		assertNull(loaded[0]);
		List<File> files = Arrays.asList(new File("b.png"), new File("a.png"), new File("A.png"));
		assertTrue(handler.importData(area, new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return files;
			}
		}));
		// The expected order is by name with upper case first, since 'A' (65) sorts before 'a'
		// (97): A.png, a.png, b.png.
		assertEquals(Arrays.asList(files.get(2), files.get(1), files.get(0)), Arrays.asList(loaded[0]));
	}

	@Test
	public void singleImageSpinsWithMask() throws Exception {
		// Left half opaque red, right half transparent, top-left pixel green.
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 4; x++) {
				image.setRGB(x, y, 0xFF000000 | RED);
			}
		}
		image.setRGB(0, 0, 0xFF000000 | GREEN);
		File[] file = {write("spin.png", image)};
		// The spin is saved into another folder; the mask dialog then proposes Mask.pict there.
		File spin = new File(folder.newFolder("out"), "Spin.pict");
		File mask = new File(spin.getParentFile(), "Mask.pict");
		// The answers, in turn: 12 frames, yes to the mask, the spin file, then the mask file.
		assertEquals(Arrays.asList("Please enter the number of frames to create",
			"Do you wish to extract mask from alpha channel?",
			SAVE + new File(folder.getRoot(), "Spin.pict"), SAVE + mask),
			DialogAnswerer.run(() -> dialogs.loadFiles(file), "12", JOptionPane.YES_OPTION, spin,
				mask));
		BufferedImage sheet = read(spin);
		// 12 frames of 8x8 at six to a row give a sheet 6*8 = 48 wide and 2*8 = 16 high.
		assertEquals(48, sheet.getWidth());
		assertEquals(16, sheet.getHeight());
		// Frame 0 is the image; frame 3, a quarter turn clockwise, has its top-left at the top right.
		assertEquals(Arrays.asList(GREEN, RED, 0, RED, GREEN, 0),
			Arrays.asList(rgb(sheet, 0, 0), rgb(sheet, 3, 7), rgb(sheet, 7, 7), rgb(sheet, 24, 0),
				rgb(sheet, 31, 0), rgb(sheet, 24, 7)));
		BufferedImage masks = read(mask);
		// Opaque pixels give white in the mask and transparent ones give black, at the same places
		// the sheet checks.
		assertEquals(Arrays.asList(WHITE, WHITE, 0, WHITE, 0),
			Arrays.asList(rgb(masks, 0, 0), rgb(masks, 3, 7), rgb(masks, 7, 7), rgb(masks, 31, 0),
				rgb(masks, 24, 7)));
	}

	@Test
	public void framesNotDivisibleBySixOrCancelledGiveThirtySix() throws Exception {
		File[] file = {png("a.png", 2, 2, RED)};
		// A null answer cancels the prompt, and the file is then named null.pict. Both cases must
		// give 36 frames: six rows of 2-pixel frames, 12 pixels high.
		for (String answer : new String[] {"40", null}) {
			File out = new File(folder.getRoot(), answer + ".pict");
			DialogAnswerer.run(() -> dialogs.loadFiles(file), answer, out);
			assertEquals(6 * 2, read(out).getHeight());
		}
	}

	@Test
	public void severalImagesGiveOneFrameEachInOrder() throws Exception {
		int[] colours = {GREEN, RED, 0x0000FF};
		File[] images = new File[3];
		for (int i = 0; i < 3; i++) {
			images[i] = png(i + ".png", 2, 2, colours[i]);
		}
		File out = new File(folder.getRoot(), "sheet.pict");
		assertEquals(Arrays.asList(SAVE + new File(folder.getRoot(), "Spin.pict")),
			DialogAnswerer.run(() -> dialogs.loadFiles(images), out));
		BufferedImage sheet = read(out);
		// Three 2x2 frames still make a six-column sheet, 12 wide and one row high.
		assertEquals(12, sheet.getWidth());
		assertEquals(2, sheet.getHeight());
		// Samples pixel (1,1) of each cell; cells 3 to 5 hold no frame and read 0.
		for (int i = 0; i < 6; i++) {
			assertEquals(i < 3 ? colours[i] : 0, rgb(sheet, 2 * i + 1, 1));
		}
	}

	@Test
	public void mistakesStopBeforeAnySave() throws Exception {
		File square = png("a.png", 2, 2, RED);
		File[] text = {square, new File(folder.getRoot(), "c.txt")};
		File[] sizes = {square, png("b.png", 4, 4, RED)};
		File[] wide = {png("w.png", 4, 2, RED)};
		assertEquals(Arrays.asList("Error!!!\nYou must select either a JPEG, PNG, or a GIF Image."),
			DialogAnswerer.run(() -> dialogs.loadFiles(text)));
		assertEquals(Arrays.asList("Error!!!\nThe images you selected are not the same size."),
			DialogAnswerer.run(() -> dialogs.loadFiles(sizes)));
		// A 4x2 image is wider than it is high; answering NO to the warning ends the run after
		// that one dialog.
		List<String> seen = DialogAnswerer.run(() -> dialogs.loadFiles(wide), JOptionPane.NO_OPTION);
		assertEquals(1, seen.size());
		assertTrue(seen.get(0).startsWith("Warning!!!"));
		// A save that cannot be written says so.
		File[] file = {square};
		// The folder missing does not exist, so the write fails. Index 2 is the dialog that
		// follows the frame prompt and the save dialog.
		assertEquals("Error!!!\nCould not save.", DialogAnswerer.run(() -> dialogs.loadFiles(file),
			"6", new File(folder.getRoot(), "missing/x.pict")).get(2));
	}

	@Test
	public void warningComesBeforeOpen() throws Exception {
		// The warning is OK'd; no answer is left after that, so the open dialog that follows is
		// cancelled.
		List<String> seen = DialogAnswerer.run(dialogs::showWarning, JOptionPane.OK_OPTION);
		assertEquals(2, seen.size());
		assertTrue(seen.get(0).startsWith("The first dialog will be an open dialog"));
		assertEquals(OPEN + "null", seen.get(1));
	}
}
