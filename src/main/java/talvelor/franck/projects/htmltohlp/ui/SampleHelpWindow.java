package talvelor.franck.projects.htmltohlp.ui;

import talvelor.franck.tools.awt.MultiLineLabel;
import talvelor.franck.tools.awt.XmFormLayout;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
  SampleHelpWindow.java
  Fen\u00eatre servant \u00e0 d\u00e9finir une partie non d\u00e9filante et les
  dimensions et position souhait\u00e9es pour la fen\u00eatre d'aide.
 */

public class SampleHelpWindow extends Frame {

  /**
   * Action command carried by the accept button's events, for listeners to match on.
   */
  public final static String SIZE_AND_POS_ACCEPTED = "size_and_pos_accepted";

  Label nonScrollingArea;
  MultiLineLabel sampleText;

  Label parameters1;
  Label parameters2;

  Button acceptButton;

  /**
   * Twips are pixels times this factor. With 15, a 400-pixel width shows as 6000 twips.
   */
  int pixToTwips;

  /**
   Constructeur
   @param title Titre de la fen\u00eatre
   @param props Les dimensions et positions initiales voulues en pixels
   @param nsaColor Couleur de fond de la nsa
   @param windowColor Couleur de fond de la fen\u00eatre
   @param pixToTwips Facteur pour l'affichage des twips
   @param iconImage Ic\u00f4ne pour la fen\u00eatre
   */
  
  public SampleHelpWindow(String title, Rectangle props, Color nsaColor, Color windowColor, int pixToTwips, Image iconImage) {
    super(title);
    if (iconImage!=null) setIconImage(iconImage);
    
    this.pixToTwips = pixToTwips;
    
    // Resize and move events can arrive before addContent has built the labels. updateParameters
    // checks for null to cover that.
    addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) { 
          updateParameters();
        }
        public void componentMoved(ComponentEvent e) { 
          updateParameters();
        }
      });
      
      setLocation(props.x, props.y);
      setSize(props.width, props.height);
      // Must run before the two colour setters, which use the labels created here.
      addContent();
      setWindowColor(windowColor);
      setNsaColor(nsaColor);
      // pack recomputes the size from the layout's preferred sizes, so the size from props is set
      // again after it.
      pack();
      setSize(props.width, props.height);
    }

  /**
    Cr\u00e9e la partie visuelle
    */

  private void addContent() { // Contenu de la fen\u00eatre

    Font stdFont = new Font("dialog", Font.PLAIN, 11);

    String[] contraintes = {
      "nonScrollingArea.top=form.top","nonScrollingArea.left=form.left","nonScrollingArea.right=form.right",
      "sampleText.top=nonScrollingArea.bottom-1","sampleText.left=form.left","sampleText.right=form.right",
      "sampleText.bottom=parameters1.top","parameters1.left=form.left","parameters1.right=form.right",
      "parameters1.bottom=parameters2.top","parameters2.left=form.left","parameters2.right=form.right",
      "parameters2.bottom=acceptButton.top-2","acceptButton.hcenter=form.hcenter","acceptButton.bottom=form.bottom-5"
    };

    setLayout(new XmFormLayout(contraintes));
    
    setBackground(SystemColor.control);

    nonScrollingArea = new Label("Non Scrolling Area", Label.CENTER);

    sampleText = new MultiLineLabel("\nMove an size this window, then click\n\"Accept window parameters\" to save values.", Label.CENTER);

    nonScrollingArea.setFont(new Font("dialog", Font.BOLD, 11));
    sampleText.setFont(stdFont);

    // Panneau noir avec une marge de 1 pixel servant de bordure
    Panel p = new Panel(new GridLayout(1, 1, 0, 0)) {
      // The 1-pixel insets leave the black panel background showing as a border around the label.
      public Insets getInsets() {
        return new Insets(1, 1, 1, 1);
      }
    };
    
    p.setBackground(Color.black);
    p.add(nonScrollingArea);
    add("nonScrollingArea", p);

    p = new Panel(new GridLayout(1, 1, 0, 0)) {
      public Insets getInsets() {
        return new Insets(1, 1, 1, 1);
      }
    };
    
    p.setBackground(Color.black);
    p.add(sampleText);
    add("sampleText", p);

    parameters1 = new Label("", Label.CENTER);
    add("parameters1", parameters1);
    parameters2 = new Label("", Label.CENTER);
    add("parameters2", parameters2);

    parameters1.setFont(stdFont);
    parameters2.setFont(stdFont);
    
    acceptButton = new Button("Accept current size and position");
    acceptButton.setActionCommand(SIZE_AND_POS_ACCEPTED);
    add("acceptButton", acceptButton);
  }
  
  /** Fixe la couleur de fond de la NSA
    */

  public void setNsaColor(Color c) {
    nonScrollingArea.setBackground(c);
  }

    /**
      Fixe la couleur de fond de la fen\u00eatre
    */

    public void setWindowColor(Color c) {
      // The window colour goes to sampleText, the same component that getWindowComponent returns.
      sampleText.setBackground(c);
    }

  /**
    Donne l'objet Component correspondant \u00e0 l'\u00e9cran
    @return Composant correspondant \u00e0 l'\u00e9cran
    */

  public Component getWindowComponent() {
    return sampleText;
  }

  /**
    Donne l'objet Component correspondant \u00e0 la partie non-d\u00e9filante
    @return Composant correspondant \u00e0 la partie non d\u00e9filante
    */

  public Component getNsaComponent() {
      return nonScrollingArea;
  }
  
  /** Ajout d'un observeur au bouton d'acceptation de la position et des dimensions
   * @param acceptListener Listener \u00e0 installer
   */
  
  public void addAcceptListener(ActionListener acceptListener) {
    // A null listener is ignored.
    if (acceptListener!=null) {
      acceptButton.addActionListener(acceptListener);
    }
  }

  /** Met \u00e0 jour les param\u00e8tres affich\u00e9s dans la fen\u00eatre
   */
  
  public void updateParameters() {
    // Bounds of this top-level frame, so x and y are screen positions. A width of 400 with a
    // factor of 15 shows 6000 twips.
    Rectangle r = getBounds();
    if (r!=null && parameters1!=null && parameters2!=null) {
      parameters1.setText("Top Left Corner : ("+r.x+","+r.y+")"+
                                   " - Width x Height in pixels : "+r.width+" x "+r.height);

      parameters2.setText("Width x Height in twips : "+(r.width*pixToTwips)+" x "+(r.height*pixToTwips));
    }
  }
}
