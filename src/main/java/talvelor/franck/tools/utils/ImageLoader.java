/*
 * Loads an image file synchronously through the AWT toolkit and blocks until loading finishes.
 * getImage returns null on a load error or interruption.
 */
package talvelor.franck.tools.utils;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;


public class ImageLoader
{
private String imageFile = null;

public ImageLoader(String imageFile)
	{
	this.imageFile = imageFile;
	}

public Image getImage()
	{
	// MediaTracker needs a component to track against, so a temporary Frame serves and is disposed
	// before returning.
	Frame tempFrame = new Frame();
	Image image = Toolkit.getDefaultToolkit().getImage(imageFile);
	MediaTracker md = new MediaTracker(tempFrame);

	md.addImage(image, 1);
	try
	{
		md.waitForAll();

		if (md.isErrorAny())
			{
			System.out.println("ImageLoader : Cannot load image "+imageFile);
			image = null;
			}
	}
	catch (InterruptedException e)
	{
		System.out.println("ImageLoader : Cannot load image "+imageFile+". Loading interrupted.");
	    image = null;
	}
	tempFrame.dispose();
	return image;
	}
}
