/*
 * Helpers for locating files through the class path, deleting directory trees, copying files and
 * testing file contents. getFilePath walks the class path entries in order and returns the first
 * directory that holds the requested name, or that directory itself for getAccesPath. grep and
 * isHTML read a file as text and report a match, returning false instead of throwing when the file
 * can't be read. These helpers keep no state and can be called in any order.
 */
package talvelor.franck.tools.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class FileUtils
{
    public static String getFilePath(String fileName, boolean pathOnly) throws IOException
    {
        String classPath = System.getProperty("java.class.path");
        String pathSeparator = System.getProperty("path.separator");
        String fileSeparator = File.separator;
        String fileNameWithPath = "";
        String pathComponent = "";

        // Entries are tried in class path order, so the first directory that contains the file
        // wins. With the class path "lib/app.jar:classes/" and the name "mime.types",
        // lib/mime.types is checked before classes/mime.types.
        StringTokenizer st = new StringTokenizer(classPath, pathSeparator);
        File f;
        do
        {
            // Running out of entries, including an empty class path, ends the search with this
            // exception.
            if (!st.hasMoreTokens())
                throw new IOException("HtmlToHlp : Cannot find file " + fileName + " in CLASSPATH");
            pathComponent = st.nextToken();
            // A trailing separator is dropped, so "classes/" becomes "classes" before the name is
            // appended.
            if (pathComponent.endsWith(fileSeparator))
                pathComponent = pathComponent.substring(0, pathComponent.length() -1);
            File fPathComponent = new File(pathComponent);
            // A file entry such as a jar stands for its containing directory, or for the current
            // directory when it has no parent.
            if (fPathComponent.isFile())
            {
                String parent = fPathComponent.getParent();
                if (parent != null)
                {
                    fPathComponent = new File(fPathComponent.getParent());
                }
                else fPathComponent = new File(".");
            }
            pathComponent = fPathComponent.getCanonicalPath();


            fileNameWithPath = pathComponent + fileSeparator + fileName;
            f = new File(fileNameWithPath);
        } while (f == null || !f.exists());

        // With pathOnly set, only the directory is returned, for example /app/classes rather than
        // /app/classes/mime.types.
        return new File (pathOnly ? pathComponent : fileNameWithPath).getCanonicalPath();
    }

    public static String getFilePath(String file) throws IOException
    {
        return getFilePath(file, false);
    }

    public static String getAccesPath(String file) throws IOException
    {
        return getFilePath(file, true);
    }


    static public void deleteDir (String dirName) throws IOException
    {
	deleteDir (dirName, false);
    }

    /**
     * Removes every entry below dirName. Nested directories are always removed along with their
     * contents, and keepTopDir only decides whether dirName itself survives.
     */
    static public void deleteDir (String dirName, boolean keepTopDir) throws IOException
    {
	File f = new File (dirName);
	if (!f.exists() || !f.isDirectory())
	    throw new IOException ("Directory " + dirName + " not found.");
        String[] fList = f.list();
        for (int idx = 0 ; idx < fList.length ; idx++)
	{
	    String fileName = dirName + File.separator + fList[idx];
	    File aFile = new File (fileName);
	    if (aFile.isDirectory())
		deleteDir (fileName);
	    else
		aFile.delete();
	}
	if (!keepTopDir)
	    f.delete();
    }

    /**
     * Copies the file in blocks of up to 4096 bytes. It reports failure by returning false after
     * printing the exception to standard error, so callers must check the result.
     */
    static public boolean copyFile(String inName, String outName)
    {
       try (FileInputStream in = new FileInputStream(inName);
            FileOutputStream out = new FileOutputStream(outName))
       {
           byte[] buffer = new byte[4096];
           int read;
           while((read = in.read(buffer)) != -1)
           {
               out.write(buffer, 0, read);
           }
           return true;
       }
       catch(Exception e)
       {
           System.err.println("FileUtils.copyFile() : " + e);
           return false;
       }
    }

    static public boolean exists (String name)
    {
       File f = new File (name);
       return f.exists();
    }

    /**
     * Case-insensitive substring search, line by line, that stops at the first matching line. Any
     * read error gives false, the same answer as no match.
     */
    static public boolean grep (String fileName, String str)
    {
        str = str.toUpperCase();
         try
        {
            BufferedReader f = new BufferedReader(new FileReader(fileName));
            String s;
            while ((s = f.readLine()) != null)
            {
		s = s.toUpperCase();
                if (s.indexOf(str) != -1)
		{
                   f.close();
                   return true;
		}
	    }
	    f.close();
	    return false;
	}
        catch (Exception e) {}
	return false;
    }

    /**
     * Treats a file as HTML when its first character that isn't whitespace is '<'. An empty file
     * ends the loop on -1, which is not '<', so it gives false.
     */
    static public boolean isHTML(String nom_fichier)
    {
        try
        {
            FileReader input = new FileReader(nom_fichier);
            int c = 0;
            do
            {
             try { c = input.read(); }
             catch(IOException ioe) { break; }
             }
            while(Character.isWhitespace((char)c));
            input.close();
            return c == '<';
        }
        catch(Exception e) { }
        return false;
    }

    /**
     * Runs deleteDir on a fixed directory and prints any failure.
     */
    static public void main (String[] args)
    {
	try
	{
	    deleteDir ("D:\\User\\HtmlToHlp\\Test\\Rtf");
	}
	catch (IOException e)
	{
	    System.err.println (e);
	}
    }
}
