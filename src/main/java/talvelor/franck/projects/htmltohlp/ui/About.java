/*
 * Modal "About" box for HtmlToHlp: a fixed-size, screen-centred dialog showing an image with
 * version and date labels laid over it, plus Close and Terms of Use buttons. The constructor
 * builds the widgets through makeGui, then hooks mouse listeners onto the image, then shows the
 * dialog. Clicking or hovering over one of three rectangles on the image opens a web or mail link
 * through BrowserControl, or switches to a hand cursor.
 */
package talvelor.franck.projects.htmltohlp.ui;

import talvelor.franck.tools.awt.AwtUtils;
import talvelor.franck.tools.awt.Icone;
import talvelor.franck.tools.awt.XmFormLayout;
import talvelor.franck.tools.rtfconv.Communs;
import talvelor.franck.tools.utils.BrowserControl;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cette classe implémente l'écran "A Propos" de HtmlToHlp.
 * 
 * @version 0.99h - 06/03/2002
 */

public class About extends Dialog implements ActionListener { 

  /**
   * Rectangles are in the image's own coordinates, because the mouse listeners sit on the image.
   * Their vertical bands (166-176, 186-196, 222-234) do not overlap.
   */
  Rectangle rectFr = new Rectangle(19, 166, 178, 11);
  Rectangle rectEn = new Rectangle(19, 186, 233, 11);
  Rectangle rectMail = new Rectangle(20, 222, 114, 13);

  String urlWebFr = "http://www.htmltohlp.example/javadoc";
  String urlWebEn = "http://www.htmltohlp.example/javadoc/indexe.htm%6C";
  String urlMail = "mailto:contact@htmltohlp.example";

  Frame frame;

  Icone image;

  String iconPath;

  /**
   * Constructeur de l'écran About
   */

  public About(Frame f, String iconPath) {
    super(f, "About HtmlToHlp...", true);
    frame = f;
    this.iconPath = iconPath;

    // Closing the window only hides the dialog; it is not disposed.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { 
        setVisible(false);
      }
    });

    // Must come before the listener registration below, because image is only assigned inside
    // makeGui; otherwise the calls would fail on null.
    makeGui();
 
    image.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me) { 
        checkMouseClick(me);
      }
    });

    image.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent me) { 
        updateCursor(me);
      }
    });

    // The dialog is modal, so this call blocks and the constructor returns only after the dialog
    // is hidden.
    setVisible(true);
  }

  /**
   * Création de l'interface
   * 
   */
  
  public void makeGui() {
    // Each constraint refers to a component by the name given to add(). Version and date sit 61
    // pixels below the image top, drawn over it.
    String[] contraintes = {
      "image.top=form.top","image.left=form.left","image.right=form.right",
      "version.left=image.left+48","version.top=image.top+61",
      "date.right=form.right-6","date.top=image.top+61",
      "button.bottom=form.bottom-5","button.right=form.right-6",
      "tou.bottom=form.bottom-5","tou.left=form.left+6"
    };
    setLayout(new XmFormLayout(contraintes));
    Button btn = new Button(" Close ");
    btn.addActionListener(this);
    btn.setActionCommand("close");
    add("button",btn);

    add("tou",btn = new Button(" Terms of Use... "));
    btn.addActionListener(this);
    btn.setActionCommand("license");

    add("version", new Label(Communs.NumVersion));
    add("date", new Label(Communs.DateVersion, Label.RIGHT));
    // iconPath is concatenated as is, so it must end with a separator, as in main.
    add("image",image = new Icone(AwtUtils.getImageResource(iconPath+"about.gif", frame)));

    pack();
    // Replaces the packed size with a fixed 273x311.
    setSize(273,311);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();

    // Centres the dialog: on a 1024x768 screen this gives (375, 228).
    setLocation(new Point((screenSize.width - frameSize.width) / 2,     (screenSize.height - frameSize.height) / 2));
    setResizable(false);
  }

  /**
   * Actions 
   */

  public void actionPerformed(ActionEvent ae) {
    String command = ae.getActionCommand();
    if (command.equals("close")) setVisible(false);
    else if (command.equals("license")) {
      // Uses the constructor without a marker. Choosing "I Do Not Agree" there calls System.exit
      // and ends the whole program.
      Agreement ag = new Agreement(frame, Communs.licenseFilePath);
      ag.setVisible(true);
    }

    else if (command.equals("mailto")) {
      BrowserControl.displayURL(urlMail);
    }
  }

  /**
   * Active le curseur si on passe sur une zone cliquable
   */

  void updateCursor(MouseEvent me) { 

    if (rectFr.contains(me.getPoint()) ||
        rectEn.contains(me.getPoint()) ||
        rectMail.contains(me.getPoint())) {
      // The cursor is set on the dialog, which the image inherits.
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    } else {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Lance "à la main" le navigateur par defaut
   */

  void checkMouseClick(MouseEvent me) { 
    // Checked in the same order as updateCursor. A click outside all three rectangles does
    // nothing.
    if (rectFr.contains(me.getPoint())) BrowserControl.displayURL(urlWebFr);
    else if (rectEn.contains(me.getPoint())) BrowserControl.displayURL(urlWebEn);
    else if (rectMail.contains(me.getPoint())) BrowserControl.displayURL(urlMail);
  }

  /**
   * Pour tester
   * @param args Args de la ligne de commande (aucun)
   */
  
  public static void main(String args[]) { 
    Frame f = new Frame();
    f.setSize(100, 100);
    f.setVisible(true);
    new About(f, "G:\\HtmlToHlp\\lib\\allimant\\franck\\projects\\htmltohlp\\icons\\");
  }
}
