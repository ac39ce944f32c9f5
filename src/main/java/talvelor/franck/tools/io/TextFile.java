/*
 * Wraps one file that is read or written line by line, with the mode fixed when the object is
 * built. Callers construct the object, call open, then readLine or writeLine, and finally close.
 * Methods that don't match the mode do nothing and return null or false. Most failures are printed
 * to standard error rather than thrown, and openE is the only method that signals an error with an
 * exception.
 */
package talvelor.franck.tools.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TextFile
{
	public final static int MODE_READ = 100;
	public final static int MODE_WRITE = 101;
	
	private String fName = null;
	private int fMode = MODE_READ;
	private BufferedReader fRead = null;
	private BufferedWriter fWrite = null;
	private String me = getClass().getName();
	
	public TextFile(String name, int mode)
	{
		// With an invalid mode, the file name stays null and the mode stays MODE_READ, so a later
		// open fails.
		if (mode != MODE_READ && mode != MODE_WRITE)
		{
			System.err.println(me + ": invalide file mode (" + mode + ")");
			return;
		}
		fName = name;
		fMode = mode;
	}
	
	public boolean open()
	{
		switch (fMode)
		{
			case MODE_READ:
				try
				{
					fRead = new BufferedReader(new FileReader(fName));
				}
				catch (FileNotFoundException e)
				{
					System.err.println(me + ": Cannot open input file " + fName);
					return false;
				}
				break;
			case MODE_WRITE:
				try
				{
					fWrite = new BufferedWriter(new FileWriter(fName));
				}
				catch(IOException e)
				{
					System.err.println(me + ": Cannot open output file " + fName);
					return false;
				}
				break;
		}
		return true;
	}
	/**
	 * Same as open, but a failure throws an IOException instead of returning false.
	 */
	public boolean openE() throws IOException
	{
		boolean result = open();
		if (!result)
			throw new IOException("Cannot open output file " + fName);
		return result;
	}
	
	public void close()
	{
		try
		{
			switch (fMode)
			{
				case MODE_READ:
					if (fRead != null)
						fRead.close();
					break;
				case MODE_WRITE:
					if (fWrite != null)
						fWrite.close();
					break;
			}
		}
		catch (IOException e)
		{
			System.err.println(me + ": cannot close " + fName + " file");
		}
	}
	
	/**
	 * Returns null at end of file, on a read error, in write mode and when the file is not open,
	 * so callers can't tell these cases apart.
	 */
	public String readLine()
	{
		if (fMode != MODE_READ)
			return null;
		if (fRead == null)
		{
			System.err.println(me + ": cannor read. File " + fName + " not open.");
			return null;
		}
		try
		{
			return fRead.readLine();
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	/**
	 * The wrapped writer is buffered, so text may not reach the file until close.
	 */
	public boolean writeLine(String line, boolean add_nl)
	{
		if (fWrite == null)
		{
			System.err.println(me + ": cannot write. File " + fName + " not open");
			return false;
		}
		if (fMode != MODE_WRITE)
			return false;
		try
		{
			fWrite.write(line);
			if (add_nl)
				fWrite.newLine();
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}
	public boolean writeLine(String line)
	{
		return writeLine(line, true);
	}
	/**
	 * Needs the file to be open already, because the current reader is closed before a new one
	 * starts again at the first line.
	 */
	public void rewind()
	{
		if (fMode != MODE_READ)
			return;
		try
		{
			// Read again from the start of the file.
			fRead.close();
			fRead = new BufferedReader(new FileReader(fName));
		}
		catch(IOException e)
		{
			return;
		}
	}
}
