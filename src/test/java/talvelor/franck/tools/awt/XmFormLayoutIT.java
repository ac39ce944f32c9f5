/*
 * Checks XmFormLayout, which places the children of a panel from string constraints that tie one
 * edge or centre to another child or to the form, with a pixel offset. The same constraints give
 * both the form's preferred size and the children's bounds once the form has a size. A child's
 * preferred size gives the dimensions it isn't stretched in.
 */
package talvelor.franck.tools.awt;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;
import org.junit.Test;

/** The geometry that the constraints of every window rest on. */
public class XmFormLayoutIT
{
	@Test
	public void placesChildrenByTheirAttachmentsAndSizesTheForm()
	{
		// d is attached to c, which is declared after it; b and d stretch between two attachments.
		Panel form = new Panel(new XmFormLayout(new String[] {
			"a.left=form.left+5", "a.top=form.top+5",
			"b.left=a.right+10", "b.right=form.right-5", "b.top=a.top",
			"d.top=a.bottom+5", "d.bottom=c.top-5", "d.left=form.left", "d.right=form.right",
			"c.hcenter=form.hcenter", "c.bottom=form.bottom-5",
			"e.right=b.right", "e.vcenter=d.vcenter" }));
		Canvas a = child(form, "a", 50, 20), b = child(form, "b", 30, 10), c = child(form, "c", 40, 20);
		Canvas d = child(form, "d", 60, 30), e = child(form, "e", 8, 6);

		// Width: a ends at 5+50=55, b starts at 65 and ends at 95, and 5 more gives 100. Height: a
		// ends at 25, d spans 30 to 60, c spans 65 to 85, and 5 more gives 90.
		assertEquals(new Dimension(100, 90), form.getPreferredSize());

		form.setSize(200, 150);
		// The panel is never shown, so the layout is run by hand after the size is set.
		form.doLayout();
		assertEquals(new Rectangle(5, 5, 50, 20), a.getBounds());
		assertEquals(new Rectangle(65, 5, 130, 10), b.getBounds());
		assertEquals(new Rectangle(80, 125, 40, 20), c.getBounds());
		assertEquals(new Rectangle(0, 30, 200, 90), d.getBounds());
		// d spans 30 to 120, since c's top is 150-5-20=125, so its vertical centre is 75 and e's
		// top is 75-3=72; e's right edge is b's right, 195, so its left is 187.
		assertEquals(new Rectangle(187, 72, 8, 6), e.getBounds());
	}

	/**
	 * The child is added under the name used in the constraints; its preferred size is the size
	 * the layout uses where no two opposite edges are attached.
	 */
	Canvas child(Panel form, String name, int width, int height)
	{
		Canvas c = new Canvas();
		c.setPreferredSize(new Dimension(width, height));
		form.add(name, c);
		return c;
	}
}
