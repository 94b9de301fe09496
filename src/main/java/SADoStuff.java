/*
 * Reads images, writes them as PICT and builds spin sheets, laying frames six to a row either as
 * given or as turned copies of one image, and can turn each frame's alpha into a grey mask. Load
 * and save failures show a message dialog instead of throwing.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Loads and saves the images, and makes the spin sheets and the masks.
 */
class SADoStuff {

	public SADoStuff() {
	}

	/**
	 * Returns null when the read fails, and ImageIO.read also gives null when no reader knows the
	 * format, so the caller must check the result.
	 */
	public BufferedImage load(File file) {
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error!!!\nCould not load " + file.getName() + ".");
			return null;
		}
	}

	/**
	 * A false result from write, meaning no PICT writer is registered, and an IOException both end
	 * at the one error dialog.
	 */
	public void save(File file, RenderedImage image) {
		try {
			// Written under the exact name chosen; the PICT writer comes from the ImageIO plug-in.
			if (ImageIO.write(image, "PICT", file)) {
				return;
			}
		} catch (IOException e) {
			// reported below
		}
		JOptionPane.showMessageDialog(null, "Error!!!\nCould not save.");
	}

	/**
	 * Every frame is taken to be the size of the first, and an empty array throws. Example: 7
	 * frames of 8x8 give (7+5)/6 = 2 rows, a 48x16 sheet.
	 */
	public BufferedImage createSpinMulti(BufferedImage[] frames) {
		int width = frames[0].getWidth();
		int height = frames[0].getHeight();
		// 6 frames to a row, left to right then top to bottom; empty cells stay transparent.
		BufferedImage sheet = new BufferedImage(width * 6, height * ((frames.length + 5) / 6),
			BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = sheet.createGraphics();
		for (int num = 0; num < frames.length; num++) {
			g.drawImage(frames[num], (num % 6) * width, (num / 6) * height, null);
		}
		g.dispose();
		return sheet;
	}

	/**
	 * total must be at least 1. Frame n is turned n*360/total degrees, so with 12 frames, frame 3
	 * is a quarter turn.
	 */
	public BufferedImage createSpinSingle(BufferedImage image, int total) {
		BufferedImage[] frames = new BufferedImage[total];
		for (int num = 0; num < total; num++) {
			frames[num] = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = frames[num].createGraphics();
			// Clockwise on screen about the centre; the corners that turn out of the frame are cut
			// off.
			g.rotate(Math.toRadians(num * 360.0 / total), image.getWidth() / 2.0,
				image.getHeight() / 2.0);
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		return createSpinMulti(frames);
	}

	public BufferedImage extractMaskSingle(BufferedImage image) {
		// Opaque grey: each pixel's grey level is its alpha, so opaque is white and transparent
		// black.
		BufferedImage mask = new BufferedImage(image.getWidth(), image.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// >>> 24 takes the alpha as 0..255 without sign, and multiplying by 0x010101
				// copies it into red, green and blue: alpha 0x80 gives 0x808080.
				mask.setRGB(x, y, (image.getRGB(x, y) >>> 24) * 0x010101);
			}
		}
		return mask;
	}

	public BufferedImage[] extractMaskMulti(BufferedImage[] images) {
		BufferedImage[] masks = new BufferedImage[images.length];
		for (int num = 0; num < images.length; num++) {
			masks[num] = extractMaskSingle(images[num]);
		}
		return masks;
	}
}
