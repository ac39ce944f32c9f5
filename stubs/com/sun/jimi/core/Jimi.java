/*
 * Stand-in for Sun's JIMI image library (com.sun.jimi.core.Jimi), which no registry serves. Only
 * the two calls HtmlToHlp makes are here, handed on to javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class Jimi
{
	/**
	 * @return the image, fully loaded, or null when the file can't be read as an image
	 */
	public static Image getImage(String file, int flags)
	{
		try
		{
			return ImageIO.read(new File(file));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Writes the image as a 24-bit BMP file.
	 */
	public static void putImage(Image img, String file) throws IOException
	{
		int width = img.getWidth(null), height = img.getHeight(null);
		int[] pixels = new int[width * height];
		try
		{
			if (!new PixelGrabber(img, 0, 0, width, height, pixels, 0, width).grabPixels())
				throw new IOException("cannot read the pixels of the image");
		}
		catch (InterruptedException e)
		{
			throw new IOException("interrupted while reading the image");
		}
		BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(0, 0, width, height, pixels, 0, width);
		if (!ImageIO.write(rgb, "bmp", new File(file)))
			throw new IOException("no BMP writer");
	}
}
