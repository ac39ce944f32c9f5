package talvelor.franck.tools.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
   The message dialog may be used as warning panel, system message notification
   or question box. Some buttons can be combined in this dialog.
   @see MultiLineLabel
   @see Icone
*/

public class MessageDialog extends Dialog implements ActionListener
{
	/* flags for the buttons */
	/**
	   Set this flag ORed with other flags to indicate that an OK button
	   must appear in the message dialog.
	*/
	public static final int OK_BUTTON = 1;
	/**
	   Set this flag ORed with other flags to indicate that a Yes button
	   must appear in the message dialog.
	*/
	public static final int YES_BUTTON = 2;
	/**
	   Set this flag ORed with other flags to indicate that a No button
	   must appear in the message dialog.
	*/
	public static final int NO_BUTTON = 4;
	/**
	   Set this flag ORed with other flags to indicate that a Cancel button
	   must appear in the message dialog.
	*/
	public static final int CANCEL_BUTTON = 8;

	/* flags for the different dialog types
	 use ints > 10 to avoid collision */

	/**
	   Set this flag to indicate that an information dialog must be shown.
	*/
	public static final int INFO_DIALOG = 10;
	/**
	   Set this flag to indicate that an error dialog must be shown.
	*/
	public static final int ERROR_DIALOG = 11;
	/**
	   Set this flag to indicate that a question dialog must be shown.
	*/
	public static final int QUESTION_DIALOG = 12;
	/**
	   Set this flag to indicate that an image dialog must be shown.
	*/
	public static final int IMAGE_DIALOG = 13;

	/**
	   Uses this flag to show a message dialog without any icon.
	*/
	public static final int NO_ICON = 99;

	// default icons for the different types of dialogs
	public static final String INFO_ICON = "info_icon.gif";
	public static final String ERROR_ICON = "warning_icon.gif";
	public static final String QUESTION_ICON = "question_icon.gif";
	
	int answer, defaultButton;

	/**
	   Build a new message dialog for type, text and buttons b.<br>
	   @param f the parent frame.
	   @param type the type of dialog, from INFO_ to QUESTION_DIALOG, or IMAGE_DIALOG.
	   @param title title of the dialog.
	   @param text body of the dialog.
	   @param buttons the shown buttons.
	   @param defaultButton default value to return if close window is clicked.
	*/
	public MessageDialog(Frame f, int type, String title, String text,
	    int buttons, int defaultButton)
	{
	    // Modal, so showAndWait's show() blocks until one of the buttons or the close box hides
	    // the dialog.
	    super(f, title, true);
	    makeDialog(type, text, buttons, defaultButton);	
	}

	/**
	   Build a new message dialog with no icon.
	   @param f the parent frame.
	   @param title of the dialog.
	   @param text message to display.
	   @param buttons the shown buttons.
	   @param defaultButton default value to return if close window is clicked.
	*/
	public MessageDialog(Frame f, String title, String text,
	    int buttons, int defaultButton)
	{
	    super(f, title, true);
	    makeDialog(NO_ICON, text, buttons, defaultButton);
	}

	/**
	   Creates a new dialog with only one OK button. The text parameter
	   is a file name if type is IMAGE_DIALOG.
	*/
	public MessageDialog(Frame f, int type, String title, String textOrIcon)
	{
	    super(f, title, true);
	    makeDialog(type, textOrIcon, OK_BUTTON, OK_BUTTON);
	}

