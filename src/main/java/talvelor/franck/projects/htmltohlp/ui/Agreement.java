package talvelor.franck.projects.htmltohlp.ui;

import talvelor.franck.tools.awt.AwtUtils;
import talvelor.franck.tools.awt.Separator;
import talvelor.franck.tools.awt.TextFileViewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Cette classe affiche un fichier texte et demande à l'utilisateur de l'accepter
 * pour continuer. Un fichier marqueur peut être écrit lorsque l'utilisateur
 * accepte
 */

public class Agreement extends Dialog implements ActionListener {
  /**
   * Null means acceptance writes no marker file.
   */
  String marker;

  /**
   * Constructeur simple; ne crée pas de fichier marqueur
   * 
   * @param f Le Frame courant
   * @param licenseFile Fichier de licence à afficher
   */

  public Agreement(Frame f, String licenseFile) {
    this(f, licenseFile, null);
  }

  /**
   * Autre constructeur générique, avec chemin de fichier marqueur.
   * @param f La Frame courante
   * @param licenseFile Fichier de licence à afficher
   * @param marker Nom du fichier marqueur écrit en cas d'acceptation (peut être null)
   */

  public Agreement(Frame f, String licenseFile, String marker) {
    super(f, "License Agreement", true);

    this.marker = marker;
    makeGui(licenseFile);

    // Closing the window counts as refusal and exits the program.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) { 
        noAgree();
      }
    });
  }
    
  /**
   * Teste si le marqueur de licence existe
   * @param markerFileName Chemin du fichier marqueur
   * @return true si le marqueur existe ; false sinon
   */
  
  public static boolean markerExists(String markerFileName) {
    // Only existence is checked and the content is ignored, so any file at this path counts as
    // accepted.
    File f = new File(markerFileName);
    return f.exists();
  }

  /**
   * Création de l'interface
   * 
   * @param licenseFile Fichier contenant la licence affichée
   */
  
  public void makeGui(String licenseFile) {
    String[] contraintes = {
      "topLabel.top=form.top+5","topLabel.left=form.left+5","topLabel.right=form.right-5",
      "viewer.top=topLabel.bottom+5","viewer.bottom=sep.top-10","viewer.left=form.left+5","viewer.right=form.right-5",
      "sep.left=form.left+5","sep.right=form.right-5","sep.bottom=buttonBox.top-10",
      "buttonBox.hcenter=form.hcenter","buttonBox.bottom=form.bottom-5"
    };

    setLayout(new BorderLayout(10,10));
    setBackground(SystemColor.control);

    TextFileViewer tfw = new TextFileViewer(licenseFile);
    tfw.setFont(new Font("courier",Font.PLAIN,12));

    Label l = new Label("Please read this carefully before using HtmlToHlp :",Label.CENTER);
    l.setFont(new Font("dialog",Font.BOLD,12));
    add("North",l);

    add("Center",tfw);

    Panel p0 = new Panel(new BorderLayout(0,0));
    p0.add("North",new Separator());

    // A one-row GridLayout gives both buttons the same width.
    Panel p = new Panel(new GridLayout(1,2,10,10));

    Button b;
    p.add(b = new Button("I Agree"));
    b.addActionListener(this);
    b.setActionCommand("agree");

    p.add(b = new Button("I Do Not Agree"));
    b.addActionListener(this);
    b.setActionCommand("not agree");

    // FlowLayout keeps the button pair at its preferred size, centred, with 10 pixels above and
    // below.
    Panel p1 = new Panel(new FlowLayout(FlowLayout.CENTER,0,10));
    p1.add(p);

    p0.add("Center",p1);
    add("South",p0);

    pack();
    // Sizing after pack replaces the packed size, and centring then uses 500x500.
    setSize(500,500);
    AwtUtils.centerWindowOnScreen(this);
  }

  /**
   * Fixe la visibilité de la boîte de dialogue
   * 
   * @param av Si true, la boîte est affichée
   */
  
  public void setVisible(boolean av) {
    super.setVisible(av);
    // The AwtUtils pass runs only when showing, after the superclass has made the dialog visible.
    if (av) {
      AwtUtils.forcerResizePourJView(this);
    }
  }

  /**
   * Implémentation du listener
   * @param ae L'évènement en provenance
   */
  
  public void actionPerformed(ActionEvent ae) {
    String command = ae.getActionCommand();

    if (command.equals("agree")) agree();
    else if (command.equals("not agree")) noAgree();
  }
  
  /**
   * Quitte le programme
   */
  
  final void noAgree() {
    // Exits with status 0 even though the user refused.
    System.exit(0);
  }

  /**
   * En accepte les termes, écrit le fichier marqueur et 
   * fermer la boîte de dialogue
   */

  private void agree() {
    // The dialog is closed before the marker is written, so a write failure cannot keep it open.
    // The failure is only printed to stderr and the acceptance stands.
    setVisible(false);
    dispose();
    if (marker==null) return;
    // On écrit le fichier marqueur
    try {
      BufferedWriter bw = new BufferedWriter(new FileWriter(marker));
      // The marker holds "Done " followed by the current date. markerExists never reads it.
      bw.write("Done "+new Date());
      bw.close();
    }
    catch(IOException ioe) {
      System.err.println("Marker Error : "+ioe);
    }
  }

  /**
   * Pour tester
   * @param args Arguments de la ligne de commande (aucun)
   */
  
  public static void main(String args[]) {
    Frame f = new Frame();
    f.setSize(100,100);
    f.setVisible(true);
    if (!Agreement.markerExists("f:\\temp\\marker.txt")) {
      Agreement a = new Agreement(f,"F:\\Temp\\perl\\manual\\index.html","f:\\temp\\marker.txt");
      a.setVisible(true);
    }
  }
}
