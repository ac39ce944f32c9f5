package talvelor.franck.tools.utils;

import java.io.IOException;

/**
 * Opens a URL (http, mailto ...) with the program the system associates with it.
 */
public class BrowserControl
{
	public static void displayURL(String url)
	{
		try
		{
			Runtime.getRuntime().exec("RUNDLL32 url.dll,FileProtocolHandler " + url);
		}
		catch (IOException e)
		{
			System.err.println("BrowserControl : cannot open " + url + " (" + e + ")");
		}
	}
}
