/*
 * Lets the open dialog show folders and files whose extension is jpg, jpeg, png or gif.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The open dialog's filter: folders, and JPEG, GIF and PNG images by extension.
 */
class SAFilter extends FileFilter {

	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		// The extension is taken as loadFiles takes it: the text after the last '.', any case.
		String name = file.getName();
		// A name with no '.' gives index 0, so the whole name is compared.
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		return extension.equals("jpg") || extension.equals("jpeg") ||
			extension.equals("png") || extension.equals("gif");
	}

	public String getDescription() {
		return "JPEG, GIF, and PNG Images";
	}
}
