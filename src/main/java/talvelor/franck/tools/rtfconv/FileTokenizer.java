package talvelor.franck.tools.rtfconv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

/**
 * Splits a document line by line into tokens around '<' and '>', returning the delimiters
 * themselves as tokens.
 */
public class FileTokenizer
{
	private final String me = this.getClass().getName();
	/**
	 * Any mode other than MODE_CLEAN returns tokens without RTF escaping.
	 */
	public static int MODE_RAW = 1;
	public static int MODE_CLEAN = 0;
	private final String CRLF = "\r\n";
	private final String SEP = File.separator;
	private final char SEP_CHAR = File.separator.charAt(0);
	private BufferedReader input = null;
	private StringTokenizer st = null;
	private int fileSize = 0;                          // File size in bytes
	private int readSize = 0;                          // Read size in bytes
	private int currentToken = 0;
	private int lastTagToken = 0;
	private int lastTextToken = 0;
	private int mode = MODE_CLEAN;
	private String NomFichier = null;
	private String NomSimple = null;
	private int NumLine = 0;
	private boolean Eol = false;
	private boolean haveText = true;



	/**************************************************************************
	 * Constructor.
	 *
	 * @param nom_fichier name of file for which tokenizer will be instanciated.
	 */
	public FileTokenizer(String nom_fichier)
	{
		NomFichier = nom_fichier;

		try
		{
			int p = NomFichier.lastIndexOf(SEP_CHAR);
			if (p >= 0)
				NomSimple = NomFichier.substring(p + 1);
			else
				NomSimple = NomFichier;

			input = new BufferedReader(new FileReader(NomFichier));

			// The length is cast to int and is used only for progress display.
			fileSize  = (int)(new File(NomFichier)).length();
		}
		catch (FileNotFoundException e)
		{
			Trace.Log(me + ": cannot open HTML file " + NomFichier + "\n");
		}
	}

	/**************************************************************************
	 * Constructor.
	 *
	 * @param reader Reader to be used for input.
	 */
	public FileTokenizer(Reader reader)
	{
		NomFichier = "<stream input>";
		NomSimple = "<stream input>";

		if (reader instanceof BufferedReader)
			input = (BufferedReader)reader;
		else
			input = new BufferedReader(reader);
	}

	/**************************************************************************
	 * @return true if the end of current line has been reached by tokenizer.
	 */
	public boolean endOfLineReached()
	{
		return Eol;
	}

	/**************************************************************************
	 * @return true if the current line (on which the tokenizer is) contains visible text.

	 */
	public boolean isCurrentLineHaveText()
	{
		return haveText;
	}

	/**************************************************************************
	 * @return the line number at which tokenizer was reached.

	 */
	public int getCurrentLineNumber()
	{
		return NumLine;
	}

	/**************************************************************************
	 * @return the file name (full path) for which tokenizer has been instanciated
	 */
	public String getCurrentDocumentFullPath()
	{
		return NomFichier;
	}

	/**************************************************************************
	 * @return the file simple name (without path) for which tokenizer has been instanciated
	 */
	public String getCurrentDocumentFileName()
	{
		return NomSimple;
	}

	/**************************************************************************
	 * @return true if an error occured.
	 */
	public boolean error()
	{
		return input == null;
	}

	/**************************************************************************
	 * Accesses next token from current file.
	 *
	 * @return next token in current file, or returns null when no more
	 * tokens exist.
	 *

	 */
	public String nextFileToken()
	{
		String t;
		String line;

		// Blank lines produce no tokens; reading goes on until a non-empty line or the end of
		// input.
		if (st == null || !st.hasMoreTokens())
		{
			line = "";
			// Starting from -1, the first token of a line gets number 0, the same numbering that
			// checkForText uses.
			currentToken = -1;

			do
			{
				if (line.length() == 0)
				{
					Eol = false;
					line = readLine();
					if (line == null)
					{
						Eol = true;
						return null;
					}
				}
				else
				{
					// The whole line is scanned before tokenizing so that isLastTextOnLine() can
					// compare positions on it.
					haveText = checkForText(line);
					st = new StringTokenizer(line, "<>", true);
					currentToken++;
					t = st.nextToken();
					// Eol becomes true when the returned token is the last one on its line.
					Eol = !st.hasMoreTokens();
					return cleanString(t);
				}
			}
			while (true);
		}

		// Retourne le token suivant
		currentToken++;
		t = st.nextToken();
		Eol = !st.hasMoreTokens();
		return cleanString(t);
	}

