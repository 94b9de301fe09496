/*
 * Accepts drag-and-drop of file lists onto a text area, orders the dropped files by name and hands
 * them to SAShowDialogs.loadFiles to start processing. canImport lets a drop through only when the
 * Java file-list flavor is offered, and importData checks it again before reading the list.
 * importData copies the list, sorts it, then calls the parent, so the parent always receives files
 * in ascending name order. Any exception while reading or processing the drop is printed to
 * standard output and the drop is reported as rejected.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.TransferHandler;

class FileAndTextTransferHandler extends TransferHandler {

	/**
	 * Kept alongside the parent; importData reads only the parent and the two flavors.
	 */
	private JTextArea source;
	private SAShowDialogs parent;
	private DataFlavor fileFlavor;
	private DataFlavor stringFlavor;

	FileAndTextTransferHandler(JTextArea source, SAShowDialogs parent) {
		this.source = source;
		this.parent = parent;
		fileFlavor = DataFlavor.javaFileListFlavor;
		stringFlavor = DataFlavor.stringFlavor;
	}

	public boolean importData(JComponent c, Transferable t) {
		if (!canImport(c, t.getTransferDataFlavors())) {
			return false;
		}
		try {
			if (hasFileFlavor(t.getTransferDataFlavors())) {
				// For javaFileListFlavor the transfer data is a java.util.List of File objects, so
				// each element can be cast to File below.
				List dropped = (List) t.getTransferData(fileFlavor);
				ArrayList files = new ArrayList();
				for (int i = 0; i < dropped.size(); i++) {
					files.add(dropped.get(i));
				}
				File[] sorted = new File[files.size()];
				// Captured before sorting because each pass removes one entry from files, so
				// files.size() shrinks.
				int max = files.size();
				// Selection sort: each pass takes the lowest name by String.compareTo
				// (case-sensitive) and removes it, so sorted ends ascending. For example "b.png",
				// "a.png", "A.png" become "A.png", "a.png", "b.png".
				for (int i = 0; i < max; i++) {
					// An empty low means no candidate yet in this pass, so the first file always
					// becomes the starting minimum.
					String low = "";
					int atlow = 0;
					//sort loop
					for (int ii = 0; ii < files.size(); ii++) {
						if (((File) files.get(ii)).getName().compareTo(low) < 0 ||
							low.equals("")) {
							low = ((File) files.get(ii)).getName();
							atlow = ii;
						}
					}
					sorted[i] = (File) files.get(atlow);
					// Removing the chosen file keeps it from being picked again by the next pass.
					files.remove(atlow);
				}
				// loadFiles runs its dialogs and saves on this thread before the drop returns
				// true.
				parent.loadFiles(sorted);
				return true;
			}
		} catch (UnsupportedFlavorException ufe) {
			System.out.println("importData: unsupported data flavor");
			return false;
		} catch (Exception e) {
			System.out.println("importData: I/O exception");
			return false;
		}
		return false;
	}

	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	/**
	 * Only a file list makes a drop acceptable; a text-only drop is refused.
	 */
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		if (hasFileFlavor(flavors)) {
			return true;
		}
		return false;
	}

	private boolean hasFileFlavor(DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (fileFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasStringFlavor(DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (stringFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}
}
