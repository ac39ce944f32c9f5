package talvelor.franck.tools.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A form layout: each child, added with add(name, component), has its edges attached to the edges
 * of other children or of the form (the container inside its insets). A constraint reads
 * "child.edge=target.edge", optionally followed by "+N" or "-N" pixels; the edges are left, right,
 * top, bottom, hcenter and vcenter, and the target "form" is the container. A side with no
 * attachment follows from the other side and the child's preferred size; a child with no
 * attachment on an axis sits at the form's start. Constraints may refer to children in any order.
 */
public class XmFormLayout implements LayoutManager
{
	private static final String[][] EDGES = { { "left", "right", "hcenter" }, { "top", "bottom", "vcenter" } };

	private Hashtable children = new Hashtable();		// name -> Component
	private Hashtable attachments = new Hashtable();	// "child.edge" -> { target, edge, offset }

	public XmFormLayout(String[] constraints)
	{
		for (int idx = 0; idx < constraints.length; idx++)
		{
			String c = constraints[idx];
			int eq = c.indexOf('=');
			String target = c.substring(eq + 1).trim();
			int dot = target.lastIndexOf('.');
			int sign = Math.max(target.indexOf('+', dot), target.indexOf('-', dot));
			int offset = 0;
			if (sign > 0)
			{
				offset = Integer.parseInt(target.substring(sign + 1).trim());
				if (target.charAt(sign) == '-')
					offset = -offset;
				target = target.substring(0, sign).trim();
			}
			attachments.put(c.substring(0, eq).trim(), new Object[] { target.substring(0, dot), target.substring(dot + 1), Integer.valueOf(offset) });
		}
	}

	public void addLayoutComponent(String name, Component comp)
	{
		children.put(name, comp);
	}

	public void removeLayoutComponent(Component comp)
	{
		for (Enumeration e = children.keys(); e.hasMoreElements();)
		{
			Object name = e.nextElement();
			if (children.get(name) == comp)
				children.remove(name);
		}
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		Insets in = parent.getInsets();
		return new Dimension(preferredExtent(0) + in.left + in.right, preferredExtent(1) + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		Dimension size = parent.getSize();
		Hashtable xSpans = new Hashtable(), ySpans = new Hashtable();
		for (Enumeration e = children.keys(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			double[] x = span(name, 0, size.width - in.left - in.right, xSpans);
			double[] y = span(name, 1, size.height - in.top - in.bottom, ySpans);
			int left = (int) Math.round(x[0]), top = (int) Math.round(y[0]);
			((Component) children.get(name)).setBounds(in.left + left, in.top + top,
				Math.max(0, (int) Math.round(x[1]) - left), Math.max(0, (int) Math.round(y[1]) - top));
		}
	}

	/**
	 * Every edge is a linear function of the form's extent, so laying the children out for two
	 * extents gives, for each child, the smallest extent at which it fits at its preferred size
	 * inside the form.
	 */
	private int preferredExtent(int axis)
	{
		final double big = 1000;
		Hashtable spans0 = new Hashtable(), spans1 = new Hashtable();
		double extent = 0;
		for (Enumeration e = children.keys(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			double[] s0 = span(name, axis, 0, spans0);
			double[] s1 = span(name, axis, big, spans1);
			double startSlope = (s1[0] - s0[0]) / big, endSlope = (s1[1] - s0[1]) / big;
			if (startSlope > 0)
				extent = Math.max(extent, -s0[0] / startSlope);
			if (endSlope < 1)
				extent = Math.max(extent, s0[1] / (1 - endSlope));
			if (endSlope > startSlope)
				extent = Math.max(extent, (preferred(name, axis) - (s0[1] - s0[0])) / (endSlope - startSlope));
		}
		return (int) Math.ceil(extent);
	}

	private int preferred(String name, int axis)
	{
		Dimension d = ((Component) children.get(name)).getPreferredSize();
		return axis == 0 ? d.width : d.height;
	}

	/**
	 * @return the child's start and end on the axis, for the given form extent
	 */
	private double[] span(String name, int axis, double extent, Hashtable spans)
	{
		double[] s = (double[]) spans.get(name);
		if (s != null)
			return s;
		int pref = preferred(name, axis);
		// Placed first, so that a circular attachment ends on this default instead of looping.
		spans.put(name, new double[] { 0, pref });
		Double start = edge(name, EDGES[axis][0], axis, extent, spans);
		Double end = edge(name, EDGES[axis][1], axis, extent, spans);
		Double center = edge(name, EDGES[axis][2], axis, extent, spans);
		if (start != null && end != null)
			s = new double[] { start.doubleValue(), end.doubleValue() };
		else if (start != null)
			s = new double[] { start.doubleValue(), start.doubleValue() + pref };
		else if (end != null)
			s = new double[] { end.doubleValue() - pref, end.doubleValue() };
		else if (center != null)
			s = new double[] { center.doubleValue() - pref / 2.0, center.doubleValue() + pref / 2.0 };
		else
			s = new double[] { 0, pref };
		spans.put(name, s);
		return s;
	}

	/**
	 * @return the position the child's edge is attached to, or null when it is not attached
	 */
	private Double edge(String name, String edge, int axis, double extent, Hashtable spans)
	{
		Object[] a = (Object[]) attachments.get(name + "." + edge);
		if (a == null)
			return null;
		String target = (String) a[0];
		double[] s;
		if (target.equals("form"))
			s = new double[] { 0, extent };
		else if (children.containsKey(target))
			s = span(target, axis, extent, spans);
		else
			return null;
		String targetEdge = (String) a[1];
		double position = targetEdge.equals(EDGES[axis][0]) ? s[0]
			: targetEdge.equals(EDGES[axis][1]) ? s[1] : (s[0] + s[1]) / 2;
		return Double.valueOf(position + ((Integer) a[2]).intValue());
	}
}
