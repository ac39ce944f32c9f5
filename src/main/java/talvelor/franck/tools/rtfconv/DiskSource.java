package talvelor.franck.tools.rtfconv;

import talvelor.franck.tools.io.MimeTypeHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Collects the documents to convert, either by scanning a directory or by reading a list file, and
 * stores each one under its canonical path so the same file reached through two different names is
 * added only once.
 */
public class DiskSource extends HtmlSource
{
	private final String me = this.getClass().getName();
	private final String SEP = File.separator;
	private final char SEP_CHAR = File.separator.charAt(0);
	public String startPath = null;

	public DiskSource(String start)
	{
		Communs.gui.updateProcessedFileNumber(0);
		loadExcludedFiles();
		// With a file list, start names the list file itself; otherwise it names a directory, or a
		// single file.
		if (Communs.useFileListefinition)
		{
			buildFromList(start);
		}
		else
		{
			scanDirectory(start);
		}

		if (fileList.isEmpty())
		{
			Trace.Log("No regular HTML files were found.\n");
		}
		else if (!Communs.useFileListefinition)
		{
			// A file list keeps its own order; a scanned directory is sorted.
			Communs.gui.updateCurrentAction("Sorting alphabetically file list...");
			fileList.sort();
		}
	}

	private void scanDirectory(String start)
	{
		startPath = start;

		// When the whole directory must be scanned
		if (Communs.getBooleanProperty(Communs.SCAN_ALL_DIR))
		{
			// If the specified path is not a directory ...
			File f1 = new File(start);
			// A file path is widened to its parent directory only when SCAN_ALL_DIR is set;
			// otherwise that single file is added on its own.
			if (!f1.isDirectory())
			{
				// ... use its parent dir if we have a way to retrieve it
				if (f1.getParent() != null)
					startPath = f1.getParent();
				else
					startPath = ".";
			}
		}

		// Canonicalize the startPath
		try { startPath = new File(startPath).getCanonicalPath(); }
		catch (IOException e) { Trace.Warning("Cannot get canonical path for '" + startPath + "'"); }

		// Scan the directory
		addFiles(startPath, Communs.getBooleanProperty(Communs.SCAN_ALL_DIR), false);
		// The "path & down" bound of a single start file is its directory
		if (!new File(startPath).isDirectory())
			startPath = new File(startPath).getParent();
	}


	/*************************************************************************************
	 * Build the file list from a file list file
	 *
	 * @param listFile the name of the file containing the list of files to use
	 */
	private void buildFromList(String listFile)
	{
		try
		{
			BufferedReader list = new BufferedReader(new FileReader(listFile));
			// The list file is canonicalized first so that getParent() has a directory to return
			// even for a bare name like "list.txt".
			String directory = new File(new File(listFile).getCanonicalPath()).getParent();
			startPath = directory;
			String s;
			while ((s = list.readLine()) != null)
			{
				String line = s.trim();
				if (!line.startsWith("#") // It might be a comment
					&& !(line.length() == 0)) // It might be a blank line
				{
					// If line is command or config directive
					StringTokenizer st = new StringTokenizer(line, "=");
					// "DIRECTORY=value" changes the base directory for the lines that follow, not
					// for those already read. The value stops at the next '=' if there is one.
					if (line.indexOf("=") != -1)
					{
						try
						{
							// Items should be separated with a '='
							String keyword = st.nextToken().trim();
							// With "DIRECTORY=" and nothing after it, this call throws, and the
							// whole line falls through to be treated as a file name.
							String value = st.nextToken().trim();
							if (keyword.toUpperCase().equals("DIRECTORY"))
							{
								// A relative value is then resolved against the working directory,
								// not against the list file's directory.
								directory = value + File.separator;
								startPath = directory;
							}
							else
							{
								Trace.Log("Ignoring unknown directive " + keyword + "\n");
							}
							continue;
						}
						catch (Exception e) {/* Malformed directive: the line is then taken as a file name */}
					}
					else
					{
						if (line.equals("*"))
						{
							addFiles(directory, false, false);
							continue;
						}
						else if (line.equals("*/*"))
						{
							addFiles(directory, true, false);
							continue;
						}
					}

					// If line is just a file name
					File theFile = new File(line);
					if (!theFile.isAbsolute())
					{
						theFile = new File(directory, line);
					}

					// Check if the file exists
					if (!theFile.exists())
					{
						Trace.Log("Ignoring non-existent file " + theFile.getPath() + "\n");
						continue;
					}
					// The canonical path lets indexOf catch a file listed twice under different
					// relative names.
					FileDescriptor fd = new FileDescriptor(theFile.getCanonicalPath());
					if (fileList.indexOf(fd) == -1)
					{
						Communs.gui.updateCurrentAction("Adding file " + fd.getUrl());
						addNewFile(fd);
					}
				}
			}
			list.close();
		}
		catch (FileNotFoundException e)
		{
			Trace.Log("Cannot open file list " + listFile + "\n");
		}
		catch (IOException ioe)
		{
			Trace.Log("Error occured while reading file list " + listFile + "\n");
		}
	}

