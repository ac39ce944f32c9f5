package talvelor.franck.tools.awt;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * When you move the mouse over a component, a description of the component
 * will be displayed in the statusBar.
 */
public class StatusBarTip extends MouseAdapter
{
	String tip;
	StatusBar sb=null;

	public StatusBarTip (StatusBar sb, Component c, String tip)
	{
		// Registers on c at construction; a null sb makes both handlers do nothing.
		c.addMouseListener (this);	//	add itself to the component
		this.sb = sb;
		this.tip = tip;
	}

	/**
	 * the text of the status bar is pushed onto the text stack
	 */
	public void mouseEntered (MouseEvent e)
	{
		if (sb != null)
		{
			// The text is pushed before the tip is shown, so the matching exit restores what was
			// there before.
			sb.push ();
			sb.setText (tip);
		}
	}

	/**
	* the text of the statusbar is popped out of the text stack
	*/
	public void mouseExited (MouseEvent e)
	{
		if (sb != null)
		{
			sb.pop ();
		}
	}
}
