package talvelor.franck.projects.htmltohlp.ui;

import talvelor.franck.tools.awt.Separator;
import talvelor.franck.tools.awt.XmFormLayout;
import talvelor.franck.tools.awt.options.OptionGroup;
import talvelor.franck.tools.awt.options.StringListOption;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Cette classe implémente la liste d'exclusion des fichiers à convertir
 */
 
public class ExclusionList extends Dialog implements ActionListener, ItemListener{

  /**
   * Holds the exclusion entries, bound to optionId within optionGroup.
   */
  private StringListOption fileListOption;
  private Button remove;
  /**
   * Stays null until setDirectory is called. While null, the file dialog opens wherever it
   * chooses.
   */
  private String directory=null;
  private FileDialog fd;

  private OptionGroup optionGroup;
  private String optionId;
  /**
   * The list as it was when the dialog was shown, put back by Cancel.
   */
  private String shownValue;

  /** Constructeur simple. Crée une nouvelle fenêtre (modale)
   * @param parent Fenêtre parente
   * @param optionGroup Groupe d'options auquel appartient la liste
   * @param optionId Identifiant de l'option
   * @param value Valeur initiale de la liste
   */

  public ExclusionList(Frame parent, OptionGroup optionGroup, String optionId, String value) {
    super(parent,"Exclusion list",true);

    this.optionGroup = optionGroup;
    this.optionId = optionId;

    fd = new FileDialog(parent,"Select a file to exclude");

    creerGui(value);    // Construction de la GUI
  }

  /**
   * Fixe le répertoire où aller chercher en priorité les fichiers à exclure
   * @param directory Répertoire : soit un fichier (dans ce cas ses ascendants sont utilisés)
   * soit un répertoire où chercher les fichiers.
   */

  public void setDirectory(String directory) {
    // A path that is not an existing directory is replaced by its parent, e.g.
    // "C:\site\index.html" becomes "C:\site". A bare name has no parent, so directory becomes
    // null.
    File file = new File(directory);
    if (!file.isDirectory()) {
      directory = file.getParent();
    }
    this.directory = directory;
  }

  /**
   * Supprime tous les éléments de la liste des exclusions
   */
  
  public void clearList() {
    fileListOption.clear();
  }

  /**
   * Construit l'interface graphique
   * @param value Valeur initiale de la liste
   */
  
  private void creerGui(String value) {
    String[] contraintes = {
      "topLabel.left=form.left+5","topLabel.right=buttonBox.left-5","topLabel.top=form.top+5",
      "buttonBox.right=form.right-5","buttonBox.top=list.top",
      "list.left=form.left+5","list.top=topLabel.bottom+5","list.right=buttonBox.left-5","list.bottom=sep.top-10",
      "sep.left=form.left+5","sep.right=form.right-5","sep.bottom=buttons.top-10",
      "buttons.right=form.right-5","buttons.bottom=form.bottom-5"
    };
    
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent we) { 
          fermerFenetre();
        }
      });
    setLayout(new XmFormLayout(contraintes));
    
    add("topLabel",new Label("HtmlToHlp will not convert these files :"));

    Panel bb = new Panel(new GridLayout(2,1,10,10));
    Button btn;

    bb.add(btn = new Button("Add..."));
    btn.addActionListener(this);
    btn.setActionCommand("add");

    bb.add(remove = new Button("Remove"));
    remove.addActionListener(this);
    remove.setActionCommand("remove");
    // Starts disabled because nothing is selected yet. updateRemoveButton keeps it in step
    // afterwards.
    remove.setEnabled(false);

    add("buttonBox",bb);

    fileListOption = new StringListOption(optionGroup, optionId, value);

    add("list",fileListOption);

    // Multiple mode lets several entries be removed in one click.
    fileListOption.setMultipleMode(true);
    fileListOption.addItemListener(this);
    
    add("sep", new Separator());

    Panel bottom = new Panel(new GridLayout(1,2,10,10));
    bottom.add(btn = new Button("OK"));
    btn.addActionListener(this);
    btn.setActionCommand("ok");

    bottom.add(btn = new Button("Cancel"));
    btn.addActionListener(this);
    btn.setActionCommand("cancel");

    add("buttons",bottom);

    pack();
    setSize(400,300);

    Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((ss.width-getSize().width)/2,(ss.height-getSize().height)/2);
  } 

  /**
   * Action sur les boutons
   * @param ae L'évènement en provenance
   */
  
  public void actionPerformed(ActionEvent ae) {
    String command = ae.getActionCommand();

    // OK keeps the edits made in fileListOption; Cancel puts back the list as it was shown.
    if (command.equals("cancel")) {      // Annuler
      fileListOption.fromString(shownValue);
      updateRemoveButton();
      fermerFenetre(); 
    } 
    else if (command.equals("ok")) {      // OK
      fermerFenetre();
    } 
    else if (command.equals("add")) {
      selectFile();
    } 
    else if (command.equals("remove")) {
      // The selection is read once, then each entry is removed by value. isInList keeps entries
      // unique, so each value matches one item.
      String[] selection = fileListOption.getSelectedItems();
      for (int idx=0 ; idx<selection.length ; idx++) {
        fileListOption.remove(selection[idx]);
      }
      // The button is refreshed here rather than left to wait for a selection event.
      updateRemoveButton();
      return;
    } 
  }

  /**
   * Gestion de la sélection dans la liste
   * @param ie L'évènement en provenance
   */
  
  public void itemStateChanged(ItemEvent ie) {
    updateRemoveButton();
  }

  /**
   * Affecte l'utilisabilité du bouton "Remove" (retrait des fichiers) selon que quelquechose est selectionné ou non
   */

  public void updateRemoveButton() {
    // On agit sur le bouton 'Remove' selon si on a des items selectionnés ou non
    remove.setEnabled(fileListOption.getSelectedIndexes().length>0);
  }

  /**
   * Teste si un fichier a déjà été sélectionné
   * @param path Chemin du fichier à tester
   * @return true si le fichier se trouve déjà dans la liste
   */
  
  private boolean isInList(String path) {
    // Exact string comparison, so the same file spelled with a different case or path form counts
    // as new.
    for(int idx=0 ; idx<fileListOption.getItemCount() ; idx++) {
      if (path.equals(fileListOption.getItem(idx))) return true;
    }
    return false;
  }

  /**
   * Affiche la boite de dialogue, en gardant la liste pour Cancel
   */

  public void setVisible(boolean visible) {
    if (visible)
      shownValue = fileListOption.getStringValue();
    super.setVisible(visible);
  }

  /** Ferme la boite de dialogue
    */

  final void fermerFenetre() {
    setVisible(false);
  }

  /** 
   * Sélectionne un fichier à intégrer dans les exclusions
   */

  private void selectFile() {
    // The pattern is reset as the initial file name on every call, replacing the previous pick.
    fd.setFile("*.htm;*.html");
    if (directory!=null) fd.setDirectory(directory);
    fd.setVisible(true);
    // A null file means the user cancelled, so nothing is added.
    if (fd.getFile()==null) return;
    String path = fd.getDirectory()+fd.getFile();
    if (!isInList(path)) {
      fileListOption.add(path);
    }
    else {
      // Duplicates are refused with a beep and no message.
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /** Pour tester
   * @param args Args de la ligne de commande (aucun)
   */
  
  public static void main(String[] args) {
    Frame f = new Frame("Test");
    f.setVisible(true);

    ExclusionList el = new ExclusionList(f, new OptionGroup("toto"), "abc", "def|zerty|popo");
    el.setVisible(true);
  }
}
