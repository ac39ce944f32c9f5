package talvelor.franck.tools.utils;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an AWT Image as a Windows metafile, as RTF's \wmetafile8 pictures hold them: a header,
 * the window origin and extent, one StretchDIB record with a 24-bit DIB of the image, and the end
 * record. All values are little-endian; sizes are counted in 16-bit words.
 */
public class ImageToWMF
{
	private static final int META_SETWINDOWORG = 0x020B;
	private static final int META_SETWINDOWEXT = 0x020C;
	private static final int META_STRETCHDIB = 0x0F43;
	private static final int SRCCOPY = 0x00CC0020;

	/**
	 * @return false when the image pixels cannot be read
	 */
	public boolean convert(Image img, OutputStream out, Color background) throws IOException
	{
		int width = img.getWidth(null);
		int height = img.getHeight(null);

		// ImageToBMP writes a BMP file: the DIB is that file without its 14-byte file header.
		ByteArrayOutputStream bmp = new ByteArrayOutputStream();
		if (!new ImageToBMP().convert24Bit(img, new DataOutputStream(bmp), background))
			return false;
		byte[] dib = bmp.toByteArray();
		int dibLength = dib.length - 14;

		int stretchWords = 3 + 2 + 1 + 8 + dibLength / 2;
		int totalWords = 9 + 5 + 5 + stretchWords + 3;

		ByteArrayOutputStream wmf = new ByteArrayOutputStream();
		// Header: memory metafile, 9-word header, version 3.0
		writeWord(wmf, 1);
		writeWord(wmf, 9);
		writeWord(wmf, 0x0300);
		writeDWord(wmf, totalWords);
		writeWord(wmf, 0);
		writeDWord(wmf, stretchWords);
		writeWord(wmf, 0);

		writeRecord(wmf, META_SETWINDOWORG, 0, 0);
		writeRecord(wmf, META_SETWINDOWEXT, height, width);

		writeDWord(wmf, stretchWords);
		writeWord(wmf, META_STRETCHDIB);
		writeDWord(wmf, SRCCOPY);
		writeWord(wmf, 0);	// DIB_RGB_COLORS
		// Source height, width, y, x, then destination height, width, y, x
		int[] coords = { height, width, 0, 0, height, width, 0, 0 };
		for (int idx = 0; idx < coords.length; idx++)
			writeWord(wmf, coords[idx]);
		wmf.write(dib, 14, dibLength);

		// End of file record
		writeDWord(wmf, 3);
		writeWord(wmf, 0);

		out.write(wmf.toByteArray());
		return true;
	}

	private void writeRecord(OutputStream out, int function, int param1, int param2) throws IOException
	{
		writeDWord(out, 5);
		writeWord(out, function);
		writeWord(out, param1);
		writeWord(out, param2);
	}

	private void writeWord(OutputStream out, int value) throws IOException
	{
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}

	private void writeDWord(OutputStream out, int value) throws IOException
	{
		writeWord(out, value & 0xFFFF);
		writeWord(out, (value >> 16) & 0xFFFF);
	}
}
