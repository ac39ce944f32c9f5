package talvelor.franck.tools.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Implements a component similar to the motif separator widget.
 * This component lets you draw a line with "null zones" one both edges.
 * Line can be either horizontal or vertical.
 * The component is useful with custom layout managers, for example when you
 * want something like that :
 * <pre>
 *    +-----------------------------+
 *    |                             |
 *    |  -----------------  OK      |
 *    |                             |
 *    |  -----------------  Cancel  |
 *    |          ===================|
 *    |                             |
 *    |  _Help                      |
 *    |                             |
 *    +-----------------------------+
 * </pre>
 * The horizontal line and button 'Ok' lies in the same grid bag (in the gridbag layout)
 * and the same should apply to button Cancel and Help
 * your layour could look like something like :
 * <pre>
 * import franck.tools.awt.XmFormLayout;
 * 
 * String[] contraints = {
 * 	"topBox1.left=form.left+5",
 * 	"topBox1.right=topBox1.left-4",
 * 	"topBox1.top=form.top+5",
 * 	"topBox1.right=form.right-5",
 * 	"okButton.top=topBox1.top",
 * 	"okButton.right=form.right-5",
 * 	"topBox2.left=form.left+5",
 * 	"topBox2.right=topBox2.left-4",
 * 	"topBox2.top=topBox1.bottom+10",
 * 	"topBox2.right=form.right-5",
 * 	"cancelButton.top=topBox2.top",
 * 	"cancelButton.right=form.right-5",
 * 	"horizontalSep.left=form.left+5",
 * 	"horizontalSep.top=topBox1.bottom+((topBox2.top-topBox1.bottom)/2)",
 * 	"horizontalSep.right=form.right-5",
 * 	"horizontalSep.bottom=horizontalSep.top+2",
 * 	"bottomBox.left=horizontalSep.left",
 * 	"bottomBox.top=topBox2.bottom+10",
 * 	"bottomBox.right=horizontalSep.right",
 * 	"bottomBox.bottom=form.bottom-5",
 * 	"helpButton.top=bottomBox.top",
 * 	"helpButton.left=form.left+5",
 * }
 * 
 *   Frame f = new Frame ();
 *   f.setLayout (new XmFormLayout (contraints));
 *   Panel topPanel1 = new Panel (new GridLayout (1, 1, 5, 0));
 *   topPanel1.add (new Checkbox ("Base and Optional Packages", null, false));
 *   topPanel1.add (new Checkbox ("Build Host tools", null, true));
 *   f.add ("topBox1", topPanel1);
 *   Panel topPanel2 = new Panel (new GridLayout (1, 2, 5, 0));
 *   topPanel2.add (new Checkbox ("Target Compiler and Tools", null, true));
 *   topPanel2.add (new Checkbox ("Target C ++ Compiler and Libraries", null, false));
 *   f.add ("topBox2", topPanel2);
 * 	 f.add ("okButton", new Button ("Ok"));
 * 	 f.add ("cancelButton", new Button ("Cancel"));
 * 	 f.add ("horizontalSep",  new Separator (-1, 2, Separator.HORIZONTAL, 0, 0));
 * 	 f.add ("helpButton", new Button ("Help"));
 * 
 * 	 f.pack ();
 * 	 f.setVisible (true);
 * </pre>
 * A separator is a canvas that just draws a pair of lines. As a consequence,
 * the preferred size for a separator is the smallest size you can give it. You just have to set 
 * up an appropriate layout to build what you want. One more thing, some layouts such the XmFormLayout
 * propagate the autamatically the minimum and the preferred size of a component to their parents.
 * As stated earlier, this means the parent will be resized as small as it can be !
 * 
 * @see XmFormLayout
 */
