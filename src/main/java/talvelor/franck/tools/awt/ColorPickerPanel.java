package talvelor.franck.tools.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * A panel where the user picks a colour with the mouse: hues run across the palette, from white
 * at the top through the pure hue to black at the bottom, with a grey scale on the right. The
 * chosen colour is shown in the strip below the palette.
 */
public class ColorPickerPanel extends Panel
{
	static final int GREYS = 20;	// width of the grey scale
	static final int SAMPLE = 24;	// height of the chosen colour strip

	Color currentColor = Color.white;
	ColorChangingListener listener = null;

	public ColorPickerPanel()
	{
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { pick(e.getX(), e.getY()); }
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) { pick(e.getX(), e.getY()); }
		});
	}

	public void setColorChangingListener(ColorChangingListener l)
	{
		listener = l;
	}

	public Color getCurrentColor()
	{
		return currentColor;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(300, 150 + SAMPLE);
	}

	/**
	 * Colour of the palette at (x, y), or null outside it.
	 */
	Color colorAt(int x, int y)
	{
		int w = getSize().width - GREYS, h = getSize().height - SAMPLE;
		if (x < 0 || y < 0 || y >= h || x >= w + GREYS)
			return null;
		float level = (float) y / (h - 1);
		if (x >= w)
			return Color.getHSBColor(0, 0, 1 - level);
		float hue = (float) x / w;
		return level < 0.5f ? Color.getHSBColor(hue, 2 * level, 1) : Color.getHSBColor(hue, 1, 2 - 2 * level);
	}

	private void pick(int x, int y)
	{
		Color c = colorAt(x, y);
		if (c == null || c.equals(currentColor))
			return;
		currentColor = c;
		repaint();
		if (listener != null)
			listener.colorChanged(c);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		int width = getSize().width, h = getSize().height - SAMPLE;
		for (int x = 0; x < width; x++)
			for (int y = 0; y < h; y += 2)
			{
				g.setColor(colorAt(x, y));
				g.fillRect(x, y, 1, 2);
			}
		g.setColor(currentColor);
		g.fillRect(0, h + 4, width - 1, SAMPLE - 5);
		g.setColor(Color.black);
		g.drawRect(0, h + 4, width - 1, SAMPLE - 5);
	}
}
