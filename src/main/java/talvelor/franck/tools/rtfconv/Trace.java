/*
 * Static logging hub for the converter. Log, Warning and Error send messages to the status area or
 * error report of Communs.gui and append them to an optional log file, while Debug prints to
 * standard output under a bitmask. Once setFileInfo names the current tokenizer, the first
 * non-blank message writes a one-time header with the document path, and messages gain a
 * line-number prefix. All state is static and shared: openLogFile must come before any file
 * output, and close ends it.
 */
package talvelor.franck.tools.rtfconv;

import java.io.FileOutputStream;
import java.io.IOException;


public final class Trace
{
	/**
	 * Null until openLogFile succeeds and null again after close; logMessage drops messages while
	 * it is null.
	 */
	static private FileOutputStream output = null;
	static private int DebugLevel = 0;
	static private FileTokenizer input = null;
	/**
	 * Header-shown flags, reset by setFileInfo so that each new input prints its path once to the
	 * file and once to the screen.
	 */
	static private boolean fileNameInlogFile = false;
	static private boolean fileNameOnScreen = false;
	static private boolean noLogMessages = false;
		
	public static void setNoLogMessages(boolean setIt)
	{
		noLogMessages = setIt;
	}
	
	public static void openLogFile(String nom)
	{
		try
		{
			output = new FileOutputStream(nom);			
		}
		catch (IOException e)
		{
			System.err.println("Trace: cannot open log file "+nom+".");
		}
	}
	
	private static void logMessage(String message)
	{
		if (output == null )
			return;
		
		try
		{
			output.write(message.getBytes());
			output.flush();
		}
		catch (IOException e)
		{
		}
	}
	
	public static void setFileInfo(FileTokenizer inputFt)
	{		
		input = inputFt;
		fileNameInlogFile = false;
		fileNameOnScreen = false;
	}
	
	private static String checkHeader(String message, boolean showOnScreen)
	{
		return checkHeader(message, showOnScreen, true);
	}
	
	private static String checkHeader(String message, boolean showOnScreen, boolean showLineNumber)
	{
		if (input != null)
		{
			if (message.trim().length() > 0)
			{
				String header = "\n"+input.getCurrentDocumentFullPath()+" :\n";
				if (fileNameInlogFile == false)
				{
					logMessage(header);				
					fileNameInlogFile = true;
				}
				
				if (showOnScreen == true && fileNameOnScreen == false)
				{
					Communs.gui.updateSatusArea(header);
					fileNameOnScreen = true;
				}
			}
			
			if (showLineNumber && input != null)
			{
				message = "[line "+String.valueOf(input.getCurrentLineNumber())+"] "+message;
			}
		}
		
		return message;
	}
		
	public static void Log(String message)
	{
		Log(message, true);
	}

	public static void Log(String message, boolean showLineNumber)
	{
		// This flag stops Log and enabled warnings only. Error and file-only warnings are still
		// written.
		if (noLogMessages)
			return;
		
		message = checkHeader(message, true, showLineNumber);
		Communs.gui.updateSatusArea(message);
		logMessage(message);
	}

	public static void Warning(String message)
	{		
		if (Communs.WarningsEnabled == true)
		{
			Log(message);
		}
		else
		{
			// With warnings disabled the message still reaches the log file but not the screen.
			// The screen header flag stays unset, so a later on-screen message still shows the
			// path.
			message = checkHeader(message, Communs.WarningsEnabled);
			logMessage(message);
		}			
	}
	
	public static void Error(String message)
	{	
		message = checkHeader(message, true);
		Communs.gui.reportError(message);
		logMessage(message);
	}	
	
	public static void Debug(String message)
	{
		if (DebugLevel > 0)
			System.out.print(message);
	}
	
	public static void Debug(int level, String message)
	{
		// Prints only when every bit of level is set in DebugLevel: with DebugLevel 5, level 4
		// prints, level 6 does not, and level 0 always does.
		if ((DebugLevel & level) == level)
			System.out.print(message);
	}
		

	public static boolean NiveauActif(int level)
	{
		return (DebugLevel & level) == level;
	}
	
	public static void setDebugLevel(int level)
	{
		DebugLevel = level;
	}
	
	
	public static void cout(String message)
	{
		System.out.println(message);
	}

	public static void cerr(String message)
	{
		System.err.println(message);
	}
	
	public static  void close()
	{
		if (output != null)
		{
			try
			{
				output.close();				
			}
			catch(IOException e)
			{ }
			output = null;

		}
	}
}
