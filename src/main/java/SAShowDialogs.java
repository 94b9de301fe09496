/*
 * Drives the Swing user interface: a main window that accepts dropped images, a file-open dialog,
 * checks on the chosen images, and save dialogs for the results. Drops and the Open dialog both
 * end in loadFiles. loadFiles checks extensions, loads each image through SADoStuff and checks
 * sizes. It then builds a spin from one image or from several, optionally with a mask, and calls
 * showSave once or twice. openfile and savefile remember the last input folder and the last saved
 * path so later dialogs start there. A failed check shows a message and returns without saving.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class SAShowDialogs implements ActionListener {

	/**
	 * Set by loadFiles to the folder of the first loaded image; showOpen starts its chooser there.
	 */
	private String openfile = null;
	/**
	 * Canonical path of the last approved save; showSave suggests new names in its folder.
	 */
	private String savefile = null;

	public SAShowDialogs() {
	}

	public void showWarning() {
		JOptionPane.showMessageDialog(null,
			"The first dialog will be an open dialog, you can only open JPEGs," +
			" GIFs, and PNGs currently.\n" +
			"If you want it to make a rotated spin from one image, only choose one image.\n\n" +
			"If it is a single image, it will ask for the total amount of frames to be created,"+
			" only numbers divisible by 6 allowed.\n\n" +
			"If the picture or pictures have an alpha channel, it will ask whether you want to " +
			"extract them as a mask.\n\n" +
			"The second dialog will be a save dialog, it will auto save as a PICT,\n" +
			"but it doesn't add the extension, so add .pict to the end.\n\n"
			+"If you decided to extract a mask, it will pop up another dialog asking where to save "
			+"it.");
		// The instructions are shown first, then the open dialog follows directly.
		showOpen();
	}

	public void showMain() {
		JDialog mainmenu = new JDialog();
		mainmenu.setTitle("Spin App 6");
		Container pane = mainmenu.getContentPane();
		pane.setLayout(new BorderLayout());
		JTextArea fileArea = new JTextArea(
			"Welcome to SpinApp 6.\n\n" +
			"You may drag PNGs, JPGs, or GIFs on here to start the process,\n" +
			"or use the open to use a file open dialog.\n\n" +
			"If only one image is dragged then it will be spinned and\n" +
			"the program will ask you how many frames to create.\n\n" +
			"If the image/s have an alpha channel you will be given a choice of whether\n" +
			"or not to extract that as a mask.\n\n" +
			"After that you will be asked where to save."
		);
		fileArea.setDragEnabled(true);
		fileArea.setEditable(false);
		// Passing this lets dropped files reach loadFiles.
		FileAndTextTransferHandler transferHandler =
			new FileAndTextTransferHandler(fileArea, this);
		fileArea.setTransferHandler(transferHandler);

		JPanel buttons = new JPanel(new GridLayout(1, 3));
		JButton openButton = new JButton("Open");
		openButton.addActionListener(this);
		openButton.setActionCommand("Open");
		JButton aboutButton = new JButton("About");
		aboutButton.addActionListener(this);
		aboutButton.setActionCommand("About");
		JButton quitButton = new JButton("Quit");
		quitButton.addActionListener(this);
		quitButton.setActionCommand("Quit");
		buttons.add(openButton);
		buttons.add(aboutButton);
		buttons.add(quitButton);

		pane.add(fileArea, BorderLayout.PAGE_START);
		pane.add(buttons, BorderLayout.PAGE_END);

		pane.setPreferredSize(new Dimension(500, 300));
		mainmenu.setBackground(Color.WHITE);
		mainmenu.pack();
		mainmenu.setLocationRelativeTo(null);
		mainmenu.show();
	}

	/**
	 * Each command is tested separately, and a command that matches none of the three does
	 * nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Open")) {
			showOpen();
		}
		if (e.getActionCommand().equals("About")) {
			JOptionPane.showMessageDialog(null, "SpinApp 6\n\n" +
				"Made By: Sample Maker", "About", JOptionPane.PLAIN_MESSAGE);
		}
		if (e.getActionCommand().equals("Quit")) {
			System.exit(0);
		}
	}

	public void showOpen() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new SAFilter());
		chooser.setMultiSelectionEnabled( true );
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle("Open JPEG, GIF, or PNG Image/s");
		if (openfile != null) {
			chooser.setCurrentDirectory(new File(openfile));
		}
		// Cancel or an error returns without loading anything.
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		loadFiles(chooser.getSelectedFiles());
	}

	public void loadFiles(File[] loadfiles) {
		BufferedImage[] loadimages = null;
		RenderedImage finalimage = null;
		RenderedImage finalmask = null;
		SADoStuff doStuff = new SADoStuff();
		String extension;
		String filename;
		int width;
		int height;
		boolean exmask = false;
		// Every extension is checked before any image is loaded, so one bad file rejects the whole
		// set.
		for (int num = 0; num < loadfiles.length; num++) {
			filename = loadfiles[num].getName();
			extension = "";
			// Scans back from the end to the last dot, e.g. "Photo.JPG" yields "JPG", then "jpg"
			// after lowercasing; a name without a dot yields the whole name.
			for (int where = filename.length() - 1;
				 where > -1 && filename.charAt(where) != '.'; where--) {
				extension = filename.charAt(where) + extension;
			}
			extension = extension.toLowerCase();
			if (!(extension.equals("jpg") || extension.equals("png") ||
				  extension.equals("gif") || extension.equals("jpeg"))) {
				JOptionPane.showMessageDialog(null,
					"Error!!!\nYou must select either a JPEG, PNG, or a GIF Image.");
				return;
			}
		}
		loadimages = new BufferedImage[loadfiles.length];
		width = 0;
		height = 0;
		for (int num = 0; num < loadfiles.length; num++) {
			//load image
			loadimages[num] = doStuff.load(loadfiles[num]);
			// The first image sets the reference width and height that every later image must
			// match.
			if (num == 0) {
				width = loadimages[num].getWidth();
				height = loadimages[num].getHeight();
				// For a non-square first image, any answer but Yes (No, Cancel or closing) aborts
				// the load.
				if (width != height && JOptionPane.showConfirmDialog(null,
					"Warning!!!\n\nIt is not recommended to use images that are not square," +
					"\nespecially if you're going to use the spin feature.") != JOptionPane.YES_OPTION) {
					return;
				}
			}
			//error check
			if (height != loadimages[num].getHeight() ||
				width != loadimages[num].getWidth() ) {
				JOptionPane.showMessageDialog(null,
					"Error!!!\nThe images you selected are not the same size.");
				return;
			}
		}
		// Several images are used as ready frames; a mask is offered only when the first image has
		// an alpha raster.
		if (loadimages.length > 1) {
			if ((loadimages[0].getAlphaRaster() != null) &&
				JOptionPane.YES_OPTION ==
				JOptionPane.showConfirmDialog(null,
					"Do you wish to extract mask from alpha channel?")) {
				exmask = true;
				finalmask = doStuff.createSpinMulti(doStuff.extractMaskMulti(loadimages));
			}
			finalimage = doStuff.createSpinMulti(loadimages);
		} else if (loadimages.length == 1) {
			int total = 36;
			try {
				// showInputDialog returns null on cancel, and parseInt then throws
				// NumberFormatException, which the catch turns back into 36.
				total = Integer.parseInt(JOptionPane.showInputDialog(null,
					"Please enter the number of frames to create", 36));
			} catch (NumberFormatException e) {
				// cancelled or not a number: keep the default
				total = 36;
			}
			// A count that is not a multiple of 6 falls back to 36, e.g. 40 becomes 36, while 72
			// is kept.
			if (total % 6 != 0) {
				total = 36;
			}
			if ((loadimages[0].getAlphaRaster() != null) &&
				JOptionPane.YES_OPTION ==
				JOptionPane.showConfirmDialog(null,
					"Do you wish to extract mask from alpha channel?")) {
				exmask = true;
				finalmask = doStuff.createSpinSingle(doStuff.extractMaskSingle(loadimages[0]), total);
			}
			finalimage = doStuff.createSpinSingle(loadimages[0], total);
		}
		// If the canonical path fails, filepath stays empty and the suggested names become plain
		// "Spin" and "Mask".
		String filepath = "";
		try {
			filepath = loadfiles[0].getCanonicalPath();
			// Cuts the file name off the end, leaving the folder with its trailing separator, e.g.
			// "/pics/a.png" becomes "/pics/".
			filepath = filepath.substring(0, ( filepath.length() -
											   loadfiles[0].getName().length() ) );
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error!!!\nCould not save.");
		}
		openfile = filepath;
		showSave(finalimage, filepath + "Spin");
		if (exmask) {
			// The mask dialog opens only after the spin image dialog has closed, so its suggestion
			// can use the folder just saved to.
			showSave(finalmask, filepath + "Mask");
		}
	}

	/**
	 * The chooser pre-fills a name ending in ".pict"; savefile is updated only when the user
	 * approves, so cancelling leaves the next suggestion unchanged.
	 */
	public void showSave(RenderedImage finalimage, String name) {
		JFileChooser chooser = new JFileChooser();
		SADoStuff doStuff = new SADoStuff();

		//save dialog
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// After the first approved save, the suggestion keeps name + ".pict" but in the folder of
		// the last save.
		if (savefile == null) {
			chooser.setSelectedFile(new File(name + ".pict"));
		} else {
			// E.g. savefile "/out/x.pict" and name "/pics/Mask" suggest "/out/Mask.pict".
			chooser.setSelectedFile(new File(new File(savefile).getParent(),
				new File(name).getName() + ".pict"));
		}
		chooser.setDialogTitle("Save PICT Image");
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			doStuff.save(chooser.getSelectedFile(), finalimage);
			try {
				// Recorded after the save call, so the next suggestion uses this folder.
				savefile = chooser.getSelectedFile().getCanonicalPath();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Error!!!\nCould not get current save data.");
			}
		}
	}
}