	/*************************************************************************************
	 * Convert a relative URL found in current file to an absolute one
	 *
	 * @param relativeUrl the relative URL
	 *
	 * @return the absolute URL
	 *
	 * @invisible
	 */
	public String getAbsoluteUrlFromCurrentPage(String relativeUrl)
	{
		// currentFileNumber counts from 1 here, so the current page sits at index
		// currentFileNumber - 1.
		FileDescriptor element = (FileDescriptor)fileList.elementAt(currentFileNumber - 1);
		return nomAbsolu(element.getUrl(), relativeUrl);
	}

	public boolean canLoadOtherServers()
	{
		return false;
	}

	public String loadFileAndGiveCacheName(String fileName)
	{
		return fileName;
	}

	public boolean canAddMissingFile(String file)
	{
		if (Communs.sourcePathAndDown)
		{
			// Both sides are canonical paths in directory mode; the test compares whole path
			// elements, so a sibling "site2" is not under "site".
			return new File(file).toPath().startsWith(startPath);
		}
		return true;
	}

	public void close()
	{
	}

	public FileDescriptor addFiles(Reader input)
	{
		Trace.Log("[ERROR] Streams not supported in DiskSource.");
		return null;
	}

	public FileDescriptor addFiles(String start, boolean recurse, boolean allowNonHtml)
	{
		// Each call, including each recursive one, saves the status line and then restores it, so
		// these calls must stay balanced.
		Communs.gui.pushCurrentAction();
		FileDescriptor fd = addFiles(start, recurse, allowNonHtml, 0);
		Communs.gui.popCurrentAction();
		return fd;
	}

	protected String purify(String nom)
	{
		// Returns null when the path cannot be canonicalized, and callers must check for it.
		try { return new File(nom).getCanonicalPath(); }
		catch (IOException e) { Trace.Log("File not found : " + nom + "\n"); }
		return null;
	}


	/**
	 * The unused int parameter only sets this overload apart from the public one, which wraps it
	 * with the push and pop of the status line.
	 */
	private FileDescriptor addFiles(String start, boolean recurse, boolean allowNonHtml, int dummy)
	{
		FileDescriptor fd = null;

		start = purify(start);
		if (start == null)
			return null;

		File base = new File(start);

		if (!base.exists())
		{
			Trace.Warning("  Warning: cannot open file " + start + "\n");
			return null;
		}

		if (base.isDirectory())
		{
			Communs.gui.updateCurrentAction("Examining directory " + start);

			// Parse through file list adding urls of non directory objects
			String[] fList = base.list();
			if (fList == null)
			{
				Trace.Warning("  Warning: cannot read directory " + start + "\n");
				return null;
			}
			// Files are added in a first pass and subdirectories are visited in a second pass. In
			// list mode, which is never sorted, each directory's own files therefore come before
			// those of its subdirectories.
			for (int idx = 0; idx < fList.length; idx++)
			{
				String path = start + SEP + fList[idx];
				File tf = new File(path);
				// Inside a directory only HTML files are taken; a single file named directly is
				// checked further below, with looser rules.
				if (!tf.isDirectory() && !fList[idx].equals(".") && !fList[idx].equals("..") && MimeTypeHandler.getInstance().isHTML(path))
				{
					fd = new FileDescriptor(purify(path));
					if (fileList.indexOf(fd) == -1)
					{
						Communs.gui.updateCurrentAction("Adding file " + fd.getUrl());
						addNewFile(fd);
					}
				}
			}

			// Parse again the file list now recursing on the sub directories
			for (int idx = 0; (recurse && idx < fList.length); idx++)
			{
				String path = start + SEP + fList[idx];
				File tf = new File(path);
				if (tf.isDirectory())
				{
					fd = addFiles(path, recurse, allowNonHtml);
				}
			}
			// Returns the last descriptor created or returned by recursion, or null for a
			// directory holding no files.
			return fd;
		}

		fd = new FileDescriptor(start);
		// A directly named file is added unless it is an image or a binary, and allowNonHtml lifts
		// that restriction too.
		if (fileList.indexOf(fd) == -1
			&& (allowNonHtml
				|| (!MimeTypeHandler.getInstance().isImage(start)
					&& !MimeTypeHandler.getInstance().isBinary(start))))
		{
			Communs.gui.updateCurrentAction("Adding file " + fd.getUrl());
			addNewFile(fd);
		}
		return fd;
	}



