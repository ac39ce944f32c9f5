/*
 * Stand-in for Sun's JIMI image library (com.sun.jimi.core.util.GraphicsUtils), which no registry
 * serves: waits for an AWT image through a MediaTracker.
 */
package com.sun.jimi.core.util;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;

public class GraphicsUtils
{
	public static void waitForImage(Image img)
	{
		MediaTracker tracker = new MediaTracker(new Canvas());
		tracker.addImage(img, 0);
		try
		{
			tracker.waitForAll();
		}
		catch (InterruptedException e)
		{
		}
	}
}
