package talvelor.franck.tools.rtfconv;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;

/**
 * Two descriptors are equal when their URLs match exactly, case included, even though toString()
 * shows the URL in upper case.
 */
public class FileDescriptor
{
	private Reader reader = null;
	private String url = null;
	private String uCaseUrl = null;
	private String cacheName = null;


	/**************************************************************************
	 * Constructor.
	 *
	 * @param reader the Reader to use.
	 */
	public FileDescriptor(Reader reader)
	{
		this.reader = reader;
		// Every stream-based descriptor gets this same placeholder URL, so any two of them compare
		// equal.
		this.url = "[java.io.Reader]";
		this.uCaseUrl = url.toUpperCase();
	}

	/**************************************************************************
	 * Constructor.
	 *
	 * @param url the URL to use.
	 * @param cacheName the local filename to use for cache.
	 */
	public FileDescriptor(String url, String cacheName)
	{
		this.url = url;
		this.uCaseUrl = url.toUpperCase();
		this.cacheName = cacheName;
	}

	/**************************************************************************
	 * Constructor.
	 *
	 * @param fileName the filename to use.
	 */
	public FileDescriptor(String fileName)
	{
		this.url = fileName;
		this.uCaseUrl = this.url.toUpperCase();
		// A local file is read straight from its own path, which also serves as its cache name.
		this.cacheName = fileName;
	}

	/**************************************************************************
	 * Accessor.
	 *
	 * @return a Reader relative to this object.
	 */
	public Reader getReader()
	{
		// A supplied Reader is returned every time. Otherwise each call opens a new FileReader,
		// which the caller has to close.
		if (reader != null)
			return reader;

		if (cacheName != null)
		{
			try
			{
				return new FileReader(cacheName);
			}
			catch (FileNotFoundException fnfe)
			{
				Trace.Log("Cannot open cached file " + cacheName + " : File not found.");
			}
		}

		return null;
	}

	/**************************************************************************
	 * Accessor.
	 *
	 * @return the Url relative to this object.
	 */
	public String getUrl()
	{
		return url;
	}

	/**************************************************************************
	 * @return string image for this object
	 */
	public String toString()
	{
		return uCaseUrl;
	}

	/**************************************************************************
	 * @return true if this object and the specified one correspond to the same
	 *       URL.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof FileDescriptor) && url.equals(((FileDescriptor)o).url);
	}
}
