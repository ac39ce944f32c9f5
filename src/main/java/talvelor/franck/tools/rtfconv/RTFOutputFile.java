package talvelor.franck.tools.rtfconv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One RTF document. The file is created at once; what is printed is kept until close(), which
 * writes the header (font and colour tables), the topic footnotes and then the text.
 */
public class RTFOutputFile
{
	public static final String PLAIN = "\\plain";
	public static final String PARD = "\\pard";

	private FileOutputStream out = null;
	private StringBuffer body = new StringBuffer();
	// Index 0 is the automatic colour; 1 and 2 are the link colours of \cf1 and \cf2.
	private Vector colors = new Vector();
	private Vector contextIds = new Vector();
	private String pageTitle = null;

	public RTFOutputFile(String dir, String fileName)
	{
		this(new File(dir, fileName).getPath());
	}

	public RTFOutputFile(String path)
	{
		colors.addElement(null);
		colors.addElement(Integer.valueOf(0x008000));
		colors.addElement(Integer.valueOf(0x0000FF));
		try
		{
			out = new FileOutputStream(path);
		}
		catch (IOException e)
		{
			Trace.Error("Cannot create RTF file " + path + "\n");
		}
	}

	/**
	 * @return true when the file could not be created
	 */
	public boolean error()
	{
		return out == null;
	}

	/**
	 * @return false when the document cannot be written
	 */
	public boolean Print(String rtf)
	{
		body.append(rtf);
		return out != null;
	}

	/**
	 * @return the index of the colour in the colour table, added if needed
	 */
	public int addColor(int rgb)
	{
		Integer color = Integer.valueOf(rgb & 0xFFFFFF);
		int index = colors.indexOf(color);
		if (index > 0)
			return index;
		colors.addElement(color);
		return colors.size() - 1;
	}

	public void addWinHelpContextId(String id)
	{
		contextIds.addElement(id);
	}

	public void setWinHelpPageTitle(String title)
	{
		pageTitle = title;
	}

	public void close()
	{
		if (out == null)
			return;
		StringBuffer doc = new StringBuffer("{\\rtf1\\ansi\\deff0\n{\\fonttbl");
		doc.append("{\\f0\\fswiss ").append(Communs.getProperty(Communs.NORMAL_FONT_NAME)).append(";}");
		doc.append("{\\f1\\fmodern ").append(Communs.getProperty(Communs.FIXED_FONT_NAME)).append(";}");
		doc.append("{\\f2\\fswiss ").append(Communs.getProperty(Communs.NONSCROLL_FONT_NAME)).append(";}}\n{\\colortbl;");
		for (int idx = 1; idx < colors.size(); idx++)
		{
			int rgb = ((Integer) colors.elementAt(idx)).intValue();
			doc.append("\\red").append(rgb >> 16).append("\\green").append((rgb >> 8) & 0xFF)
				.append("\\blue").append(rgb & 0xFF).append(';');
		}
		doc.append("}\n" + PARD + PLAIN + "\\fs").append(Communs.getDefaultFontSize()).append('\n');
		for (int idx = 0; idx < contextIds.size(); idx++)
			doc.append("#{\\footnote ").append(contextIds.elementAt(idx)).append("}\n");
		if (pageTitle != null)
			doc.append("${\\footnote ").append(pageTitle).append("}\n");
		doc.append(body).append("}\n");
		try
		{
			out.write(doc.toString().getBytes("ISO-8859-1"));
			out.close();
		}
		catch (IOException e)
		{
			Trace.Error("Cannot write RTF file\n");
		}
		out = null;
	}
}
