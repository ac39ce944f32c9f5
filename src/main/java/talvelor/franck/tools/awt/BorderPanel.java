package talvelor.franck.tools.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;

/**
 * Panel drawing a 3D border, optionally with a title set into its top edge, and reserving room for
 * both through getInsets.
 */
public class BorderPanel extends Panel
{
  public String getVersion()
  {
    return "$Id: BorderPanel.java,v 1.1.1.1 2000/01/20 00:40:38 devuser Exp $";
  }

  //############################################################################
    //
    // Constructeurs
    //
    //############################################################################
  public BorderPanel() { }

  public BorderPanel(LayoutManager LM)
  {
    //--------------------------------------------------------------------------
        //
        // Constructeur avec un layout, sans bordure.
        //
        //--------------------------------------------------------------------------
    setLayout(LM);
    // A thickness of 0 makes paint draw neither border nor title.
    setBorderThickness(0);
  }



  //############################################################################
    //
    // Les parametres pour personnaliser le Border.
    //
    // Title : Chaine de Caracteres representant le titre du BorderPanel a
    // afficher. Si null, rien n'est affiche.
    // borderColor : Couleur pour le border. Si null, utilise la couleur de
    // fond de la fenetre.
    // borderThickness : epaisseur + env 2px
    // Raised : si true, le Border aura un look relev?
    // isOutlined : permet de mettre une simple etiquette de couleur autour
    // BorderEachChild : permet d'encadrer chacun des composants
    // myInsets : decale les composants a l'interieur du BorderPanel.
    //
    //############################################################################
  private String  title = null;
  public void     setTitle(String title)
  {
    this.title = title;
  }

  private Color borderColor = null;
  public void setBorderColor(Color BC)
  {
    borderColor = BC;
    if (isShowing()) {
      repaint();
    }
  }

  private int borderThickness = 2;
  public  void setBorderThickness(int BT)
  {
    borderThickness = BT;
    if (isShowing()) {
      invalidate();
      // Runs only while showing, when a parent is present; revalidating it applies the new insets.
      getParent().validate();
    }
  }
  public int  getBorderThickness()
  {
    return borderThickness;
  }

  private boolean Raised = true;
  public void setRaised(boolean R)
  {
    Raised = R;
    if (isShowing()) {
      repaint();
    }
  }

  private boolean isOutlined = false;
  public void setOutlined(boolean R)
  {
    isOutlined = R;
    if (isShowing()) {
      repaint();
    }
  }

  private boolean BorderEachChild = false;
  public void setBorderEachChild(boolean B)
  {
    BorderEachChild = B;
    if (isShowing()) {
      repaint();
    }
  }

  private Insets myInsets = null;
  public void setInsets(Insets myInsets)
  {
    // The caller's Insets object is changed in place: with a title, top grows by borderThickness +
    // 10 (top 5, thickness 2 gives 17). setTitle must come first for this to happen.
    if (title != null) {
      myInsets.top += borderThickness + 10;
    }
    this.myInsets = myInsets;
    if (isShowing()) {
      invalidate();
      getParent().validate();
    }
  }
  public void setInsets(int top,int left,int bottom,int right) {
    setInsets(new Insets(top,left,bottom,right));
  }
  public Insets getInsets()
  {
    // Explicit insets replace the computed ones completely.
    if (null != myInsets) {
      return myInsets;
    }

    // Default: the thickness on every side plus 10 on top for a title, e.g. thickness 2 with a
    // title gives (12, 2, 2, 2).
    int edge = borderThickness;
    int top  = edge;
    if (title != null) {
      top += 10;
    }
    return new Insets(top,edge,edge,edge);
  }

