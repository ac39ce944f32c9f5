package talvelor.franck.tools.awt.options;

import java.awt.Color;
import java.util.StringTokenizer;

/**

   Provide utility method to convert option values to strings and the
   other way around.

*/
public class OptionsStringConverter {

    /**
        Get first value of a sizeur option value.
    */
    public static String getSizerValue1(String s) {
        String val="";
        StringTokenizer st = new StringTokenizer(s, ";", true);

        try {
            String t = st.nextToken();
            if (!t.equals(";")) val = t;
        } catch (Exception e) {}
        return val;
    }

    /**
        Get 2nd value of a sizeur option value.
    */
    public static String getSizerValue2(String s) {
        String val="";
        StringTokenizer st= new StringTokenizer(s, ";", true);

        try {
            String t= st.nextToken();
            if (!t.equals(";")) st.nextToken();
                val= st.nextToken();
        } catch (Exception e) {}
        return val;
    }

    /**
       Create a string for sizer value definition.

       In :  "abcd" & "prst"
       Out: "abcd;prst"
    */
    public static String setSizerValue(String value1, String value2) {
        return value1 + ";" + value2;
    }


    /**
        Convert a Color instance to string value.

	<p>Syntax is based on the java.lang Integer.toHexString method<br>
        (without the "0x"!!)
	<p>In:  a Color
        <p>Out: ss...
    */
    public static String colorToText(Color c) {
        return(Integer.toHexString(c.getRGB()).toUpperCase());
    }

    /**
        Convert a string value to Color instance

	<p>Syntax is based on the java.lang Integer.toHexString method<br>
        (without the "0x"!!)
	<p>in : ss...
	<p>out: a Color
    */
    public static Color textToColor(String s) {
        Color c = Color.white;
        try {
            c = new Color((int) Long.parseLong(s, 16));
        } catch (NumberFormatException e) {
            System.err.println("Warning : Cannot decode color '"+s+"' (NumberFormatException)");
        }
        return c;
    }


}



//////////////////////////////////////////////////////////////////////////
// End of class OptionsStringConverter
//////////////////////////////////////////////////////////////////////////
