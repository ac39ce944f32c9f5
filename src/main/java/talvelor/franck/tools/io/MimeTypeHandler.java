/*
 * Maps file extensions to MIME types using a table loaded from text, where each line holds a type
 * followed by its extensions. init creates the shared instance and loads the table while
 * fileNameMap is null. The query methods all go through getContentTypeFor, which reads the static
 * mapping. Because the table is static, every load adds to the same mapping.
 */
package talvelor.franck.tools.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.FileNameMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MimeTypeHandler implements FileNameMap
{
    protected static FileNameMap fileNameMap = null;

    /**
     * Keys are upper-cased extensions and values are MIME type strings, so lookups ignore case.
     */
    protected static Hashtable mapping = new Hashtable();

    protected static MimeTypeHandler instance = null;

    public static void init(String descFile) throws IOException
    {
        instance = new MimeTypeHandler();
        if (fileNameMap == null)
            loadMimeTypes(descFile);
    }

    public static void init(Reader source) throws IOException
    {
        instance = new MimeTypeHandler();
        if (fileNameMap == null)
            loadMimeTypes(source);
    }

    public static MimeTypeHandler getInstance()
    {
        if (instance == null)
            System.err.println("MimeTypeHandler : please call init() before using this singleton.");
        return instance;
    }

    public static void loadMimeTypes(String propFile) throws IOException
    {
        loadMimeTypes(new FileReader(propFile));
    }

    /**
     * Blank lines and lines starting with "#" are skipped. For the line "image/png png PNG", the
     * key "PNG" is stored twice with the same type. When a later line repeats an extension, its
     * type replaces the earlier one.
     */
    public static void loadMimeTypes(Reader source) throws IOException
    {
        BufferedReader is = new BufferedReader(source);
        String s;
        while ((s = is.readLine()) != null)
        {
            String line = s.trim();
            if(line.length() == 0 || line.startsWith("#")) continue;
            StringTokenizer st = new StringTokenizer(line,"\t ");
            // A line that holds only a type adds no entries.
            String mime = st.nextToken();
            while (st.hasMoreTokens())
            {
                String ext = st.nextToken();
                mapping.put(ext.toUpperCase(), mime);
            }
        }
        is.close();
    }

    /**
     * Uses the text after the last dot, so "a.tar.GZ" looks up "GZ". A name with no dot, or an
     * extension that isn't in the table, gives null.
     */
    public String getContentTypeFor(String fileNameWithExt)
    {
        int p = fileNameWithExt.lastIndexOf(".");
        return(p != -1) ?
            (String) mapping.get(fileNameWithExt.substring(p+1).trim().toUpperCase()) : null;
    }

    public boolean isImage(String nom_fichier)
    {
        String mimeType = getContentTypeFor(nom_fichier);
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isConvertible(String nom_fichier)
    {
        String mimeType = getContentTypeFor(nom_fichier);
        return mimeType != null && (mimeType.startsWith("image/") ||
            mimeType.startsWith("text/"));
    }

    public boolean isHTML(String nom_fichier)
    {
        String mimeType = getContentTypeFor(nom_fichier);
        return mimeType != null && mimeType.equals("text/html");
    }

    /**
     * A known type outside text/ counts as binary at once. Text and unknown types count as text
     * when the file contains "<html>". Otherwise the bytes are scanned until a control character
     * that is not whitespace, such as NUL, turns up. A file that can't be read gives false.
     */
    public boolean isBinary(String nom_fichier)
    {
        String mimeType = getContentTypeFor(nom_fichier);
        boolean binary = (mimeType != null && !mimeType.startsWith("text/"));
        if (!binary)
        {
            if(!FileUtils.grep(nom_fichier, "<html>"))
            {
                try
                {
                    BufferedInputStream f = new BufferedInputStream(new FileInputStream(nom_fichier));
                    do
                    {
                        char c = (char)f.read();
                        binary = (Character.isISOControl(c) && !Character.isWhitespace(c));
                    } while (f.available() > 0 && !binary);
                    f.close();
                }
                catch(Exception e) { return false; }
            }
        }
        return binary;
    }
}