    /**
     * Every type except NO_ICON gets a West icon. IMAGE_DIALOG also shows the image named by text
     * in the centre.
     */
    public void makeDialog(int type, String text, int buttons,
	int defaultButton)
    {
	// Leading slash: icon names are resolved from the root of the resource path.
	String iconPath = "/talvelor/franck/tools/awt/icons/";
	addWindowListener( new WindowAdapter()
			   {
			       public void windowClosing(WindowEvent e)
			       {
				   closeDialog();
			   }});
	this.defaultButton = defaultButton;
	setLayout(new BorderLayout(20, 10));
	if( type != IMAGE_DIALOG )
	{
	    MultiLineLabel ml = new MultiLineLabel(text);
	    add("Center", ml);
	    // The label wraps against its parent's width, so the dialog must be 300 wide before the
	    // label is measured.
	    setSize(300, 100);
	    // The extra 100 leaves room for the buttons. For example, 45 pixels of wrapped text gives
	    // a 300x145 dialog.
	    setSize(300, ml.getPreferredSize().height + 100);
	}
	else
	{
	    add("Center", new Icone(iconPath+text));
	}

	Panel p = new Panel();
	Panel p1 = new Panel();
	// There is one row of up to four cells, one per button flag, filled in the order OK, Yes, No,
	// Cancel.
	p1.setLayout(new GridLayout(1, 4, 5, 0));

	// buttons is a bit mask. For example, OK_BUTTON | CANCEL_BUTTON (9) shows OK and Cancel.
	if( (buttons & OK_BUTTON) != 0 )
	    addButton(p1, "OK", "ok");

	if( (buttons & YES_BUTTON) != 0 )
	    addButton(p1, "Yes", "yes");

	if( (buttons & NO_BUTTON) != 0 )
	    addButton(p1, "No", "no");

	if( (buttons & CANCEL_BUTTON) != 0 )
	    addButton(p1, "Cancel", "cancel");
	    
	// Wrapping the grid in a plain panel keeps the buttons at their preferred width instead of
	// stretched across South.
	p.add(p1);
	add("South", p);
	// Any type other than QUESTION or ERROR, including IMAGE_DIALOG, takes the info icon.
	String iconName = iconPath + (type==QUESTION_DIALOG ? QUESTION_ICON :
		       (type==ERROR_DIALOG ? ERROR_ICON : INFO_ICON));
	if( type != NO_ICON )
	    add("West", new Icone(iconName));

	// Resizes the dialog to the preferred sizes of its parts, before it is centred.
	pack();
	// For example, a 1280x1024 screen and a 300x145 dialog give the corner (490, 439).
	Dimension d1 = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension d2 = this.getSize();
	this.setLocation(new Point((d1.width-d2.width)/2, (d1.height-d2.height)/2));
    }

    /**
     * Returns an Insets object containing the insets of this dialog for the
     * default layout manager.  If a non-default layout manager is used,
     * this method may return incorrect results.
     * @return the insets of this dialog for the default layout manager.
     */
    public java.awt.Insets getInsets() {
        return new java.awt.Insets(30, 10, 5, 10);
    }

    private void addButton(Panel p, String label, String command)
    {
	// Each button asks for 70 pixels of width whatever its label, and keeps the platform's minimum
	// height.
	Button b = new Button(label) {
		public Dimension getPreferredSize()
		{
		    return new Dimension(70, getMinimumSize().height);
		}};
	// The command strings must match the ones tested in actionPerformed. The labels can change
	// freely.
	b.setActionCommand( command );
	p.add( b );
	b.addActionListener(this);
    }


    	/**
	   This method works like a standard show() except it blocks
	   the program this panel is applied to until the user pushes
	   a button. That button value is then returned to the caller.
	   @return the code of the pushed button, or the default button
	   code if the window is closed with the x button.
	   @see #closeDialog
	*/
	public int showAndWait()
	{
	    super.show();
	    // Read only after the modal show returns, once the answer has been set.
	    return answer;
	}

	/**
	   Close the dialog window and return the default button code.<br>
	   It can be perfectly overrided if you need to catch x button or
	   alt-f4 accelerator.
	   @see #OK_BUTTON
	   @see #YES_BUTTON
	   @see #NO_BUTTON
	   @see #CANCEL_BUTTON
	   @see #showAndWait
	*/
	public void closeDialog()
	{
	    // The answer is set before hiding so that the blocked showAndWait returns it.
	    answer = defaultButton;
	    setVisible(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// An unknown command leaves answer unchanged, which is 0 if nothing set it before.
		if( command.equals("ok") )
		    answer = OK_BUTTON;
		else if( command.equals("yes") )
		    answer = YES_BUTTON;
		else if( command.equals("no") )
		    answer = NO_BUTTON;
		else if( command.equals("cancel") )
		    answer = CANCEL_BUTTON;

		setVisible(false);
	}

	public static void main(String[] args)
	{
	    Frame f = new Frame("test");
	    f.setVisible(true);

	    MessageDialog m = new MessageDialog(f, INFO_DIALOG, "Titre", "Message\nl2\nl3",
	       OK_BUTTON | CANCEL_BUTTON, CANCEL_BUTTON);
	    System.out.println(m.showAndWait());
	    System.exit(0);
	}
}
