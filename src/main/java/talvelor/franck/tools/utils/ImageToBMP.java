/*
 * Writes AWT images as uncompressed BMP files, either 24-bit colour or 8-bit with a palette. Each
 * conversion grabs the pixels as ARGB ints and writes the 14-byte file header and the 40-byte info
 * header. It then writes the pixel rows bottom-up, each row padded to a multiple of 4 bytes.
 * Multi-byte header fields pass through swap to come out little-endian. Fully transparent pixels
 * take the given background colour, and the file-based overloads return false when the image
 * cannot be loaded or converted.
 */
package talvelor.franck.tools.utils;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;


public class ImageToBMP
{
public ImageToBMP()
	{
	}



public boolean convert24Bit(String imageFile, String outputFile, Color targetBackground) throws IOException
	{
	return convertFileToFile(24, imageFile, outputFile, targetBackground);
	}

public boolean convert24Bit(Image img, DataOutputStream output, Color targetBackground) throws IOException
	{
	int width = img.getWidth(null);
	int height = img.getHeight(null);
	int pix[] = new int[ width*height ];

	if (getImagePixels(img, pix) == false)
		return false;
	
	// Row size in bytes, rounded up to a multiple of 4. Width 5 gives 15 bytes and (15/4)*4 = 12,
	// which is not 15, so the row is 16 bytes with 1 pad byte.
	int widthBMP = (width*3 /4)*4;

	if (widthBMP != width*3) widthBMP += 4;

	int headersize = 14
	               + 40 ;
	int bitmapsize = widthBMP * height;
	
	writeHeader(output, headersize, bitmapsize);
	
	writeBMPInfoHeader(output, width, height, 24);
	
	// BMP stores the bottom row first, so line starts one row past the end and steps back one row
	// before each pass.
	for(int idxH=height, line=idxH*width ; idxH>0 ; idxH--)
		{
		line -= width;
		for(int idxW=0 ; idxW<width ; idxW++)
			{
			int pixel = pix[line+idxW];
			// Alpha 0 means fully transparent, so the background colour is used. Bytes go out
			// blue, green, red, the order BMP expects.
			if ((pixel & 0xff000000) == 0)
				{
				output.writeByte(targetBackground.getBlue());
				output.writeByte(targetBackground.getGreen());
				output.writeByte(targetBackground.getRed());
				}
			else
				{
				output.writeByte(pixel & 0x0000ff);
				output.writeByte((pixel & 0x00ff00) >> 8);
				output.writeByte((pixel & 0xff0000) >> 16);
				}
			}
		for(int idxF=widthBMP-width*3;idxF>0;idxF--)
			{
			output.writeByte(0);
			}
		}

	return true;
	}


public boolean convert8Bit(String imageFile, String outputFile, Color targetBackground) throws IOException
	{
	return convertFileToFile(8, imageFile, outputFile, targetBackground);
	}
	
public boolean convert8Bit(Image img, DataOutputStream output, Color targetBackground) throws IOException
	{
	int width = img.getWidth(null);
	int height = img.getHeight(null);
	int pix[] = new int[ width*height ];

	if (getImagePixels(img, pix) == false)
		return false;
	
	int palette[] = new int[256];
	int paletteIndex = 0;

	// Collects distinct ARGB values in first-seen order with a linear search. A 256th distinct
	// value makes the method return false before anything is written.
	for(int idx = 0 ; idx < width*height && paletteIndex < 256; idx++)
		{
		boolean found = false;
		for(int jdx = 0 ; jdx < paletteIndex && found==false; jdx++)
			{
			if (palette[jdx] == pix[idx])
				{
				found = true;
				}
			}
		if (found == false)
			{
			palette[paletteIndex] = pix[idx];
			paletteIndex++;
			}
		if (paletteIndex >= 256)
			return false; 
		}
	
	int widthBMP = (width /4)*4;

	if (widthBMP != width) widthBMP += 4;

	// The 8-bit header adds a table of 256 four-byte entries, so pixel data starts at 14 + 40 +
	// 1024 = 1078.
	int headersize = 14
	               + 40
								 + 4 * 256 ;
								 
	int bitmapsize = widthBMP * height;
	
	writeHeader(output, headersize, bitmapsize);
	
	writeBMPInfoHeader(output, width, height, 8);
	
	for(int idxP = 0 ; idxP < paletteIndex ; idxP++)
		{
		// Each table entry is blue, green, red, reserved. swap turns 0x00RRGGBB into 0xBBGGRR00,
		// which writeInt emits in exactly that byte order.
		if ((palette[idxP] & 0xff000000) == 0)
			{
			output.writeByte(targetBackground.getBlue());
			output.writeByte(targetBackground.getGreen());
			output.writeByte(targetBackground.getRed());
			output.writeByte(0);
			}
		else
			output.writeInt(swap(palette[idxP] & 0x00ffffff));
		}

	// Unused entries are zero-filled, so the table always spans the 256 entries the header size
	// assumes.
	for(int idxF = paletteIndex ; idxF < 256 ; idxF++)
		{
		output.writeInt(0);
		}

	for(int idxH=height, line=idxH*width ; idxH>0 ; idxH--)
		{
		line -= width;
		for(int idxW=0 ; idxW<width ; idxW++)
			{
			int pixel = pix[line+idxW];
			int paletteEntry = 0;
			// Every pixel value was added to the table above, so this search always finds its
			// index.
			for(int idxP = 0 ; idxP < paletteIndex ; idxP++)
				{
				if (palette[idxP] == pixel)
					{
					paletteEntry = idxP; 
					break;
					}
				}

			output.writeByte((paletteEntry) );
			}
		for(int idxF=widthBMP-width;idxF>0;idxF--)
			{
			output.writeByte(0);
			}
		}

	return true;
	}
	

private boolean convertFileToFile(int bits, String imageFile, String outputFile, Color targetBackground) throws IOException
	{
	boolean result = false;
	Image image = new ImageLoader(imageFile).getImage();
	if (image != null)
		{
	
		// try-with-resources closes the stream even when a conversion throws. The output file is
		// created only when the image loaded.
		try (DataOutputStream output = new DataOutputStream(new FileOutputStream(outputFile)))
			{
			if (bits == 8)
				result = convert8Bit(image, output, targetBackground);
			else
				result = convert24Bit(image, output, targetBackground);
			}
		}
	
	return result;
	}

// Byte order reversal: DataOutputStream is big-endian, BMP is little-endian
private int swap(int x)
	{
	// Example: swap(40) turns 0x00000028 into 0x28000000, written as the bytes 28 00 00 00, which
	// reads as 40 in little-endian order.
	int y = (x & 0xff000000) >> 24;
	y += (x & 0x00ff0000) >> 8;
	y += (x & 0x0000ff00) << 8;
	y += (x & 0x000000ff) << 24;
	return y;
	}

private int swap(short x)
	{
	int y = (x & 0xff00) >> 8;
	y += (x & 0x00ff) << 8;
	return (short)y;
	}

private boolean getImagePixels(Image image, int[] pix)
	{	
	int width = image.getWidth(null);
	int height = image.getHeight(null);
	PixelGrabber pixGrabber = new PixelGrabber(image, 0, 0, width, height, pix, 0, width);
	try	{
			pixGrabber.grabPixels();
			}
		catch (InterruptedException e)
			{
	     return false;
			}
	// Prints each ImageObserver status flag to standard output. Only ABORT, or an interrupted
	// grab, makes the method fail.
	System.out.println("ImageObserver.ABORT : "+((pixGrabber.status() & ImageObserver.ABORT) != 0));
	System.out.println("ImageObserver.ALLBITS : "+((pixGrabber.status() & ImageObserver.ALLBITS) != 0));
	System.out.println("ImageObserver.ERROR : "+((pixGrabber.status() & ImageObserver.ERROR) != 0));
	System.out.println("ImageObserver.HEIGHT : "+((pixGrabber.status() & ImageObserver.HEIGHT) != 0));
	System.out.println("ImageObserver.PROPERTIES : "+((pixGrabber.status() & ImageObserver.PROPERTIES) != 0));
	System.out.println("ImageObserver.SOMEBITS : "+((pixGrabber.status() & ImageObserver.SOMEBITS) != 0));
	System.out.println("ImageObserver.WIDTH : "+((pixGrabber.status() & ImageObserver.WIDTH) != 0));
	System.out.println("pixGrabber.status()="+pixGrabber.status());
	if ((pixGrabber.status() & ImageObserver.ABORT) != 0)
		{
		System.err.println("ImageToBmp.getImagePixels() : Cannot get image pixel data.");
		return false;
		}
	return true;
	}

private void writeHeader(DataOutputStream out,
				 int headerSize,
				 int dataSize) throws IOException
	{
	out.writeByte((byte)'B');
	out.writeByte((byte)'M');
	// File size field, then 4 reserved bytes, then the offset of the pixel data, which equals the
	// header size since nothing lies between them.
	out.writeInt(swap(headerSize+dataSize));
	out.writeInt(0);
	out.writeInt(swap(headerSize));
	}

private void writeBMPInfoHeader(DataOutputStream out,
					 int w,
					 int h,
					 int pixDepth) throws IOException
	{
	out.writeInt(swap(40));
	out.writeInt(swap(w));
	out.writeInt(swap(h));
	out.writeShort(swap((short)1));
	out.writeShort(swap((short)pixDepth));
	out.writeInt(0);
	out.writeInt(0);
	out.writeInt(0);
	out.writeInt(0);
	out.writeInt(0);
	out.writeInt(0);
	}

public static void main(String[] args)
	{
	ImageToBMP itb= new ImageToBMP();
	try
		{
		System.out.println("convert successful ? "+
			itb.convert8Bit("C:/temp/GMDlogo.gif","C:/temp/GDMlogo8.bmp",Color.white));
		System.out.println("convert successful ? "+
			itb.convert24Bit("C:/temp/GMDlogo.gif","C:/temp/GDMlogo24.bmp",Color.white));
		}
	catch(Exception ex)
		{
		ex.printStackTrace();
		}
	System.exit(0);
	}
}
