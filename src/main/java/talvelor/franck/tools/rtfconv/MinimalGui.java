package talvelor.franck.tools.rtfconv;

/**
 * The GUI of the command line, and the one Communs starts with: status-area text goes to standard
 * output (nothing in quiet mode) and errors to standard error; progress reports are dropped.
 */
public class MinimalGui extends GuiIntf
{
	public void updateProcessedFileNumber(int n) {}

	public void updateCurrentAction(String s) {}

	public void pushCurrentAction() {}

	public void popCurrentAction() {}

	public void updateSatusArea(String s)
	{
		if (!quiet)
			System.out.print(s);
	}

	public void stopDone() {}

	public void updateCurrentFileProgress(int done, int total) {}

	public void updateTotalFileNumber(int n) {}

	public void reportError(String message)
	{
		System.err.println(message);
	}

	/**
	 * No configuration file: the command line gives the compiler path and options.
	 */
	public String getConfigFileName()
	{
		return null;
	}
}
