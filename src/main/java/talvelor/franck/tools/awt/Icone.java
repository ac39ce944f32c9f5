package talvelor.franck.tools.awt;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
   An icon is an image in this package. It is especially used as   
   constraint of the message dialog. You only have to pass a file 
   containing the image as constructor argument.<br>
   Note: for the dialog, allowed image file formats are JPEG and GIF.
*/
public class Icone extends Canvas
{
	/**
	   The image is here...
	*/
	Image ImageIcone;

	/**
	   Build a new Icon from the image file path_image.<br>
	   Note: for dialog boxes, allowed formats are JPEG and GIF.
	   @param path_image the filename of the image.
	*/
	public Icone(String path_image)
	{
	    super();
	    ImageIcone = AwtUtils.getImageResource(path_image, this);	    
	}

	/**
	   Use a preloaded icon.
	   @param icon the preloaded icon.
	*/
	public Icone(Image icon)
	{
		ImageIcone = icon;
	}

	/**
	   Retrieves the image of this icon.
	   @return the Image instance.
	*/
	public Image getImage()
	{
		return ImageIcone;
	}

	public Dimension getPreferredSize()
	{
	    return getMinimumSize();
	}

	/**
	 * Image sizes are -1 until loading reports them, and this component is then told through
	 * imageUpdate. With no image the size stays 0x0.
	 */
	public synchronized Dimension getMinimumSize()
	{
		Dimension d = new Dimension();
		if (ImageIcone != null)
		{
			d.width = ImageIcone.getWidth(this);
			d.height = ImageIcone.getHeight(this);
		}

		return d;
	}

	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
	{
		// Once the loader reports width or height, the parent lays out again so that it picks up
		// the new preferred size.
		if ((flags & (WIDTH | HEIGHT)) != 0)
		{
			// image size is known at this point
		    Container parent = getParent();
		    if( parent != null )
			parent.doLayout();
		}
		// The superclass keeps normal repainting and returns whether further updates are wanted.
		return super.imageUpdate(img, flags, x, y, w, h);
    }

	public void paint(Graphics g)
	{
		// Drawn at its natural size from the top-left corner, without scaling.
		if (ImageIcone != null)
		    g.drawImage(ImageIcone, 0, 0, ImageIcone.getWidth(this), ImageIcone.getHeight(this), this);
	}
}