public class Separator extends Canvas implements Serializable
{
	/**
	 * Orientation codes; setOrientation accepts only these two values, 0 and 1.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL   = 1;

	/**
	 * Only 0 or 1 is used here, but the constructor stores any value, and anything other than
	 * HORIZONTAL is drawn as vertical.
	 */
	private int		orientation;
	/**
	 * Held as width x height, so the length is width when horizontal and height when vertical.
	 */
	private Dimension	sepDim;
	private int		leftNullSpace;
	private int		rightNullSpace;

	
	public Separator ()
	{
		// A horizontal line 300 long and 4 thick, with no null zones.
		this (300, 4, HORIZONTAL, 0, 0);
	}

	/**
	 * Creates a separator of the given length and thickness along the given orientation.
	 * lt and rt are the null room on the edges; they are ignored (set to 0) when
	 * together they do not fit within len.
	 */
	public Separator (int len, int thickness, int orient, int lt, int rt)
	{
		orientation = orient;

		// The trims must leave at least one pixel of line. For example, with len 10, lt 5 and rt
		// 5, both become 0.
		if (rt + lt < len) 
		{
			leftNullSpace = lt;
			rightNullSpace = rt;
		}
		else
		{
			leftNullSpace =0;
			rightNullSpace =0;
		}

		if (orientation == HORIZONTAL)
			sepDim = new Dimension (len, thickness);
		else
			sepDim = new Dimension (thickness, len);

		// Applies the new size to the component and asks any parent to lay out again.
		sizeToFit ();
	}

	/**
	 * Returns the separator orientation.
	 */
	public int getOrientation ()
	{
		return orientation;
	}

	/**
	 * Change the separator line orientation.
	 */
	public void setOrientation (int orient)
	{
		if (orient > 1 || orient < 0)
			throw new IllegalArgumentException ("illegal orientation");

		// Swapping width and height keeps the same length and thickness along the new axis.
		if (orientation != orient)
		{
			orientation = orient;
			sepDim = new Dimension (sepDim.height, sepDim.width);
			sizeToFit ();
		}
	}

	/**
	 * Returns the width of the left side null zone.
	 */
	public int getLeftEdgeTrim ()
	{
		return leftNullSpace;
	}

	/**
	 * <br>Set the width (or height) of the empty space on the left background..
	 * if (rightNullSpace + t < separator length) then this space is seen as a null room.
	 * Otherwise the value is ignored, and if the current null rooms no longer fit
	 * within the length, the leftNullSpace and the rightNullSpace are set to 0.
	 */
	public void setLeftEdgeTrim (int t)
	{
		if (orientation == HORIZONTAL)
		{
			// If t does not fit, the old left trim is kept, unless the current pair already
			// overflows the length; then both are reset to 0. For example, with width 100, right
			// 30 and t 80, the call is ignored.
			if (rightNullSpace + t < sepDim.width)
			{
				leftNullSpace = t;
				sizeToFit ();
			} 
			else if (leftNullSpace+rightNullSpace >= sepDim.width) {
				rightNullSpace =0;
				leftNullSpace =0;
				sizeToFit ();
			}
		}
		else
		{
			if (rightNullSpace + t < sepDim.height)
			{
				leftNullSpace = t;
				sizeToFit ();
			}
			else if (leftNullSpace + rightNullSpace >= sepDim.height) {
				rightNullSpace =0;
				leftNullSpace =0;
				sizeToFit ();
			}
		}
	}

	/**
	 * Returns the width of the right side null zone.
	 */
	public int getRightEdgeTrim ()
	{
		return rightNullSpace;
	}

	/**
	 * set the width (or height) of the empty space on the right background..
	 * if (leftNullSpace + t < separator length) then this space is seen as a null room.
	 * Otherwise the value is ignored, and if the current null rooms no longer fit
	 * within the length, the leftNullSpace and the rightNullSpace are set to 0.
	 */
	public void setRightEdgeTrim (int t)
	{
		if (orientation == HORIZONTAL)
		{
			if (leftNullSpace + t < sepDim.width)
			{
				rightNullSpace = t;
				sizeToFit ();
			} 
			else if (leftNullSpace + rightNullSpace >= sepDim.width) {
				leftNullSpace =0;
				rightNullSpace =0;
				sizeToFit ();
			}

		}
		else
		{
			if (leftNullSpace + t < sepDim.height)
			{
				rightNullSpace = t;
				sizeToFit ();
			} 
			else if (leftNullSpace + rightNullSpace >= sepDim.height) {
				leftNullSpace =0;
				rightNullSpace =0;
				sizeToFit ();
			}
		}
	}

