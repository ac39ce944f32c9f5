/*
 * Loads a text file of name=value lines into a table once, at construction, and answers lookups by
 * name. The constructor opens the file, parses each line through loadParameters and closes it; a
 * read failure reports an error and calls Communs.Exit(1). readNumberParam builds on
 * readStringParam, so a missing key is reported and then falls back to the caller's default.
 */
package talvelor.franck.tools.rtfconv;

import talvelor.franck.tools.io.TextFile;

import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class    ConfigParameters
{
    TextFile confFile = null;
    String confFileName = "<null>";
    /**
     * Filled by loadParameters; when a name appears on more than one line, the later line wins.
     */
    Hashtable paramTable = new Hashtable();
    private String me = this.getClass().getName();

    public ConfigParameters (String fileName)
    {
        try
        {
            confFileName = fileName;
            confFile = new TextFile(fileName, TextFile.MODE_READ);
            confFile.openE();
            loadParameters();
            confFile.close();
        }
        catch(IOException e)
        {
            System.err.println(e);
            Trace.Error ("Cannot continue without a configuration file.\n(" + confFileName + ")");
            Communs.Exit(1);
        }
    }

    /**
     * Returns null for an absent name after printing a notice to standard error.
     */
    public String readStringParam(String paramName)
    {
        String data = (String) paramTable.get(paramName);

        if (data == null)
            System.err.println(me + ": cannot get parameter '" + paramName + "'");

        return data;
    }

    /**
     * A missing name yields null, and parseInt(null) throws NumberFormatException, so both a
     * missing value and text such as "abc" return defaultValue, while "12" returns 12.
     */
    public int readNumberParam(String paramName, int defaultValue)
    {
        try
        {
            return Integer.parseInt(readStringParam(paramName));
        }
        catch (NumberFormatException e)
        {
            System.err.println("Cannot read " + paramName + " parameter as number. Using default");
            return defaultValue;
        }
    }


    /**
     * Lines beginning with '#' and empty lines are skipped, but lineNum still counts them so error
     * messages give the real line in the file.
     */
    private void loadParameters()
    {
        String s;
        int lineNum = 1;

        while ((s = confFile.readLine()) != null)
        {
            if (s.startsWith("#") || s.length() == 0)
            {
                lineNum++;
                continue;
            }

            try
            {
                // StringTokenizer drops empty tokens, so "KEY=" and "=value" both lack a second
                // token and are reported as syntax errors. Anything after a second '=' is ignored:
                // "A=b=c" stores "b".
                StringTokenizer st = new StringTokenizer(s, "=");
                String name = st.nextToken().trim();
                String value = st.nextToken().trim();
                // Strips at most one double quote from each end after trimming, so "\"a b\"" is
                // stored as a b.
                if (value.startsWith("\""))
                    value = value.substring(1);
                if (value.endsWith("\""))
                    value = value.substring(0,value.length()-1);
                paramTable.put(name, value);
            }
            catch (NoSuchElementException e)
            {
                // The bad line is reported and loading continues with the next line.
                System.err.println ("Syntax error at line " + lineNum + " of configuration file " + confFileName);
            }
            lineNum++;
        }
    }

    /**
     * Test entry point: the first argument is the file and each further argument is a name whose
     * value is printed.
     */
    public static void main(String args[])
    {
        ConfigParameters cp = new ConfigParameters(args[0]);
        for (int idx = 1; idx < args.length; idx++)
        {
            System.out.println("Value of " + args[idx] + ": '" +  cp.readStringParam (args[idx]) + "'");

        }
    }
}
