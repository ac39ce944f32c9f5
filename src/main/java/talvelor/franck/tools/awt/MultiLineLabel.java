/*
 * Draws text wrapped over several lines on a Canvas, breaking at newlines, spaces, commas, tabs
 * and hyphens. computeAndDraw both measures and paints: getMinimumSize calls it without drawing to
 * get the height at the parent's width, and paint calls it at the label's own width.
 */
package talvelor.franck.tools.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
   Multiple lines can't be displayed using only standard AWT components.
 * This class will display a multiline text in a Canvas object.
 *
 * Its width follows the width of its parent.
*/
public class MultiLineLabel extends Canvas
{
    private boolean sized = false;
    /**
     * A value of 1 centres each line; any other value draws lines flush left.
     */
    private int align = 0;
    private String Message = null;

    public MultiLineLabel(String message, int align)
    {
	Message = message;
	this.align = align;
    }

    public MultiLineLabel(String message)
    {
	Message = message;
    }

    public Dimension getPreferredSize()
    {
	return getMinimumSize();
    }

    public void setBounds(int x, int y, int width, int height)
    {
	super.setBounds( x, y, width, height);
	sized = true;
    }

    public void setSize(int width, int height)
    {
	super.setSize(width, height);
	sized = true;
    }

    public Dimension getMinimumSize()
    {
	// Needs a parent container, since the width is read from the parent's current size.
	int width = getParent().getSize().width;
	    int height = computeAndDraw(null, width, false);
	    return new Dimension(width, height);
    }

    /**
     * Returns the pixel height of the wrapped text, or 0 when there is no message.
     */
    public int computeAndDraw(Graphics g, int width, boolean drawIt)
    {
	int y = 0, x = 0, xMax = width;

	if( Message != null )
	{
	    FontMetrics fm = getFontMetrics(getFont());	
	    
	    y = fm.getAscent();
	    
	    // Delimiters come back as tokens so the spaces and punctuation stay in the rebuilt lines.
	    StringTokenizer st = new StringTokenizer(Message, "\n, \t-", true);

	    String line = "", word;
	    while( st.hasMoreTokens() )
	    {
		word = st.nextToken();

		if( word.equals("\n") )
		{
		    // Pushing x past the limit flushes the current line, and the newline itself is
		    // dropped.
		    x = xMax+1;
		    word = "";
		}
		else x = fm.stringWidth(line + word);

		if( x > xMax )	// no more fit on the screen..
		{
		    if( drawIt ) // ... so we draw that
			g.drawString(line, computeXpos(xMax, line,fm), y);

		    line = word;
		    y += fm.getHeight();
		    x = 0;
		}
		else
		    line += word;
	    }
	    // draw whats left
	    if( drawIt && line.length() > 0 )
		g.drawString(line, computeXpos(xMax, line, fm), y);

	    return y + fm.getDescent();
	}

	return 0;
    }

    private int computeXpos(int width, String line, FontMetrics fm)
    {
	return align == 1 ? (width-fm.stringWidth(line))/2 : 0;
    }

    public void paint(Graphics g)
    {
	computeAndDraw(g, getSize().width, true);
    }

    public static void main(String[] args)
    {
	Frame f = new Frame();
	f.add(new MultiLineLabel("ceci\nest un texte assez long qui ne doit "+
				 "pas tenir dans une"+
				 "petite fenêtre comme ça. Il lui faut "+
				 "de l'espace pour que ça aille bien."));
	f.setSize(100,100);
	f.setVisible(true);
    }
}