	/******************************************************************************
	 * Construit un nom de fichier (ou URL) absolu à partir du nom du fichier (ou
	 * de l'URL) père se trouvant dans le fichier contenant une URL relative.
	 *
	 * @param pere nom du fichier père
	 * @param fils nom relatif du fils
	 *
	 * @return le nom absolu du fils
	 */
	private String nomAbsolu(String pere, String fils)
	{
		// Example on Windows: pere "C:\a\b\page.htm" and fils "../img/x.gif" give
		// "C:\a\img\x.gif". A null argument gives "", and climbing above the first path element
		// gives null.
		String abs_path;

		if (pere == null || fils == null)
			return "";

		abs_path = "";

		// Si on a déjà un chemin absolu indiqué avec une lettre de lecteur windows ou un
		// slash de chemin, ou un slash initial de chemin d'unix mal formé
		fils = fils.replace('/', SEP_CHAR);
		// A drive letter followed by ":\", or a leading separator, means fils is already absolute
		// and is kept as it is.
		if ((fils.length() > 1) && (fils.substring(1).startsWith(":\\") || fils.startsWith(SEP)))
		{
			abs_path = fils;
		}
		// Si le fichier à rechercher commence par '.' ou contient un répertoire
		else if (fils.startsWith(".") || (fils.indexOf(SEP) > 0))
		{

			try
			{
				Stack path_stack = new Stack();
				StringTokenizer st = new StringTokenizer(pere, SEP);
				String s;
				while (st.hasMoreTokens())
				{
					s = st.nextToken();
					path_stack.push(s);
				}
				// Removes the parent's own file name, so resolution starts from its directory.
				path_stack.pop(); // Enleve le file d'origine.

				st = new StringTokenizer(fils, SEP);
				while (st.hasMoreTokens())
				{
					String token = st.nextToken();

					// On remonte d'un répertoire
					if (token.equals(".."))
					{
						// Too many ".." segments empty the stack, and the EmptyStackException is
						// turned into a null result.
						path_stack.pop();
					}
					// Pas de changement de répertoire
					else if (token.equals("."))
					{
						continue;
					}
					// On se retrouve dans un sous répertoire
					else
					{
						path_stack.push(token);
					}
				}

				// On reconstitue le nom absolu à partir de la pile
				while (!path_stack.empty())
				{
					abs_path = path_stack.pop() + abs_path;
					// The separator goes between elements, and in front of the first one when the
					// parent path starts with it (an absolute Unix path).
					if (!path_stack.empty() || pere.startsWith(SEP))
						abs_path = SEP + abs_path;
				}
			}
			catch (EmptyStackException e)
			{
				return null;
			}
		}
		// Le fichier est dans le même répertoire que le père
		else
		{
			int p = pere.lastIndexOf(SEP);
			// When the parent has no separator past index 0, fils is returned bare.
			if (p > 0)
				abs_path = pere.substring(0, p) + SEP + fils;
			else
				abs_path = fils;
		}

		return abs_path;
	}
}