  public void paint(Graphics g)
  {
    //--------------------------------------------------------------------------
        //
        // Repeindre le border.
        //
        //--------------------------------------------------------------------------
    int yOffset = 0;
    FontMetrics fm = g.getFontMetrics();
    if (title != null) {
      // The border's top edge drops by half the font height so the title straddles it.
      yOffset = fm.getHeight()/2;
    }

    if (0 < borderThickness) {
      // Cr?er la couleur a peindre
      Color BC = getBackground();
      if (null != borderColor) {
        BC = borderColor;
      }
      //------------------------------------------------------------------------
            //
            // Peindre le Rectangle en 3D
            //------------------------------------------------------------------------
      if (BorderEachChild) {
        // Recbalancer le rectangle pour chacun des composants
        Component[] cc = getComponents();
        for (int ii=0; ii<cc.length; ii++) {
          if (cc[ii].isVisible()) {
            Point     cl = cc[ii].getLocation();
            Dimension cs = cc[ii].getSize();
            paint3DRect(g,BC,
              cl.x, cl.y,
              cs.width, cs.height,
              borderThickness,
              isOutlined,true,Raised);
          }
        }
      } else {
        // Un seul Rectangle autour du BorderPanel
        Dimension S = getSize();
        paint3DRect(g,BC,
          0, yOffset,
          S.width, S.height-yOffset,
          borderThickness,
          isOutlined,false,Raised);
      }
      if (title != null) {
        int xOffset = borderThickness+5;
        g.setColor(getBackground());
        // Blanks the border line behind the title, with 2 px to spare on the left.
        g.fillRect(xOffset-2,0,fm.stringWidth(title) + 2,fm.getHeight());
        g.setColor(getForeground());
        g.drawString(title,xOffset,fm.getAscent());
      }
    }
    // Called last so the children paint over the border.
    super.paint(g);
  }


  /**
   * Top and left edges use one shade, bottom and right the other; Raised puts the brighter shade
   * at the top left.
   */
  public void paint3DRect(Graphics g, Color BC,
                          int x, int y, int width, int height,
                          int Thickness,
                          boolean Outline, boolean Outside, boolean Raised)
  {
    //--------------------------------------------------------------------------
        //
        // Peindre un rectangle en 3D.
        //
        // x, y, width, height definissent le rectangle.
        // BC : couleur de base a utiliser.
        // Thickness : Epaisseur du trait utilise.
        // Outline : si true, ajoute un trait de couleur tout autour du
        // rectangle.
        // Outside : si true, le rectangle label depasse de la zone occupee.
        // Raised : si true, le rectangle a un look ``releve''
        //
        //--------------------------------------------------------------------------
    if (Outline) {
      // Outline mode draws two one-pixel rectangles offset by one and ignores Thickness and
      // Raised.
      g.setColor(BC.brighter());
      g.drawRect(x+1,y+1,width-2,height-2);
      g.setColor(BC.darker());
      g.drawRect(x,y,width-2,height-2);
    } else {
      if (Outside) {
        // Grows the rectangle by Thickness on every side: a child at (10,10) sized 50x20 with
        // thickness 2 gives (8,8) sized 54x24.
        x -= Thickness; y -= Thickness;
        width += 2*Thickness;
        height += 2*Thickness;
      }
      if (Raised) {
        g.setColor(BC.brighter());
      } else {
        g.setColor(BC.darker());
      }
      // Each pass draws one pixel further in, so Thickness lines make up the bevel.
      for (int ii=0; ii<Thickness; ii++) {
        g.drawLine(x+ii,y+ii, x+width-ii,y+ii);
        g.drawLine(x+ii,y+ii, x+ii,y+height-ii);
      }

      // Shifting up and left by one puts the bottom and right lines on the last row and column
      // inside width and height.
      x--;y--;

      if (Raised) {
        g.setColor(BC.darker());
      } else {
        g.setColor(BC.brighter());
      }
      for (int ii=0; ii<Thickness; ii++) {
        g.drawLine(x+    ii ,y+height-ii,x+width-ii,y+height-ii);
        g.drawLine(x+width-ii,y+      ii ,x+width-ii,y+height-ii);
      }
    }
  }
}