	/**
	 * Returns ta separator's line length
	 */
	public int getSepLength ()
	{
		if (orientation == HORIZONTAL)
			return sepDim.width;
		else
			return sepDim.height;
	}

	/**
	 * Set3 a  separator' line length
	 */
	public void setSepLength (int w)
	{
		// The length is updated first, so the trim checks below measure against the new length.
		if (orientation == HORIZONTAL)
			sepDim.width = w;
		else
			sepDim.height = w;

		// Re-applying the current trims zeroes both when they no longer fit. For example, with
		// trims of 30 and 30, a new length of 50 resets them.
		setLeftEdgeTrim (leftNullSpace);
		setRightEdgeTrim (rightNullSpace);
		sizeToFit ();
	}

	/**
	 * return the separator's thickness
	 */
	public int getSepThickness ()
	{
		if (orientation == HORIZONTAL)
			return sepDim.height;
		else
			return sepDim.width;
	}

	/**
	 * Set a separator thickness
	 */
	public void setSepThickness (int h)
	{
		if (orientation == HORIZONTAL)
			sepDim.height = h;
		else
			sepDim.width = h;

		setLeftEdgeTrim (leftNullSpace);
		setRightEdgeTrim (rightNullSpace);
		sizeToFit ();
	}

	/**
	 * return a separator's preferred size. The size is exactly the length
	 * and thickness set on the separator. That is, a separator is just a canvas without 
	 * smile... So, have a nice display, don't be shy to move/resize your 
	 * separator !
	 */
	public Dimension getPreferredSize ()
	{
		// This is the internal Dimension itself, and it is also the minimum size, so layouts
		// cannot shrink the separator below it.
		return sepDim;
	}

	/**
	 * Same as getPreferredSize.
	 */
	public Dimension getMinimumSize ()
	{
		return getPreferredSize ();
	}

	/**
	 * draw the separator's line.
	 * @param g the graphic context to paint 
	 */
	public void paint (Graphics g)
	{
		// Coordinates come from the actual bounds, not from sepDim, so a layout that stretches the
		// component stretches the line; the trims stay as fixed pixel offsets.
		Rectangle bbox      = getBounds ();
		Color     c         = getBackground ();
		Color     brighter  = c.brighter ();
		Color     darker    = c.darker ();	

		int x1,x2,y1,y2;
		if (orientation == HORIZONTAL)
		{
			x1 = 0+leftNullSpace;
			x2 = bbox.width-1-rightNullSpace;

			// The line sits just above the middle. For example, a height of 4 gives lines at y 1
			// and y 2.
			y2 = bbox.height / 2 - 1;
			y1 = y2;
		} 
		else
		{ 
			x1 = bbox.width / 2 - 1;
			x2 = x1;

			y1 = 0+leftNullSpace;
			y2 = bbox.height-1-rightNullSpace;
		}

		/* Draw the line */
		g.setColor (darker);
		// A darker line, then a brighter one a pixel below or to the right, gives an etched look.
		g.drawLine (x1, y1, x2, y2);
		g.setColor (brighter);

		if (orientation == HORIZONTAL) 
			g.drawLine (x1, y1 + 1, x2, y2 + 1);
		else				
			g.drawLine (x1 + 1, y1, x2 + 1, y2);
	}

	private void sizeToFit ()
	{
		// Without a parent, only the component's own size changes.
		setSize (getPreferredSize ());
		Component p = getParent ();
		if (p != null)
		{
			p.invalidate ();
			p.doLayout ();
		}
	}
}
