package talvelor.franck.tools.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Stack;

/**
 * a simple statusbar (to be inserted in your container)
 */
public class StatusBar extends Panel
{
	Label field;
	Stack textStack = new Stack ();

	/** 
	* Creates a statusbar with no text
	*/
	public StatusBar ()
	{
		super ();
		setLayout (new GridLayout (1,1));
		field = new Label ();
		add (field);
	}

	/**
	* set the statusbar text field
	*/
	public void setText (String text)
	{
		field.setText (text);
	}

	/**
	* draw a rectangle around the statusbar
	*/
	public void paint (Graphics g)
	{
		// drawRect covers width+1 pixels, so width-1 outlines the bounds exactly.
		super.paint(g);
		g.setColor (Color.black);
		g.drawRect (0,0,getSize ().width-1,getSize ().height-1);
	}

	/**
	 * save the current text in a stack
	 */
	public void push ()
	{
		textStack.push (field.getText ());
	}

	/**
	 * restore the previous text
	 */
	public void pop ()
	{
		// A pop with nothing saved leaves the current text unchanged.
		if (textStack.empty () ==false)
		{
			field.setText ((String)textStack.pop ());
		}
	}
}
