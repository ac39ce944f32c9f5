package talvelor.franck.tools.rtfconv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Writes a non-HTML file as an RTF page. Text is copied and escaped, an image is referenced with a
 * bml command, and any other type gets a notice page in WinHelp mode. All the work happens in the
 * constructor.
 */
public class FileWrapper
{
	public static final int TEXTE = 102;
	public static final int IMAGE = 103;
	public static final int INCONNU = 104;

	private final String me = this.getClass().getName();
	private final String CRLF = "\r\n";
	private String InName;
	private String OutName;
	private String Title;
	private FileInputStream In;
	private RTFOutputFile Out;
	private int fileSize = 0;                          // File size in bytes
	private int readSize = 0;                          // Read size in bytes
	private int fileType = TEXTE;                      // => type === .TXT
	private boolean winhelpMode;

	public FileWrapper(String in, String out, String title, boolean winhelpMode)
	{
		this(TEXTE, in, out, title, winhelpMode);
	}

	public FileWrapper(int type, String in, String out, String title, boolean winhelpMode)
	{
		this.winhelpMode = winhelpMode;

		fileType = type;
		InName = in;
		OutName = out;
		Title = title;

		// Only text files are opened here; the other types refer to InName only by its name.
		if (type == TEXTE)
		{
			try
			{
				In = new FileInputStream(in);
			}
			catch (IOException e)
			{
				Trace.Log(me + ": cannot open input file " + in + "\n");
			}
		}

		Out = new RTFOutputFile(out);
		// A missing file reports a length of 0.
		fileSize  = (int)(new File(in)).length();


		convertir();
	}

	private String readLine()
	{
		boolean eof = false;
		int c;
		StringBuffer line = new StringBuffer();

		try
		{
			// available() serves as the end test, and the input is read one byte at a time. A file
			// that could not be opened reads as empty.
			while (In != null && In.available() > 0)
			{
				c = In.read();

				if (c == '{' || c == '}' || c == '\\')
				{
					line.append('\\').append((char)c);
				}
				// If we have a tab, replace it with 8 spaces
				else if (c == 9)
				{
					line.append("        ");
				}
				// If we have a character whose ASCII code is
				// greater than 127 then do some transformations
				// to indicate it's in ANSI format
				else if (c > 127)
				{
					line.append("\\'").append(Integer.toHexString(c));
				}
				// If the character is a new line one put a \
				// par in the buffer as well and return the result
				// (text file is always treated line by line)
				else if (c == 10 )
				{
					// Only LF ends a line; CR is below 32 and is dropped like the other control
					// characters.
					line.append("\\par\n");
					return line.toString();
				}
				// Don't write other control characters (code < 32)
				else if (c >= 32)
				{
					line.append((char)c);
				}
			}
			eof = true;
		}
		catch (IOException e)
		{
			eof = true;
		}

		if (eof == true && line.length() == 0)
			return null;

		String sLine = line.toString();

		// Replace \\r\n by \\par
		int indexOf;
		while ((indexOf = sLine.indexOf(CRLF)) >= 0)
		{
			sLine = sLine.substring(0, indexOf) + "\\par\n" + sLine.substring(indexOf + 2);
		}

		return sLine;
	}

	// Convertit le fichier d'entrée en un fichier RTF
	private void convertir()
	{
		String s = "";
		String s1;

		Communs.gui.updateCurrentAction("Wrapping file " + InName + " to RTF.");

		try
		{
			int p = InName.lastIndexOf(File.separator);
			String baseName;
			if (p >= 0)
				baseName = InName.substring(p + 1);
			else
				baseName = InName;

			if (this.winhelpMode)
			{
				// Generate the title.
				s = "#{\\footnote " + Title + "}\n";
				// The # footnote with the title is written for every type; the $ and K footnotes
				// with the base name are written only for text files.
				if (fileType == TEXTE) s += "${\\footnote " + baseName + "}\n";
				if (fileType == TEXTE) s += "K{\\footnote ;" + baseName + "}\n";

				// Add the header if needed
				if (Communs.nonScrollingArea)
				{
					String tmp = baseName;
					if (Communs.getBooleanProperty(Communs.NONSCROLL_FONT_ITALIC))
						tmp = "{\\i " + tmp + "}";
					if (Communs.getBooleanProperty(Communs.NONSCROLL_FONT_BOLD))
						tmp = "{\\b " + tmp + "}";

					s += "\\pard\\plain\\keepn"
						+ "\\f2\\fs" + Communs.getFontSize(3)
						+ "\\qc " + tmp + "\n"
						+ "\\par\\pard\\fs" + Communs.getDefaultFontSize() + "\n";
				}
			}

			switch (fileType)
			{
				case TEXTE:
					s += "\n{\\f1\\fs" + Communs.getDefaultFontSize() + " ";
					Out.Print(s);
					while ((s1 = readLine()) != null)
					{
						// readSize counts escaped output characters, which can exceed the byte
						// count, so it is capped at fileSize.
						readSize += s1.length();
						if (readSize > fileSize) readSize = fileSize;
						Communs.gui.updateCurrentFileProgress(readSize, fileSize);
						Out.Print(s1);
					}
					// Closes the group that was opened with "{\f1" before the body.
					s = "}\n";
					if (In != null)
						In.close();
					break;

				case IMAGE:
					s += "\\{bml " + InName + "\\}";
					break;

				default:
					// Outside WinHelp mode, an unknown type produces an empty output file.
					if (this.winhelpMode)
					{
						s += "\\par{\\qc \\fs" + Communs.getFontSize(4) + " Link to file {\\b "
							+ baseName + "}}\\par\\pard"
							+ "\\par"
							+ "\\li500\n"
							+ "Sorry, files of this type are not viewable with WinHelp.\\line\\line\n"
							+ "Please press the \"Back\" button to return to previous page.";
					}
					break;
			}
			Out.Print(s);
			Out.close();
		}
		catch (IOException e)
		{
			Trace.Log(me + ": I/O Error encoutered\n");
		}
		// Progress is reported as complete even after an I/O error.
		Communs.gui.updateCurrentFileProgress(fileSize, fileSize);
	}
}