	/** Returns true if the last token accessed when calling nextFileToken()
	 * is the last one to contain text. Used to know if </P> or </LI> tags
	 * are really closing tags, or should be ignored.
	 */
	public boolean isLastTextOnLine()
	{
		// Example: for "<p>Hi</p>" the tokens are numbered "<"0 "p"1 ">"2 "Hi"3 "<"4 "/p"5 ">"6,
		// so this returns true just after "Hi" has been returned.
		return (currentToken == lastTextToken);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/** Checks if current line contains text. The given String represents the
	 * line to check.
	 * Fills the lastTextToken and lastTagToken to save last positions in line at
	 * which text and tags have been met.
	 *
	 * @param line the current string that has been read, not yet broken into tokens
	 *
	 * @return true if there is at least one visible token on the line.
	 */
	private boolean checkForText(String line)
	{
		boolean inTag;
		boolean textPresent;
		int idx;               // Used to iterate through string
		StringTokenizer st;

		textPresent = false;
		inTag = false;
		lastTagToken = -1;
		lastTextToken = -1;
		if (line == null)
			return true;

		st = new StringTokenizer(line, "<>", true);
		idx = 0;
		while (st.hasMoreTokens())
		{
			String t = st.nextToken();

			// If we're starting a tag
			if (t.equals("<"))
			{
				inTag = true;
				lastTagToken = idx;
			}
			// If we're ending a tag
			else if (t.equals(">"))
			{
				inTag = false;
				lastTagToken = idx;
			}
			// Else check if we're outside a tag
			else if (!inTag)
			{
				// If we haven't found any text yet, check if we're not in white
				// space, and if not, then consider we have some text.
				if (!textPresent)
				{
					for (int istr = 0; istr < t.length(); istr++)
					{
						if (!Character.isWhitespace(t.charAt(istr)))
						{
							textPresent = true;
							break;
						}
					}
				}
				// Whitespace-only text outside a tag still moves lastTextToken, even though it
				// does not set textPresent.
				lastTextToken = idx;
			}
			else
			{
				lastTagToken = idx;
			}

			idx++;
		}

		return textPresent;
	}

	/**************************************************************************
	 * Lit la prochaine ligne dans le fichier.
	 *
	 * @return la ligne lue, ou null si on rencontre une erreur ou la fin de
	 * fichier.
	 */
	private String readLine()
	{
		boolean eof = false;
		String raw_line = "";

		try
		{
			raw_line = input.readLine();
			NumLine++;
			// readSize counts characters without line terminators, so at the end of input it is
			// forced to fileSize to complete the progress bar.
			if (!(eof = (raw_line == null)))
				readSize += raw_line.length();
			else
				readSize = fileSize; // Sometimes, end of file is reached before we have really read its whole length.
			Communs.gui.updateCurrentFileProgress(readSize, fileSize);
		}
		catch (IOException e)
		{
			eof = true;
		}

		// At end of file raw_line is already null. After an IOException it still holds the initial
		// literal, so this comparison returns null in that case as well.
		if (eof == true && raw_line == "")
			return null;
		return (raw_line);
	}

	/**************************************************************************
	 * Performs some cleaning operations on the given String
	 */
	private String cleanString(String str)
	{
		if (mode != MODE_CLEAN)
			return str;

		return escapeSpecialChars(str);
	}

	/**************************************************************************
	 * Performs necessary additions to escape special RTF chars in a string
	 */
	public static String escapeSpecialChars(String str)
	{
		// Escapes braces and backslashes, writes characters above 127 as \'hh for each byte of the
		// platform default encoding, turns a tab into 8 spaces, stops at the first '\n' and drops
		// other control characters. Example: "é" becomes "\'e9" under a single-byte Latin-1 style
		// encoding and "\'c3\'a9" under UTF-8.
		char c;
		StringBuffer line = new StringBuffer();

		if (str.length() > 0)
		{
			for (int idx = 0; idx < str.length(); idx++)
			{
				c = str.charAt(idx);
				if (c == '{' || c == '}' || c == '\\')
				{
					line.append('\\');
					line.append(c);
				}
				// If we have a character whose ASCII code is
				// greater than 127 then do some transformations
				// to indicate it's in ANSI format
				else if (c > 127)
				{
					int c1;
					byte b[] = String.valueOf(c).getBytes();
					for (int i = 0; i < b.length; i++)
					{
						c1 = b[i] & 255;
						line.append("\\'").append(Integer.toHexString(c1));
					}
				}
				// If we have a tab, replace it with 8 spaces
				else if (c == 9)
				{
					line.append("        ");
				}
				else if (c == '\n')
				{
					break;
				}
				// Don't write other control characters (code < 32)
				else if (c >= 32)
				{
					line.append(c);
				}
			}
		}

		return line.toString();
	}

	/**************************************************************************
	 * Closes the file tokenizer.

	 */
	public void close()
	{
		if (input != null)
			try
			{
				input.close();
			}
			catch (IOException e) { }
	}

	/**************************************************************************
	 * Finalizer method.
	 */
	public void finalize()
	{
		// Closes the input if the caller has not already done so.
		close();
	}
}
