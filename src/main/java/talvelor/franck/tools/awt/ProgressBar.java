package talvelor.franck.tools.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
   A progress bar component with configurable colors. It draws a progress bar
   coupled with a 3D frame. The frame is drawn in the progress background
   color. The updateBar() parameter must be a float in the range 0
   (0%) to 1 (100%).
*/
public class ProgressBar extends Canvas
{
    /**
     * Expected from 0 to 1; it starts at 0.
     */
    private float percentage;
    private Image offscreenImg;
    private Graphics offscreenG;
    private Color progressColor = Color.red;
    private Color progressBackground = Color.white;
    
    public ProgressBar()
    {
	super();
	
    }
    
    public ProgressBar(Color canvasColor, Color progressColor,
	Color progressBackground)
    {
	super();
	this.progressColor = progressColor;
	this.progressBackground = progressBackground;
	setBackground(canvasColor);
    }

    public void updateBar(float percentage)
    {
	this.percentage = percentage;
	repaint();
    }

    public void setCanvasColor(Color color)
    {
	setBackground(color);
    }

    public void setProgressColor(Color progressColor)
    {
	this.progressColor = progressColor;
    }

    public void setBackGroundColor(Color progressBackground)
    {
	this.progressBackground = progressBackground;
    }

    public void paint(Graphics g)
    {
	int width = 0, height = 0, inset = 4;
	int progressWidth = getSize().width;
	int progressHeight = getSize().height;
	// The buffer is 4 pixels smaller and drawn at offset 2, which leaves a border for the 3D
	// frame.
	offscreenImg = createImage(progressWidth-inset, progressHeight-inset);
	
	offscreenG = offscreenImg.getGraphics();
	

	width = offscreenImg.getWidth(this);
	height = offscreenImg.getHeight(this);

        // prepare buffer drawing
	offscreenG.setColor( progressBackground );
	offscreenG.fillRect(0, 0, width, height);
	offscreenG.setColor( progressColor );
	// For example, a 196-pixel buffer at 0.25 fills 49 pixels.
	offscreenG.fillRect(0, 0, (int)(width * percentage), height);
	// draw the string
	offscreenG.drawString( Integer.toString((int)(percentage*100)) + "%",
			       width/2 - 8, height/2 + 5);
	// and draw it again but in another color
	offscreenG.clipRect(0, 0, (int)(width * percentage), height);
	// The text is drawn again, clipped to the filled part, in the background colour. It then stays
	// readable over both the bar and the empty area.
	offscreenG.setColor( this.progressBackground );
	offscreenG.drawString( Integer.toString((int)(percentage*100)) + "%",
			       width/2 - 8, height/2 + 5);
	// draw 3d frame
	g.setColor( progressBackground );
	// A sunken frame in the progress background colour around the whole component.
	g.draw3DRect(getSize().width/2 - progressWidth/2, 0,
		     progressWidth-1, progressHeight-1, false);
	// finally draw our buffer
	g.drawImage(offscreenImg, inset/2, inset/2, this);
	offscreenG.dispose();
	
    }

    /**
     * The background is not cleared first, which avoids flicker on frequent updateBar calls.
     */
    public void update(Graphics g)
    {
	paint(g);
    }

 }
