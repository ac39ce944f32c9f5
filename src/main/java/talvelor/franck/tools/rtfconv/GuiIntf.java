package talvelor.franck.tools.rtfconv;

/**
 * Interface for GUIs to implement, in order to let RTFConv&reg; run and
 * display its progress with some graphical decorations. If you're implementing
 * a GUI in Java, your main hint here is to run the HTML2RTF Engine on a separate
 * thread so you don't block your GUI. It might take a while to make a whole book run.
 */
public abstract class GuiIntf
{
	/**
	 * The engine reaches its GUI through Communs.gui. This base class only stores quiet, and
	 * subclasses decide what it changes.
	 */
	protected boolean quiet = false;

	public void setQuietMode(boolean b)
	{
		this.quiet = b;
	}

	/**
	 * Called to update the file number label in the GUI. If you're implementing
	 * such an interface to integrate the HTML2RTF Engine into another
	 * application, just do nothing. If you're implementing a "Quiet" version
	 * of the engine, just do nothing.
	 *
	 * @param n the new file number
	 *
	 */
	public abstract void updateProcessedFileNumber(int n);

	/**
	 * Called to update the status line in GUI, giving a little description of
	 * the action performed by the engine. If you're implementing such an
	 * interface to integrate the HTML2RTF Engine into another application, just
	 * do nothing. If you're implementing a "Quiet" version of the engine, just
	 * do nothing. The new status text is immediately modified. This is not meant
	 * to be a push/pop interface.
	 *
	 * @param s the new action text
	 *
	 * @see #pushCurrentAction
	 * @see #popCurrentAction
	 */
	public abstract void updateCurrentAction(String s);

	/**
	 * Called to push the current status line in GUI for future pop-ing. If
	 * you're implementing such an interface to integrate the HTML2RTF Engine
	 * into another application, just do nothing. If you're implementing a
	 * "Quiet" version of the engine, just do nothing.
	 *
	 * @see #popCurrentAction
	 * @see #updateCurrentAction
	 */
	public abstract void pushCurrentAction();

	/**
	 * Called to restore the current status line in GUI which was previously
	 * pushed. If you're implementing such an interface to integrate the
	 * HTML2RTF Engine into another application, just do nothing. If you're
	 * implementing a "Quiet" version of the engine, just do nothing.
	 *
	 * @see #pushCurrentAction
	 * @see #updateCurrentAction
	 */
	public abstract void popCurrentAction();

	/**
	 * Called to update the status area in GUI and let the user see what has
	 * happened within engine. If you're implementing such an interface to
	 * integrate the HTML2RTF Engine into another application, just do nothing.
	 * If you're implementing a "Quiet" version of the engine, just do nothing.
	 *
	 * @param s the line to add the the status area.
	 */
	public abstract void updateSatusArea(String s);

	/**
	 * Called to the GUI to let it know the engine has finished its work.
	 * Normally, this indicates to the GUI it can stop its ticker display. If
	 * you're implementing such an interface to integrate the HTML2RTF Engine
	 * into another application, just do nothing. If you're implementing a
	 * "Quiet" version of the engine, just do nothing.
	 */
	public abstract void stopDone();

	/**
	 * Called to update the progress bar displaying progress on current file
	 * being written to.
	 *
	 * @param done number of bytes written
	 * @param total total file size in bytes
	 */
	public abstract void updateCurrentFileProgress(int done, int total);

	/**
	 * Called at startup time to tell the GUI how many files will need to be exported.
	 * Useful to determine, in combination with updateProcessedFileNumber(), the percent of
	 * work that has already been performed by engine.
	 *
	 * @param n total number of files to be exported
	 *
	 */
	public abstract void updateTotalFileNumber(int n);

	/**
	 * Called to display the errors message in the GUI.
	 *
	 * @param message The message of this critical error
	 */
	public abstract void reportError(String message);

	/**
	 * Called to ask GUI to choose a config file.
	 *
	 * @return the full name of filename to use for configuration, or null if
	 * you do not want RTFConv to run.
	 */
	public abstract String getConfigFileName();
}
