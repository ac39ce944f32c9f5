package talvelor.franck.tools.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AwtUtils
{

  /**
   * Starts at the parent, so c itself is never returned even when it is a Frame; null when no
   * ancestor is a Frame.
   */
  public static Frame getTopFrame(Component c)
  {
    if (c == null) {
      return null;
    } else {
      do {
        c = c.getParent();
      } while ((c != null) && ! (c instanceof Frame));
      return (Frame) c;
    }
  }

  public static void centerWindowOnScreen(Window f)
  {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Screen 1024x768 and window 400x300 give (312, 234); a window larger than the screen gets
    // negative coordinates.
    f.setLocation((d.width - f.getSize().width) / 2,
      (d.height - f.getSize().height) / 2);
  }

  public static void forcerResizePourJView(Component c)
  {
    // Only under a Microsoft Java VM; each call grows the component by one pixel in both
    // directions.
    if (System.getProperty("java.vendor").startsWith("Microsoft")) {
      Dimension d = c.getSize();
      c.setSize(d.width + 1, d.height + 1);
    }
  }

  // Image management ########################################

  public static Image loadImage(String imageFile)
  {
    return loadImage(null, imageFile, -1, -1);
  }

  public static Image loadImage(Component c, String imageFile)
  {
    return loadImage(c, imageFile, -1, -1);
  }

  public static Image loadImage(String imageFile, int width, int height)
  {
    return loadImage(null, imageFile, width, height);
  }

  public static Image loadImage(Component c, String imageFile, int width, int height)
  {
    // retrieve image
    Image img = Toolkit.getDefaultToolkit().getImage(imageFile);
    if (img == null) {
      System.out.println("AwtUtils : Error occured while loading image " + imageFile);
      return null;
    }
    return loadImage(c, img, width, height);
  }

  public static Image loadImage(Component c, Image img, int width, int height)
  {
    Component mdc = c;
    if (mdc == null) {
      mdc = new Panel();
    }

    // scale image if needed
    if ((width > 0) || (height > 0)) {
      // A positive width or height triggers scaling; a -1 for the other dimension keeps the aspect
      // ratio.
      img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }

    // Load image
    MediaTracker trk = new MediaTracker(mdc);
    trk.addImage(img, 0);
    try {
      trk.waitForAll();
      if (trk.isErrorAny()) {
        System.err.println("AwtUtils.loadImage() : Error(s) occured while loading image");
        img = null;
      }
    } catch (InterruptedException ie) {
      System.err.println("AwtUtils.loadImage() : interrupted while loading image");
      img = null;
    }

    // Return the done job :)
    return img;
  }


  public static Image getImageResource(String resourceName, Component component)
  {
    Image image = null;

    // le fichier image est dans le jar, donc on va le chercher par la classe. The class of this
    // package finds it even when the component is a java.awt class, whose module would not.
    InputStream is = AwtUtils.class.getResourceAsStream(resourceName);
    if (is != null) {
      // on lit le fichier comme s'il s'agissait d'un flux et on le met dans
      // un stream en memoire, sans quoi createImage ne marche pas.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try {
        int read;
        // The whole resource is copied into memory, one byte per read.
        while ((read = is.read()) >= 0) {
          baos.write(read);
        }
        is.close();
        // createImage decodes asynchronously; the tracker wait means the image is fully loaded on
        // return. Null is returned if the resource is missing or reading fails.
        image = Toolkit.getDefaultToolkit().createImage(baos.toByteArray());

        // on fait comme MediaTracker
        if (component != null) {
          MediaTracker trk = new MediaTracker(component);
          trk.addImage(image,0);
          try {
            trk.waitForAll();
          } catch (InterruptedException ie) {
            // on fait rien (devra JAMAIS arriver)
          }
        }
      } catch (IOException ioe) {
        System.err.println("AwtUtils : cannot load image resource '" + resourceName + "' " + ioe);
      }
    } else {
      System.err.println("AwtUtils : cannot find image resource : '" + resourceName + "'");
    }

    return image;

  }

}
