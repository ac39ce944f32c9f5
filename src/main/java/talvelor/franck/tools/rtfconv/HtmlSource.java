package talvelor.franck.tools.rtfconv;

import talvelor.franck.tools.utils.QSortVector;

import java.io.Reader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The documents to convert, in conversion order. A page's number is its 0-based place in the
 * list; its topic ID and RTF file name are built from that number.
 */
public abstract class HtmlSource
{
	/** FileDescriptors, in conversion order. */
	protected QSortVector fileList = new QSortVector();
	/** 1-based number of the file getNext() returned last; 0 before the first call. */
	protected int currentFileNumber = 0;

	private Vector excludedFiles = new Vector();
	private Hashtable contextIds = new Hashtable();

	public abstract String getAbsoluteUrlFromCurrentPage(String relativeUrl);

	public abstract boolean canLoadOtherServers();

	public abstract String loadFileAndGiveCacheName(String fileName);

	public abstract boolean canAddMissingFile(String file);

	public abstract void close();

	public abstract FileDescriptor addFiles(Reader input);

	public abstract FileDescriptor addFiles(String start, boolean recurse, boolean allowNonHtml);

	/** @return the canonical form of a file name, or null when it has none */
	protected abstract String purify(String nom);

	/**
	 * Reads the EXCLUDED_FILES property: paths separated by '|'.
	 */
	protected void loadExcludedFiles()
	{
		String list = Communs.getProperty(Communs.EXCLUDED_FILES);
		if (list == null)
			return;
		StringTokenizer st = new StringTokenizer(list, "|");
		while (st.hasMoreTokens())
			excludedFiles.addElement(purify(st.nextToken().trim()));
	}

	/**
	 * Adds a file to the list, unless the user excluded it. The descriptor's URL is already
	 * canonical, as the excluded paths are.
	 */
	protected void addNewFile(FileDescriptor fd)
	{
		if (excludedFiles.contains(fd.getUrl()))
		{
			Trace.Log("Excluding file " + fd.getUrl() + "\n");
			return;
		}
		fileList.addElement(fd);
		Communs.gui.updateTotalFileNumber(fileList.size());
	}

	/**
	 * @return a Reader on the next file, or null when every file has been returned
	 */
	public Reader getNext()
	{
		Communs.gui.updateProcessedFileNumber(currentFileNumber);
		if (!hasNextFile())
			return null;
		currentFileNumber++;
		return ((FileDescriptor) fileList.elementAt(currentFileNumber - 1)).getReader();
	}

	public boolean hasNextFile()
	{
		return currentFileNumber < fileList.size();
	}

	public String getCurrentUrl()
	{
		return ((FileDescriptor) fileList.elementAt(currentFileNumber - 1)).getUrl();
	}

	public int getCurrentFileNumber()
	{
		return currentFileNumber;
	}

	public int getTotalNumber()
	{
		return fileList.size();
	}

	/**
	 * @return the 0-based place of the file in the list, or -1 when it is not there
	 */
	public int findNumber(String url)
	{
		String name = purify(url);
		return (name == null) ? -1 : fileList.indexOf(new FileDescriptor(name));
	}

	/**
	 * The page's topic ID, e.g. "PAGE_000012" for the 13th file, or null when the file is not in
	 * the list. The zero-padded number makes the IDs sort in list order.
	 */
	public String linkName(String url)
	{
		int number = findNumber(url);
		if (number < 0)
			return null;
		String digits = "00000" + number;
		return Communs.LABEL_LINK + digits.substring(digits.length() - 6);
	}

	/**
	 * Base name of the page's RTF file. The names sort in list order, and before "Popups", as the
	 * project file generation splits the sorted RTF files by position.
	 */
	public String rtfFileName(String url)
	{
		return linkName(url);
	}

	/**
	 * Records the prefix that a PREFIX-CONTEXT-ID extension gives a page.
	 */
	public void nameContextId(String url, String id)
	{
		contextIds.put(url, id);
	}

	/**
	 * @return the prefix given to the page by nameContextId, or null
	 */
	public String userDefinedlinkName(String url)
	{
		return (String) contextIds.get(url);
	}
}
