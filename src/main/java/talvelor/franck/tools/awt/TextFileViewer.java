/*
 * Shows a text file read-only in a vertically scrolling text area. The constructor reads the whole
 * file line by line through loadFile, and if reading fails the area shows an error line with the
 * exception text instead. addNotify moves the caret back to the start once the component is shown.
 * main builds a demo window that places a label, the viewer, a separator and two buttons with
 * XmFormLayout.
 */
package talvelor.franck.tools.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TextFileViewer extends TextArea 
{
	public TextFileViewer (String fileName)
	{
		super("", 10, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);

		loadFile(fileName);
		setEditable(false);
	}

	public void addNotify() 
	{
		super.addNotify();
		// The caret is reset after super.addNotify, so the view opens at the first line.
		setCaretPosition (0);
	}

	private void loadFile (String fileName)
	{
		StringBuffer buffer = new StringBuffer ();

		// try-with-resources closes the reader either way; lines read before an IOException stay
		// in the buffer, ahead of the error message.
		try (BufferedReader br = new BufferedReader (new FileReader (fileName)))
		{
			String s;
			while ((s = br.readLine ()) != null)
				buffer.append (s).append ("\n");
		}
		catch (IOException ioe)
		{
			buffer.append ("Cannot load file '")
			      .append (fileName)
			      .append ("'\n")
			      .append (ioe.toString ());
		}
		setText (buffer.toString ());
	}


	public static void main (String args[])
	{
		Frame f = new Frame ();

		String[] contraintes = 
		{
			"topLabel.top=form.top+5",
			"topLabel.left=form.left+5",
			"topLabel.right=form.right-5",
			"viewer.top=topLabel.bottom+5",
			"viewer.bottom=sep.top-5",
			"viewer.left=form.left+5",
			"viewer.right=form.right-5",
			"sep.left=form.left+5",
			"sep.right=form.right-5",
			"sep.bottom=buttonBox.top-5",
			"buttonBox.hcenter=form.hcenter",
			"buttonBox.bottom=form.bottom-5",
		};

		// The component names in these constraints are the same strings passed to f.add below.
		f.setLayout (new XmFormLayout (contraintes));
		f.setBackground (Color.lightGray);

		TextFileViewer tfw = new TextFileViewer ("F:\\Temp\\perl\\manual\\index.html");
		tfw.setFont (new Font ("courier", Font.PLAIN, 12));

		Label l = new Label ("Please read this carefully before using HtmlToHlp :");
		l.setFont (new Font ("dialog", Font.BOLD, 12));
		f.add ("topLabel",l);
		f.add ("viewer", tfw);

		f.add ("sep", new Separator ());

		Panel  p = new Panel (new GridLayout (1, 2, 30, 10));
		p.add (new Button ("I Agree"));
		p.add (new Button ("I don't Agree"));

		f.add ("buttonBox", p);
		f.pack ();
		f.setVisible (true);
		// Calling setSize after pack replaces the packed size with 500 by 500.
		f.setSize (500, 500);
	}
}
