/*
 * Builds and runs the AWT window of the HTML-to-help converter. The main frame holds parameter
 * fields, check boxes and dialogs, each bound to one of five OptionGroups, plus a progress area
 * that HtmlToHlp can update through the public update methods, because start passes this object to
 * it in setInputData. START checks the groups, flattens the setup, conversion and main options
 * into a token array, and launches a new HtmlToHlp worker; the same button then asks for a stop
 * and, pressed again, aborts. Parameter sets go to user-chosen files through the main, conversion
 * and window groups, while setup, GUI and default values share one setup file under
 * Communs.DataPath. The constructor must run makeGui before any file is loaded, and goOnIfModified
 * guards New, Open and exit against losing unsaved edits.
 */
package talvelor.franck.projects.htmltohlp;

import talvelor.franck.projects.htmltohlp.ui.About;
import talvelor.franck.projects.htmltohlp.ui.Agreement;
import talvelor.franck.projects.htmltohlp.ui.ExclusionList;
import talvelor.franck.projects.htmltohlp.ui.HeaderLabel;
import talvelor.franck.projects.htmltohlp.ui.SampleHelpWindow;
import talvelor.franck.projects.htmltohlp.ui.TimeCounter;
import talvelor.franck.projects.htmltohlp.ui.ValueChecker;
import talvelor.franck.projects.htmltohlp.ui.WindowParametersOption;
import talvelor.franck.tools.awt.AwtUtils;
import talvelor.franck.tools.awt.BorderPanel;
import talvelor.franck.tools.awt.MessageDialog;
import talvelor.franck.tools.awt.MultiLineLabel;
import talvelor.franck.tools.awt.ProgressBar;
import talvelor.franck.tools.awt.Separator;
import talvelor.franck.tools.awt.StatusBar;
import talvelor.franck.tools.awt.StatusBarTip;
import talvelor.franck.tools.awt.XmFormLayout;
import talvelor.franck.tools.awt.options.CheckboxOption;
import talvelor.franck.tools.awt.options.HiddenOption;
import talvelor.franck.tools.awt.options.Option;
import talvelor.franck.tools.awt.options.OptionGroup;
import talvelor.franck.tools.awt.options.OptionListDialog;
import talvelor.franck.tools.awt.options.TextFieldOption;
import talvelor.franck.tools.awt.options.TextFilePanel;
import talvelor.franck.tools.io.FileUtils;
import talvelor.franck.tools.rtfconv.Communs;
import talvelor.franck.tools.rtfconv.GuiIntf;
import talvelor.franck.tools.rtfconv.Trace;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 * GUI for HtmlToHlp
 */
public class Gui extends GuiIntf implements ActionListener, WindowListener, ItemListener {

  /** Nom du fichier de config */
  public final static String SETUP_FILE = "HtmlToHlp.setup";

  /** Options principales */
  private static final String MAIN_OPTIONS   = "MAIN_OPTIONS";
  /** Options secondaires */
  private static final String MORE_OPTIONS   = "MORE_OPTIONS";
  /** Options de configuration */
  private static final String SETUP_OPTIONS  = "SETUP_OPTIONS";
  /** La liste d'options GUI */
  private static final String GUI_OPTIONS    = "GUI_OPTIONS";

  /** La liste d'options fenêtre */
  private static final String WINDOW_OPTIONS    = "WINDOW_OPTIONS";

  // constantes
  private static final String START_PATH             = "START_PATH";
  /**
   * These ids name options inside their OptionGroup and are looked up again by getOptionValue or
   * getOptionById, so a changed string must match in both places and in any file already saved
   * with the old key.
   */
  private static final String START_LIST             = "START_LIST";  
  private static final String SCAN_ALL_DIR           = "SCAN_ALL_DIR";
  private static final String HELP_FILE_NAME         = "HELP_FILE_NAME";
  private static final String WINDOW_TITLE           = "WINDOW_TITLE";
  private static final String INDEX_TITLE            = "INDEX_TITLE";
  private static final String JAVADOC                = "JAVADOC";
  private static final String FOLLOW_LINKS           = "FOLLOW_LINKS";
  private static final String KEEP_FILES             = "KEEP_FILES";
  private static final String RUN_COMPILER           = "RUN_COMPILER";
  private static final String SMART_TABLES           = "SMART_TABLES";
  private static final String BORDERS_EXISTING       = "BORDERS_EXISTING";
  private static final String BORDERS_ALL            = "BORDERS_ALL";
  private static final String BORDERS_NONE           = "BORDERS_NONE";
  private static final String HTML_PER_HLP           = "HTML_PER_HLP";
  private static final String LOG_FILE               = "LOG_FILE";
  private static final String LINKS_FILE             = "LINKS_FILE";
  private static final String COMPILER_PATH          = "COMPILER_PATH";
  private static final String COMPILER_OPTIONS       = "COMPILER_OPTIONS";
  private static final String DEFAUT_LOG_LINKS       = "DEFAUT_LOG_LINKS";
  private static final String OPEN_LAST_FILE         = "OPEN_LAST_FILE";
  private static final String LAST_OPENED            = "LAST_OPENED";
  private static final String AGREE                  = "AGREE_TERMS_OF_USE";
  private static final String SHOW_WARNINGS          = "SHOW_WARNINGS";
  private static final String COPYRIGHT_STRING       = "COPYRIGHT_STRING";
  private static final String COMPRESSION_ON         = "COMPRESSION_ON";
  private static final String HANDLE_FRAMES          = "HANDLE_FRAMES";
  private static final String BUILD_CONTEXT_ID       = "BUILD_CONTEXT_ID";
  private static final String CONTEXT_FILE           = "CONTEXT_FILE";
  private static final String AUTOGEN_CONTEXT_ID     = "AUTOGEN_CONTEXT_ID";
  private static final String SHOW_TBL_WARNINGS      = "SHOW_TBL_WARNINGS";
  private static final String TITLE_IN_INDEX         = "TITLE_IN_INDEX";
  private static final String EXECUTE_FILE_URLS      = "EXECUTE_FILE_URLS";
  private static final String EXIT_WHEN_FINISHED     = "EXIT_WHEN_FINISHED";
  private static final String NO_CNT_FILE            = "NO_CNT_FILE";
  private static final String SORT_CNT_FILE          = "SORT_CNT_FILE";
  private static final String INPUT_IS_HTML_LIST     = "INPUT_IS_HTML_LIST";
  private static final String SOURCE_PATH_AND_DOWN   = "SOURCE_PATH_AND_DOWN";
  private static final String IDENTIFY_SOURCE        = "IDENTIFY_SOURCE";
  private static final String NON_SCROLLING_AREA     = "NON_SCROLLING_AREA";
    
  // les fenetres
  private static final String MAIN_W_SIZE            = "MAIN_W_SIZE";
  /**
   * Ids of the hidden options in guiOptions that each hold the position and size of one window:
   * the main frame, the options dialog, the setup dialog, the window-parameter dialog and the
   * exclusion list.
   */
  private static final String OPTIONS_W_SIZE         = "OPTIONS_W_SIZE";
  private static final String SETUP_W_SIZE           = "SETUP_W_SIZE";
  private static final String WPARM_W_SIZE           = "WPARM_W_SIZE";
  private static final String WEXCL_W_SIZE           = "WEXCL_W_SIZE";

  // nom de fichier retourne en cas de menu 'nouveau'
  private static final String INITIAL_NAME           = "noname.h2h";

  // texte de presentation du programme
  private static final String aboutText = "HtmlToHlp version 0.99h (March 6, 2002) by Jean Dupont.\n\nHtmlToHlp converts HTML files to RTF format, then runs a Help compiler to generate a valid Help file suitable for WinHelp,the Windows help system.\nThe default compiler is Microsoft's HCW, but you can use any HCW compatible compiler that exists for your platform.\n\nGet the latest version at :\n      http://www.h2h-site.example/javadoc (french)\nor\n      http://www.h2h-site.example/javadoc/indexe.htm (english)\n\nPlease report any comments to contact@h2h-site.example\n\nThis software is free for non-commercial use. A small fee (US$ 25.00 / 25\u20ac) is required for a commercial use. Please see HtmlToHlp Web site or contact the author in this case.\n\n";

  // la fenêtre principale
  private Frame frame;

  // les boites de dialogue
  private OptionListDialog optionDialog, setupDialog;
  /**
   * The window-parameter dialog reports its make-default and restore-default buttons to this
   * class's actionPerformed through two action command strings set in makeWParmDialog.
   */
  private WindowDefiner    wParmDialog;
  /**
   * Built with wndwOptions, so the exclusion list is saved and loaded with each parameter file and
   * is cleared by clearList before every load or new file.
   */
  private ExclusionList    wExcludeList;

  // boites pour stocker les pos/size
  private WindowParametersOption mainWSize, optionsWSize, setupWSize, wParmWSize, wExclWSize;

  // les barres de progression
  private ProgressBar progress;
  /**
   * Shows how far the current document has got, while progress shows the ratio of processed to
   * found files.
   */
  private ProgressBar currentProgress;

  // zone de texte pour afficher les messages
  private TextArea statusArea;

  // petits labels pour statistiques
  private Label currentFile, totalFiles, convertedFiles, elapsedTime;

  // le bouton qui démarre le process
  private Button startButton;

  // la barre de status
  private StatusBar statusBar = new StatusBar();

  // listes d'options, leurs panneaux d'éditions, etc.
  private OptionGroup mainOptions   = new OptionGroup(MAIN_OPTIONS);
  /**
   * setupOptions holds the compiler path, the compiler options and the open-last-file flag, and is
   * written only to the setup file. moreOptions holds the conversion options and guiOptions holds
   * hidden values and window geometry; mainOptions, moreOptions and wndwOptions are the three
   * groups written to a parameter file.
   */
  private OptionGroup setupOptions  = new OptionGroup(SETUP_OPTIONS);
  private OptionGroup moreOptions   = new OptionGroup(MORE_OPTIONS);
  private OptionGroup guiOptions    = new OptionGroup(GUI_OPTIONS);

  /**
   * The only group built with Communs.properties; start copies its values into those shared
   * properties with valuesToProperties before each conversion.
   */
  private OptionGroup wndwOptions   = new OptionGroup(WINDOW_OPTIONS, Communs.properties);

  // pour la saisie du fichier html et de la liste de fichiers
  private TextFilePanel tfp, lfp;
  // les boutons "which one"
  private Checkbox      toggleHtmlFile, toggleHtmlList;

  // options de parcours des fichiers
  private CheckboxOption bwd, pofpad;

  // boutons nouveau/editer de la liste de fichiers
  private Button  newLfp, editLfp;

  // cases de l'options sans gui
  private HiddenOption agree, lastOpened;

  // path de base pour les fichiers principaux, et pour les icones
  private String dataPath = "";
  /**
   * Set in the constructor to a classpath resource folder; it prefixes the icon names given to
   * getImageResource and is passed to ValueChecker and About.
   */
  private String iconPath = "";

  // nom du fichier en cours
  private String currentFileName = INITIAL_NAME;

  // checkbox pour le tri du fichier de contenu
  private CheckboxOption  scf;

  /**
   * Stack of activity texts saved by pushCurrentAction and restored by popCurrentAction, so a
   * nested step can show its own text and then give back the previous one.
   */
  private Stack actionStack = new Stack();

  // le flag indiquant si une convertion est en cours
  private boolean h2hRunning = false;
  // l'objet qui fait le travail
  private HtmlToHlp h2h;
  // le chrono
  private TimeCounter timer;

  /**
   * Base title without a percentage, rebuilt by updateFrameTitle; updateProgressBar adds the
   * percent to this base each time, so the suffixes never pile up.
   */
  private String title;

  /**
   * Read in doStart to decide whether settings must be saved before a conversion starts.
   */
  Checkbox exitAtEnd;

  /**
   * Construteur
   */
  public Gui(String definitionFile, boolean autoStart) {

    // Trailing separator added here so that every later use can simply concatenate dataPath and
    // SETUP_FILE.
    dataPath = Communs.DataPath + File.separator;
    // icones
    iconPath = "/talvelor/franck/projects/htmltohlp/icons/";

    // Builds every widget, dialog and option group and loads the stored defaults; the file loading
    // below relies on all groups and the exclusion list already existing.
    makeGui();

    // Shown before any file is loaded, so an error dialog from doLoadFile has a visible owner
    // frame.
    frame.setVisible(true);
    AwtUtils.forcerResizePourJView(frame);

    // Set only by the explicit definition file; a last-opened file loaded at startup leaves it
    // false, so it never triggers auto-start.
    boolean loaded = false;
    // charge le fichier passé en paramètre, ou alors celui par defaut s'il est configuré
    if ( definitionFile != null) {
      // A file named by the caller reports load errors in a dialog.
      loaded = doLoadFile(definitionFile, true);
    } else if (setupOptions.getOptionValue( OPEN_LAST_FILE).equals("true")) {
      // Skips an empty value and the placeholder noname.h2h, which names no real file; a failing
      // load of the remembered file is silent because showDialog is false.
      if ( ( guiOptions.getOptionValue(LAST_OPENED).length() > 0) && ! guiOptions.getOptionValue(LAST_OPENED).equals(INITIAL_NAME)) {
        doLoadFile(guiOptions.getOptionValue(LAST_OPENED), false);
      }
    }

    // les conditions d'utilisation, affichées tant qu'elles n'ont pas été acceptées
    if ( ! agree.getStringValue().equals("yes")) {
      // The agreement dialog appears on each start until the hidden agree option holds "yes".
      Agreement ag = new Agreement(frame, Communs.licenseFilePath);
      ag.setVisible(true);
    }
    // Sets the flag in memory; it reaches disk when saveAllBeforeExit saves guiOptions to the
    // setup file.
    agree.setValue("yes");

    // l'auto-start
    if ( loaded && autoStart) {
      // Auto-start needs both the request and a successfully loaded definition file; start still
      // runs checkInput first and stops there if a value is invalid.
      Communs.autoStartConversion = true;
      start();
    }

  }

  /**
   * Retourne le nom du fichier de config
   */
  public String getConfigFileName() {
    // The same name is used with dataPath for the setup, GUI, default conversion and default
    // window options.
    return SETUP_FILE;
  }

  /**
   * Met a jour le nombre total de fichiers
   */
  public void updateTotalFileNumber(int number) {
    // Stored as text because updateProgressBar parses this label back to a number.
    totalFiles.setText(number + "");
  }

  /**
   * Met a jour le nombre de fichiers convertis
   */
  public void updateProcessedFileNumber(int number) {
    // Each processed-count change also refreshes the overall bar and the title percentage.
    convertedFiles.setText(number + "");
    updateProgressBar();
  }

  /**
   * Affiche l'action en court
   */
  public void updateCurrentAction(String action) {
    // Also refreshes the overall bar, so a new activity message keeps the bar in step with the
    // counters.
    currentFile.setText(action);
    updateProgressBar();
  }


  /**
   * Sauve l'action courante sur une pile
   */
  public void pushCurrentAction() {
    // Must be paired with a later popCurrentAction; the saved value is the label text at the time
    // of the push.
    actionStack.push(currentFile.getText());
  }

  /**
   * Restaure une action stockee avec {@link #pushCurrentAction()}
   */
  public void popCurrentAction() {
    // A pop without a matching earlier push throws EmptyStackException from java.util.Stack.
    currentFile.setText((String)actionStack.pop());
  }

  /**
   * Ajoute une ligne à la zone d'info de status
   */
  public void updateSatusArea(String data) {

    // taille maximum de la zone d'info aprés un ajout
    final int MAX_TEXT_SIZE = 10000;

    // The size limit is checked before appending, so the area can briefly hold more than 10000
    // characters plus the new line.
    String txt = statusArea.getText();
    int len = txt.length();
    if ( len > MAX_TEXT_SIZE) {
      // Example: with 10500 characters, cut starts at 500 and then moves to the next newline, so
      // only whole lines are dropped; with no newline after it, the cut stays at 500.
      int cut = len - MAX_TEXT_SIZE;
      // cherche une fin de ligne, sinon on n'aurait pas l'air malin
      cut = Math.max(cut, txt.indexOf('\n', cut));
      // Replaces the dropped beginning with a marker line and keeps the rest of the text.
      statusArea.replaceRange("[Previous messages are available in log file]\n", 0, cut);
    }
    statusArea.append(data);
  }

  /**
   * Affiche un message d'erreur
   */
  public void reportError(String message) {
    // showAndWait returns only when the dialog is closed, so the caller waits until the message
    // has been acknowledged.
    MessageDialog md = new MessageDialog(frame, MessageDialog.ERROR_DIALOG, "Error occured", message, MessageDialog.OK_BUTTON, MessageDialog.OK_BUTTON);
    md.showAndWait();
  }

  /**
   * Met a jour la barre de progression pour le document courant
   */
  public void updateCurrentFileProgress(int current, int total) {
    // Example: 30 of 120 parts gives 0.25. The ratio is computed in float, so a total of 0 yields
    // NaN or infinity rather than an exception.
    currentProgress.updateBar((float)current / (float)total);
  }

  /**
   * Met a jour la barre de progression globale et le pourcentage dans le titre
   */
  private void updateProgressBar() {
    // Both counters are read back from their labels, which resetActions sets to "0" before a run.
    float sum = Integer.parseInt(totalFiles.getText());
    float cur = Integer.parseInt(convertedFiles.getText());
    
    // Example: 12 files found and 3 processed gives 0.25, shown as "(25%)" in the title. Before
    // any file is found, 0/0 gives NaN, which casts to 0 percent.
    float ratio = cur/sum;
    progress.updateBar(ratio);
    
    // met aussi a jour le title
    int percent = (int)(ratio * 100);
    // A 0 percent result leaves the title as it is, so the plain title stays until the first whole
    // percent is reached.
    if ( percent > 0) {
      frame.setTitle(title + " (" + percent + "%)");
    }
  }


////////// CONTROLES / START

  /**
   * Donc on y va
   */
  private void start() {

    // Nothing is reset or launched when any check fails, so the previous run's output stays
    // visible.
    if (checkInput()) {

      // reinitialise les controles
      resetActions();
      // A new TimeCounter is made on each run and writes to the elapsed-time label; finalActions
      // stops it.
      timer = new TimeCounter(elapsedTime);
      timer.start();

      // ensemble des options : setup, puis more, puis main
      String[] options = null;
      // Each call is given the array built so far, so setup options come first, then conversion
      // options, then main options.
      options = setupOptions.getCommandLineArray(options);
      options = moreOptions.getCommandLineArray(options);
      options = mainOptions.getCommandLineArray(options);

      // transfere les valeur de cette boite dans les Properties globales
      wndwOptions.valuesToProperties();

      // initialisations / parse les options
      Vector tokens = new Vector(10);

      // Turns each option string into tokens: "-x value" becomes the two-character flag and the
      // text from index 3, while any other string stays one token.
      for (int idx = 0 ; idx < options.length; idx++) {

        // Trimming first means a bare flag such as "-q" has length 2, so substring(3) below
        // throws.
        options[idx] = options[idx].trim();

        String arg;
        // A flag alone, like "-k", adds its two characters and then hits
        // StringIndexOutOfBoundsException on substring(3); the flag stays in the list and no
        // argument is added. "-a yes" gives "-a" and "yes".
        if ( options[idx].startsWith("-")) {
          // The exception is caught for the whole block, so a short option never stops the loop.
          try {
            // la commande (devrait etre de 2 caractères, sinon on ignore !)
            tokens.addElement(options[idx].substring(0,2));
            // son parametre
            arg = options[idx].substring(3);

            // certains noms de fichier contiennent des blancs, et il faut donc enlever les guillemets.
            if (arg.startsWith("\"")) arg = arg.substring(1);
            // Only one leading and one trailing quote are removed; example: "-n \"C:\\My
            // Help\\out.hlp\"" gives -n and C:\My Help\out.hlp.
            if (arg.endsWith("\""))   arg = arg.substring(0, arg.length()-1);

            // The flag and its argument are added as separate tokens.
            tokens.addElement(arg);
          } catch (StringIndexOutOfBoundsException ignore) {}

        } else {
          // permet de passer autre chose que les options (par exemple, le nom de fichier)
          arg = options[idx];
          // certains noms de fichier contiennent des blancs, et il faut donc enlever les guillemets.
          if (arg.startsWith("\"")) arg = arg.substring(1);
          // Same quote stripping as for flag arguments, applied to a plain value such as a file
          // name.
          if (arg.endsWith("\""))   arg = arg.substring(0, arg.length()-1);

          // Plain values become a single token each.
          tokens.addElement(arg);
        }
      }

      // HtmlToHlp receives a plain String array, so the Vector is copied into one of the exact
      // size.
      String[] oTable = new String[tokens.size()];
      tokens.copyInto(oTable);

      // Replaces the text that resetActions just cleared with a start line showing the version.
      statusArea.setText("HtmlToHlp " + Communs.Version + " started.\n");

      updateCurrentAction("Initializing...");
      // The start button now acts as STOP until finalActions restores it; doStart sends clicks to
      // stop while h2hRunning is true.
      startButton.setLabel("STOP");
      startButton.setForeground(Color.red);

      // c'est parti.
      h2hRunning = true;
      // A new worker is made for each run, so stop and stopRequested always refer to the latest
      // conversion.
      h2h = new HtmlToHlp();
      // Passes the token table and this object; the worker can reach the update methods through
      // it.
      h2h.setInputData(oTable, this);
      h2h.start();
    }
  }

  /**
   * Arrete la convertion si possible
   */
  private void stop() {
    // The first STOP click only calls stopPlease and turns the button into a red ABORT. Once
    // stopRequested is set, the next click logs "Aborted.", calls h2h.stop() and restores the idle
    // controls at once.
    if (h2h.stopRequested) {
      updateSatusArea("Aborted.\n");
      h2h.stop();
      finalActions();
    } else {
      // The button shows ABORT with white text on red so that the second, harder stop stands out.
      h2h.stopPlease();
      startButton.setLabel("ABORT");
      startButton.setBackground(Color.red);
      startButton.setForeground(Color.white);
    }
  }

  /**
   * Actions à exécuter à la fin d'une conversion
   */
  private void finalActions() {
    // Resets the button colours that stop may have changed, and clears h2hRunning so the next
    // click starts again.
    timer.stop();
    updateCurrentAction("Idle.");
    h2hRunning = false; 
    startButton.setLabel("START !");
    startButton.setForeground(Color.black);
    startButton.setBackground(SystemColor.control);
    
  }
  
  /**
   * Réinitialise les boutons et statistiques pour une nouvelle convertion
   */
  private void resetActions() {
    // Counters go back to "0" because updateProgressBar parses them as integers.
    progress.updateBar(0);
    currentProgress.updateBar(0);
    currentFile.setText("0");
    totalFiles.setText("0");
    convertedFiles.setText("0");
    elapsedTime.setText("00:00:00");
    updateCurrentAction("Idle.");
    statusArea.setText("");
  }

  /**
   * Appellé pour indiquer que le STOP est terminé, et qu'on s'est proprement arrêté.
   */
  public void stopDone() {
    // Beeps, then returns the controls to idle through finalActions.
    Toolkit.getDefaultToolkit().beep();
    finalActions();
  }

  /**
   * Verifie la coherence des parametres
   */
  private boolean checkInput() {
    // && short-circuits: the option and setup checks run only if the main values pass, so only the
    // first failing group is checked.
    return ( checkMain() && checkOptions() && checkSetup());
  }

  /**
   * Verifie la coherence des parametres
   */
  private boolean checkMain() {
    // The radio state decides which input must exist: the list file in list mode, otherwise the
    // first HTML file.
    ValueChecker vc = new ValueChecker(frame, iconPath);
    // verifie le premier fichier, ou la liste de fichiers selon le mode choisi
    boolean inputOk = false;
    // toggleHtmlList and toggleHtmlFile share one CheckboxGroup, so checking one state is enough.
    if ( toggleHtmlList.getState() ) {
      inputOk = vc.checkValue(mainOptions.getOptionValue(START_LIST), ValueChecker.FILE, "List of HTML files to process", ValueChecker.NON_BLANK | ValueChecker.MUST_EXISTS);
    } else {
      inputOk = vc.checkValue(mainOptions.getOptionValue(START_PATH), ValueChecker.FILE, "First file to process", ValueChecker.NON_BLANK | ValueChecker.MUST_EXISTS);
    }
    // The output help file is checked in both modes; its parent directory must exist.
    return
      inputOk &&
      vc.checkValue(mainOptions.getOptionValue(HELP_FILE_NAME), ValueChecker.FILE, "Output help file name", ValueChecker.NON_BLANK | ValueChecker.PARENT_EXISTS | ValueChecker.CREATE_IF_NEEDED);
  }

  /**
   * Verifie la coherence des parametres
   */
  private boolean checkOptions() {
    // The count of HTML files per help file must be a non-blank integer.
    ValueChecker vc = new ValueChecker(frame, iconPath);
    // Log and broken-links paths are checked only when DEFAUT_LOG_LINKS is not "true", and the
    // context ID file only when BUILD_CONTEXT_ID is not "false"; those fields are emptied and
    // disabled in the other case.
    return
      vc.checkValue(moreOptions.getOptionValue(HTML_PER_HLP), ValueChecker.INT, "Max HTML files in a single Help file", ValueChecker.NON_BLANK)
      &&
      // logfile et brokenlinksfile sont verifies si on n'a pas le defl log links
      ( moreOptions.getOptionValue(DEFAUT_LOG_LINKS).equals("true") || (vc.checkValue(moreOptions.getOptionValue(LOG_FILE), ValueChecker.FILE, "Log file", ValueChecker.PARENT_EXISTS)
         &&
        vc.checkValue(moreOptions.getOptionValue(LINKS_FILE), ValueChecker.FILE, "Broken links file", ValueChecker.PARENT_EXISTS) ))
      &&
      // contextID file est verifie si on genere les context IDs
      ( moreOptions.getOptionValue(BUILD_CONTEXT_ID).equals("false") || 
        (vc.checkValue(moreOptions.getOptionValue(CONTEXT_FILE), ValueChecker.FILE, "Context ID file", ValueChecker.PARENT_EXISTS) ))
    ;
  }

  /**
   * Verifie la coherence des parametres
   */
  private boolean checkSetup() {
    // The help compiler path must be non-blank and must exist; it is the only setup value checked.
    ValueChecker vc = new ValueChecker(frame, iconPath);
    return
      vc.checkValue(setupOptions.getOptionValue(COMPILER_PATH), ValueChecker.FILE, "Help file compiler", ValueChecker.NON_BLANK | ValueChecker.MUST_EXISTS);
  }


////////// CONSTRUCTION

  /**
   * Met a jour le titre de la fenetre principale
   */
  private void updateFrameTitle() {
    // Only the last part of the path is shown, so "/docs/proj.h2h" gives a title ending in
    // "proj.h2h".
    title = "HtmlToHlp " + Communs.NumVersion + " - " +  (new File(currentFileName)).getName();
    frame.setTitle(title);
  }

  /**
   * Construit la fenetre principale du GUI
   */
  private void makeGui() {

    // Every dialog below uses this frame as its owner, so it must exist first.
    frame = new Frame();

    updateFrameTitle();

    frame.setBackground(SystemColor.control);
    frame.setFont(new Font("dialog", Font.PLAIN, 11));

    // This class also acts as the frame's WindowListener, which sends the close box to doExit.
    frame.addWindowListener(this);

    // boites de dialogue
    optionDialog = makeOptionDialog();
    // The dialogs are built before the main layout because makeParams ends with selectHtmlFile,
    // which uses scf created in makeOptionDialog.
    setupDialog  = makeSetupDialog();
    wParmDialog  = makeWParmDialog();
    wExcludeList = makeExcludeListDialog();

    // l'icone de la fenetre principale
    frame.setIconImage(AwtUtils.getImageResource(iconPath + "icone.gif", frame));

    // LAYOUT
    String contraintes[] = {
      "LabelParam.left=form.left+5",
      "LabelParam.right=form.right-5",
      "LabelParam.top=form.top+5",

      "ftpLabel.top=LabelParam.bottom+5",
      "ftpLabel.left=form.left+5",

      "fldLabel.top=ftpLabel.bottom+5",
      "fldLabel.left=form.left+5",

      "ftpField.left=ftpLabel.right+5",
      "ftpField.right=form.right-5",
      "ftpField.top=LabelParam.bottom+5",

      "fileOptions.left=ftpField.left",
      "fileOptions.right=form.right-5",
      "fileOptions.top=ftpField.bottom+5",

      // nom du fichier de sortie
      "nfsLabel.top=fileOptions.bottom+15",
      "nfsLabel.left=form.left+5",

      "nfsField.left=ftpLabel.right+5",
      "nfsField.right=form.right-5",
      "nfsField.top=fileOptions.bottom+15",

      // win title
      "wtLabel.top=nfsField.bottom+5",
      "wtLabel.left=form.left+5",

      "wtField.left=ftpLabel.right+5",
      "wtField.right=form.right-5",
      "wtField.top=nfsField.bottom+5",

      // index title
      "itLabel.top=wtField.bottom+5",
      "itLabel.left=form.left+5",

      "itField.left=ftpLabel.right+5",
      "itField.right=form.right-5",
      "itField.top=wtField.bottom+5",

      // copyright
      "asLabel.top=itField.bottom+5",
      "asLabel.left=form.left+5",

      "asField.left=ftpLabel.right+5",
      "asField.right=form.right-5",
      "asField.top=itField.bottom+5",

      "optStpButtons.right=form.right-5",
      "optStpButtons.left=asField.left",
      "optStpButtons.top=asField.bottom+5",

      // labels & compagnie
      "LabelSuivi.left=form.left+5",
      "LabelSuivi.right=WarnLabel.left",
      "LabelSuivi.top=optStpButtons.bottom+10",

      "WarnLabel.right=WarnButton.left",
      "WarnLabel.top=LabelSuivi.top",
      "WarnLabel.bottom=LabelSuivi.bottom",

      "WarnButton.right=TblButton.left",
      "WarnButton.top=LabelSuivi.top",
      "WarnButton.bottom=LabelSuivi.bottom",

      "TblButton.right=form.right-5",
      "TblButton.top=LabelSuivi.top",
      "TblButton.bottom=LabelSuivi.bottom",

      // la box de text
      "Text.left=form.left+5",
      "Text.right=form.right-5",
      "Text.top=LabelSuivi.bottom+5",
      "Text.bottom=FichierTraité.top-5",

      // recap de l'action courante
      "FichierTraité.left=form.left+5",
      "FichierTraité.right=form.right-5",
      "FichierTraité.bottom=currentProgressBar.top-5",

      // progress du fichier courant
      "currentProgressLabel.left=form.left+5",
      "currentProgressLabel.top=currentProgressBar.top",
      "currentProgressLabel.bottom=currentProgressBar.bottom",

      "currentProgressBar.left=currentProgressLabel.right+5",
      "currentProgressBar.right=form.right-5",
      "currentProgressBar.bottom=totalProgressBar.top-5",

      // progress total
      "totalProgressLabel.left=form.left+5",
      "totalProgressLabel.top=totalProgressBar.top",
      "totalProgressLabel.bottom=totalProgressBar.bottom",

      "totalProgressBar.left=currentProgressLabel.right+5",
      "totalProgressBar.right=form.right-5",
      "totalProgressBar.bottom=Chiffres.top-5",

      // nombres
      "Chiffres.left=form.left+5",
      "Chiffres.right=form.right-5",
      "Chiffres.bottom=sep3.top-5",

      // separateur
      "sep3.left=form.left+5",
      "sep3.right=form.right-5",
      "sep3.bottom=LeftButtons.top-5",

      // boutons de controle / start & co.
      "LeftButtons.left=form.left+5",
      "LeftButtons.bottom=StatusBar.top-5",

      // le autres
      "RightButtons.right=form.right-5",
      "RightButtons.bottom=StatusBar.top-5",

      // la barre de status
      "StatusBar.left=form.left+5",
      "StatusBar.right=form.right-5",
      "StatusBar.bottom=form.bottom",

    };

    // Each component is added under a name used in these rules. The upper fields chain downward
    // from the form top, the lower rows chain upward from the status bar at the form bottom, and
    // the text area is fixed between LabelSuivi and FichierTraité, so it takes up any change in
    // height.
    frame.setLayout(new XmFormLayout(contraintes));

    // construit les differents groupes de composants
    makeParams();
    // makeReport creates statusArea and the counters that the update methods and resetActions
    // write to.
    makeReport();
    frame.add("sep3", new Separator());
    makeButtons();

    // affiche
    frame.pack();
    // The fixed size set after pack replaces the packed size as the starting size.
    frame.setSize(665, 685);
    
    // Centred before makeGuiOptions, so any geometry that the window-size options load is applied
    // after this.
    AwtUtils.centerWindowOnScreen(frame);

    // GuiOptions & co.
    makeGuiOptions();

  }

  /**
   * Construit les parametres GUI
   */
  private void makeParams() {

    // label
    frame.add("LabelParam", makeLabel("Input parameters"));

    // cases options (fichiers)
    BorderPanel bp = new BorderPanel(new BorderLayout(10, 10));
    // The panel's BorderLayout places the three file options West, Center and East.
    bp.setTitle("File related options");
    bp.setBorderThickness(1);
    bp.setOutlined(true);
    bp.setInsets(new Insets(10, 10, 10, 10));

    // Listed as mainOptions SCAN_ALL_DIR with -q; selectHtmlFile disables and unchecks it in list
    // mode.
    bwd = new CheckboxOption("Add directory contents", true, mainOptions, SCAN_ALL_DIR, "-q", "");
    new StatusBarTip(statusBar, bwd, "Process all HTML files found in the first file directory and its sub-directories.");
    bp.add("West", bwd);

    // Its initial state comes from Communs.sourcePathAndDown; list mode also disables and unchecks
    // it.
    pofpad = new CheckboxOption("Process only first file path & down", Communs.sourcePathAndDown, mainOptions, SOURCE_PATH_AND_DOWN, "-f", "");
    new StatusBarTip(statusBar, pofpad, "Process only files that are under the first file path. Upper directories are ignored.");
    bp.add("Center", pofpad);

    Button btn = new Button("Exclude Files...");
    btn.addActionListener(this);
    btn.setActionCommand("exclude");
    bp.add("East", btn);
    new StatusBarTip(statusBar, btn, "Click here to define the files that will not be converted.");

    frame.add("fileOptions", bp);

    // nom fichier de sortie
    frame.add("nfsLabel", new Label("Output Help file name :"));
    // This first tfp is the output help file field; the field is reassigned to the start path
    // panel further on, so this panel is later reached only through mainOptions and
    // HELP_FILE_NAME.
    tfp = new TextFilePanel("-n", mainOptions, HELP_FILE_NAME, 5 , 0, "*.*", "Choose Help file name and directory", FileDialog.SAVE);
    new StatusBarTip(statusBar, tfp.getTextField(), "Final WinHelp file name, with path.");
    frame.add("nfsField", tfp);

    // window title
    frame.add("wtLabel", new Label("Help window title :"));
    TextFieldOption tfo = new TextFieldOption("-t", mainOptions, WINDOW_TITLE);
    // The 50-character limit matches the limit given in the tip.
    tfo.setMaxLength(50);
    new StatusBarTip(statusBar, tfo, "Title of the main WinHelp display window. Maximum size is 50 characters");
    frame.add("wtField", tfo);

    // index title
    frame.add("itLabel", new Label("TOC/Index window title :"));
    tfo = new TextFieldOption("-i", mainOptions, INDEX_TITLE);
    new StatusBarTip(statusBar, tfo, "Title of the TOC/Index/Search window displayed by WinHelp");
    frame.add("itField", tfo);

    // win about
    frame.add("asLabel", new Label("WinHelp \"About\" string :"));
    tfo = new TextFieldOption("-g", mainOptions, COPYRIGHT_STRING);
    tfo.setMaxLength(160);
    new StatusBarTip(statusBar, tfo, "The string displayed by WinHelp in the \"Version\" dialog. Limited to about 160 characters");
    frame.add("asField", tfo);

    // le label
    Label lbl = new Label("Show :");
    lbl.setFont(new Font("dialog", Font.BOLD, 11));
    lbl.setBackground(Color.red);
    lbl.setForeground(Color.white);
    frame.add("WarnLabel", lbl);

    // les boutons a droite
    CheckboxOption cb = new CheckboxOption("Minor warnings  ", Communs.WarningsEnabled, mainOptions, SHOW_WARNINGS, "", "-z");
    // Unlike most check boxes here, its flag string is in the last argument, not the one before
    // it.
    new StatusBarTip(statusBar, cb, "Disable/enable minor warnings display during operation");
    cb.setBackground(Color.red);
    cb.setForeground(Color.white);
    // Also writes Communs.WarningsEnabled directly, so the change applies during a running
    // conversion and not only through the next option list.
    cb.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e) {
        Communs.WarningsEnabled = e.getStateChange() == ItemEvent.SELECTED;
      }
    });
    frame.add("WarnButton", cb);

    cb = new CheckboxOption("Table warnings", Communs.TableWarningsEnabled, mainOptions, SHOW_TBL_WARNINGS, "", "-3");
    new StatusBarTip(statusBar, cb, "Disable/enable table-related warnings display during operation");
    cb.setBackground(Color.red);
    cb.setForeground(Color.white);
    // Same direct update for table warnings, through Communs.TableWarningsEnabled.
    cb.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e) {
        Communs.TableWarningsEnabled = e.getStateChange() == ItemEvent.SELECTED;
      }
    });
    frame.add("TblButton", cb);

    // bouton options & setup & co.
    bp = new BorderPanel(new BorderLayout(0, 5));
    bp.setTitle("Additional options");
    bp.setBorderThickness(1);
    bp.setOutlined(true);
    // un peu plus d'espace en haut
    bp.setInsets(new Insets(10, 10, 5, 10));

    // A zero-gap FlowLayout keeps the two buttons together on the left, with the Canvas below as a
    // 10-pixel spacer.
    Panel p1 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    btn = makeActionButton(" Conversion... ", "options");
    new StatusBarTip(statusBar, btn, "Change conversion options.");
    p1.add(btn);

    // 10 pixel en x
    Canvas c = new Canvas();
    // A blank Canvas sized 10x10 only adds horizontal space between the two buttons.
    c.setSize(10,10);
    p1.add(c);
    
    btn = new Button(" Help Window Parameters... ");
    new StatusBarTip(statusBar, btn, "Display the Help Window settings dialog (size, colors, font...).");
    btn.setActionCommand("window");
    btn.addActionListener(this);
    p1.add(btn);
    
    bp.add("West", p1);

    btn = makeActionButton(" HtmlToHlp Setup... ", "setup");
    bp.add("East", btn);
    new StatusBarTip(statusBar,  btn, "Change HtmlToHlp global parameters.");

    // Kept in the exitAtEnd field because doStart reads its state.
    exitAtEnd = new CheckboxOption("Close program when conversion is finished", Communs.exitWhenFinished, mainOptions, EXIT_WHEN_FINISHED, "-7", "");
    new StatusBarTip(statusBar, exitAtEnd, "You may also remove /R from Help Compiler options, to prevent help file to be displayed when compilation ends.");
    bp.add("South", exitAtEnd);

    frame.add("optStpButtons", bp);
    
    // ligne de status
    frame.add("StatusBar", statusBar);

    // define first file or use a list
    CheckboxGroup cbg1 = new CheckboxGroup();
    // The two radios share cbg1. This one is a plain Checkbox with no option id, while the list
    // radio is a CheckboxOption saved as INPUT_IS_HTML_LIST.
    frame.add("ftpLabel", toggleHtmlFile =  new Checkbox("Select first file to process :", cbg1, true));
    toggleHtmlFile.addItemListener(this);
    new StatusBarTip(statusBar, toggleHtmlFile, "Convert an HTML file and (optionally) all linked files / directory contents.");

    // This class listens to both radios, and itemStateChanged maps either event to selectHtmlFile.
    toggleHtmlList = new CheckboxOption("Use an HTML file list :", cbg1, Communs.useFileListefinition, mainOptions, INPUT_IS_HTML_LIST, "-0", "");
    new StatusBarTip(statusBar, toggleHtmlList, "Get HTML files from a user-defined list (click 'New' for more information).");
    frame.add("fldLabel", toggleHtmlList);
    toggleHtmlList.addItemListener(this);

    // tfp is reassigned below to the start path panel, which is the panel selectHtmlFile enables
    // and disables.
    Panel inputFilePanel = new Panel(new BorderLayout(0 , 3));

    // fichier first file a traiter
    tfp = new TextFilePanel("", mainOptions, START_PATH, 5 , 0, "*.htm;*.html", "Choose first file to process", FileDialog.LOAD);
    new StatusBarTip(statusBar, tfp.getTextField(), "Name and path of the first HTML file to process.");
    inputFilePanel.add("North", tfp);

    Panel listDefPanel = new Panel(new BorderLayout(3, 0));

    // Holds the list file path; checkMain uses its value in list mode, and the Edit and New
    // buttons read or fill its text.
    lfp = new TextFilePanel("", mainOptions, START_LIST, 5 , 0, "*.*", "HTML file list", FileDialog.LOAD);
    new StatusBarTip(statusBar, lfp.getTextField(), "Name and path of a file that contains the list of HTML files to process.");
    listDefPanel.add("Center", lfp);

    // A one-row GridLayout gives New and Edit equal widths.
    Panel buttonPanel = new Panel(new GridLayout(1, 2, 3, 0));

    buttonPanel.add( newLfp =  makeActionButton("New", "new_file_list") );
    new StatusBarTip(statusBar, newLfp, "Creates a new HTML list file from a template, and opens it in your default text editor.");

    buttonPanel.add( editLfp = makeActionButton("Edit", "edit_file_list") );
    new StatusBarTip(statusBar,  editLfp, "Opens the current HTML file list in your default text editor.");

    listDefPanel.add("East",  buttonPanel);

    inputFilePanel.add("South", listDefPanel);

    // selectHtmlFile then sets the radios and enables the widgets to match
    // Communs.useFileListefinition, and mainOptions.saveState records the built state; both follow
    // because they need every widget created above.
    frame.add("ftpField", inputFilePanel);

    // afiche le bon panel
    selectHtmlFile( ! Communs.useFileListefinition );

    // mise a jour, et fini !
    mainOptions.saveState();

  }

  /**
   * Construit les Reports, etc.
   */
  private void makeReport() {

    frame.add("LabelSuivi", makeLabel("Progress"));

    // Read-only and monospaced; updateSatusArea trims its beginning once it grows past 10000
    // characters.
    statusArea = new TextArea("",1,1,TextArea.SCROLLBARS_VERTICAL_ONLY);
    statusArea.setEditable(false);
    statusArea.setBackground(Color.white);
    statusArea.setForeground(Color.black);
    statusArea.setFont(new Font("monospaced",Font.PLAIN,11));

    frame.add("Text", statusArea);

    BorderPanel p = new BorderPanel();
    p.setLayout(new BorderLayout());
    p.setBorderThickness(1);
    p.setInsets(5, 10, 5, 5);   
    Label l = new Label("Activity :");
    l.setFont(new Font("dialog", Font.BOLD, 11));
    p.add("West", l);
    // The activity label is both shown and saved by pushCurrentAction, so its text must be what
    // popCurrentAction should restore.
    currentFile = new Label("Idle.");
    p.add("Center", currentFile);
    frame.add("FichierTraité", p);

    // 3 labels pour les stats
    Panel pm = new Panel();
    // A one-row, three-column grid keeps found, processed and elapsed time in equal cells.
    pm.setLayout(new GridLayout(1,3, 5, 0));
    p = new BorderPanel();
    p.setLayout(new BorderLayout());
    p.setInsets(5, 10, 5, 5);   
    p.setBorderThickness(1);
    p.add("West", new Label("Files found :"));
    totalFiles = new Label("0");
    p.add("Center", totalFiles);
    pm.add(p);

    p = new BorderPanel();
    p.setLayout(new BorderLayout());
    p.setInsets(5, 10, 5, 5);   
    p.setBorderThickness(1);
    p.add("West", new Label("Files processed :"));
    convertedFiles = new Label("0");
    p.add("Center", convertedFiles);
    pm.add(p);

    p = new BorderPanel();
    p.setLayout(new BorderLayout());
    p.setInsets(5, 10, 5, 5);   
    p.setBorderThickness(1);
    p.add("Center", new Label("Elapsed time :"));
    elapsedTime = new Label("00:00:00");
    p.add("East", elapsedTime);
    pm.add(p);
    
    frame.add("Chiffres", pm);

    // barres de progression
    frame.add("currentProgressLabel", new Label("Current :"));
    // The current-file bar; its ratio comes from updateCurrentFileProgress.
    currentProgress = new ProgressBar(SystemColor.control, Color.blue, Color.white);
    currentProgress.setSize(10, 20);
    currentProgress.setFont(new Font("dialog", Font.BOLD, 11));
    new StatusBarTip(statusBar, currentProgress, "Current file conversion progress.");
    frame.add("currentProgressBar", currentProgress);

    frame.add("totalProgressLabel", new Label("Total :"));
    progress = new ProgressBar(SystemColor.control, Color.blue, Color.white);
    progress.setSize(10, 20);
    progress.setFont(new Font("dialog", Font.BOLD, 11));
    new StatusBarTip(statusBar, progress, "Whole conversion progress.");
    frame.add("totalProgressBar", progress);

  }


  /**
   * Construit la liste des boutons
   */
  private void makeButtons() {

    Panel p = new Panel();
    // Five columns for START, New, Open, Save and Save As. The name "Start" passed to add is a
    // GridLayout constraint, which GridLayout does not use for placement.
    p.setLayout(new GridLayout(1, 5, 5, 0));

    // Created with the "start" command, which actionPerformed sends to doStart to start or stop.
    startButton = makeActionButton("START !", "start");
    p.add("Start", startButton);

    Button btn = makeActionButton("New", "new");
    new StatusBarTip(statusBar, btn, "Create a new HtmlToHlp parameter file.");
    p.add(btn);

    btn = makeActionButton("Open...", "load");
    new StatusBarTip(statusBar, btn, "Open an existing HtmlToHlp parameter file.");
    p.add(btn);

    btn = makeActionButton("Save", "save");
    new StatusBarTip(statusBar, btn, "Save current parameter set on disk.");
    p.add(btn);

    btn = makeActionButton("Save As...", "save_as");
    p.add(btn);
    new StatusBarTip(statusBar, btn, "Save current parameter set on disk with a new name");

    frame.add("LeftButtons", p);

    // le bouton start sera en gras
    Font f = startButton.getFont();
    // Bold version of the button's own font, with its size kept.
    startButton.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
    new StatusBarTip(statusBar, startButton, "Start, stop or abort conversion.");

    // l'autre panel
    p = new Panel();
    p.setLayout(new GridLayout(1, 2, 5, 0));
    btn = makeActionButton("About...", "about");
    new StatusBarTip(statusBar, btn, "Display interesting information about HtmlToHlp.");
    p.add(btn);
    btn = makeActionButton("Exit", "exit");
    new StatusBarTip(statusBar, btn, "Exit HtmlToHlp (a running conversion will be aborted).");
    p.add(btn);
    frame.add("RightButtons", p);

  }

  /**
   * Construit la boite des options de traitement
   */
  private OptionListDialog makeOptionDialog() {

    // The dialog's options are those of moreOptions; its Cancel button is given to
    // identifyCancelButton below.
    OptionListDialog d = new OptionListDialog(frame, "Conversion options", moreOptions);
    StatusBar sb = new StatusBar();

    // A vertical chain from the form top: intro text, check grid, max-file field, compression, log
    // and broken-links files, context ID block, then buttons and status bar.
    String contraintes[] = {
      "Label.left=form.left+5",
      "Label.right=form.right-5",
      "Label.top=form.top+5",

      "Check.left=form.left+5",
      "Check.right=form.right-5",
      "Check.top=Label.bottom+5",

      "sep2.left=form.left+5",
      "sep2.right=form.right-5",
      "sep2.top=Check.bottom+10",

      "maxLabel.top=sep2.bottom+10",
      "maxLabel.left=form.left+10",

      "maxField.top=sep2.bottom+10",
      "maxField.left=maxLabel.right+5",

      // la box compression
      "compression.top=maxField.bottom+5",
      "compression.left=form.left+10",

      "sep1.left=form.left+5",
      "sep1.right=form.right-5",
      "sep1.top=compression.bottom+5",

      "lfLabel.top=sep1.bottom+10",
      "lfLabel.left=form.left+5",

      "lfField.left=bllLabel.right+5",
      "lfField.right=form.right-5",
      "lfField.top=sep1.bottom+10",

      "bllLabel.top=lfField.bottom+5",
      "bllLabel.left=form.left+5",

      "bllField.left=bllLabel.right+5",
      "bllField.right=form.right-5",
      "bllField.top=lfField.bottom+5",

      // case emplacement par defaut des fichiers log & bll
      "defaultLoc.top=bllField.bottom+5",
      "defaultLoc.left=form.left+5",


      // separateur
      "sep3.left=form.left+5",
      "sep3.right=form.right-5",
      "sep3.top=defaultLoc.bottom+5",

      // panel context ID
      "cfBox.top=sep3.bottom+5",
      "cfBox.left=form.left+5",

      "cfLabel.top=cfBox.bottom+5",
      "cfLabel.left=form.left+5",

      "cfField.top=cfBox.bottom+5",
      "cfField.left=cfLabel.right+5",
      "cfField.right=form.right-5",

      "cfAutoGen.top=cfField.bottom+5",
      "cfAutoGen.left=cfField.left",

      "sep.left=form.left+5",
      "sep.right=form.right-5",
      "sep.top=cfAutoGen.bottom+10",

      "Defaults.left=form.left+5",
      "Defaults.top=sep.bottom+10",

      "MakeDefaults.left=Defaults.right+5",
      "MakeDefaults.top=sep.bottom+10",

      "extButtons.right=form.right-5",
      "extButtons.top=sep.bottom+10",

      "StatusBar.left=form.left+5",
      "StatusBar.right=form.right-5",
      "StatusBar.top=extButtons.bottom",
    };

    // Each dialog has its own status bar, so its tips appear inside the dialog rather than in the
    // main frame.
    d.setLayout(new XmFormLayout(contraintes));
    d.add("StatusBar", sb);

    // checkboxes, dont les bordures de tables dans un groupe
    d.add("Label", new MultiLineLabel("You may give here various options that affects HtmlToHlp behaviour."));
    // The 8 by 2 grid is filled row by row, which is why the adding order alternates. From row 4
    // down, the left column holds the border label and its three radios, and the right column
    // holds other options; exactly 16 items fill it, so an extra item would shift every later
    // cell.
    Panel p = new Panel(new GridLayout(8,2));
    CheckboxGroup cbg = new CheckboxGroup();
    CheckboxOption cb;

    // Javadoc handling, saved under JAVADOC with flag -j.
    p.add( cb = new CheckboxOption("Specific Javadoc behavior", Communs.Javadoc, moreOptions, JAVADOC, "-j", ""));
    new StatusBarTip(sb, cb,  "Check this box if you want to convert Javadoc generated HTML."); 
    p.add( cb = new CheckboxOption("Identify HTML file name and number", Communs.identifyHTML, moreOptions, IDENTIFY_SOURCE, "-u", ""));
    new StatusBarTip(sb, cb, "If checked, the name and number of the original HTML file will appear in every help page.");
    // Flag in the last argument, as for the warnings boxes.
    p.add( cb = new CheckboxOption("Add page title to index", Communs.addTitleToIndex, moreOptions, TITLE_IN_INDEX, "", "-4"));
    new StatusBarTip(sb, cb, "If checked, the title of HTML pages is added to the WinHelp index.");  
    p.add( cb = new CheckboxOption("Handle <FRAMESET> tags", Communs.handleFrames, moreOptions, HANDLE_FRAMES, "-1", ""));
    new StatusBarTip(sb, cb, "If checked, build a page with a link to each frame element when a FRAMESET tag is found.");
    p.add( cb = new CheckboxOption("Try to make smart nested tables",  Communs.smartTables, moreOptions, SMART_TABLES, "-y", ""));
    new StatusBarTip(sb, cb, "If checked, try to cleanly convert nested tables. Try with and without this option !");
    p.add( cb = new CheckboxOption("Show page title in a non-scrolling area",  Communs.nonScrollingArea, moreOptions, NON_SCROLLING_AREA, "", "-e"));
    new StatusBarTip(sb, cb, "If checked, the HTML page title will appear in a non-scrolling area at top of each help page.");
    // A plain label taking one grid cell as the header of the border radios.
    p.add( new Label("Table border behaviour :"));
    p.add( cb = new CheckboxOption("Execute file:// links as external programs", Communs.executeFileUrls, moreOptions, EXECUTE_FILE_URLS, "-5", ""));
    new StatusBarTip(sb, cb, "If checked, links to local files will be executed by WinHelp as external programs.");
    // The three radios share cbg; TableBorders DEFAULT selects existing borders, YES all borders,
    // NO no borders.
    p.add( cb = new CheckboxOption("Use specified table borders",  cbg, Communs.TableBorders == Communs.DEFAULT, moreOptions,  BORDERS_EXISTING, "", ""));                       
    new StatusBarTip(sb, cb, "If selected, tables borders are shown according to what is found in HTML file.");
    // Flag -x is in the last argument here too.
    p.add( cb = new CheckboxOption("Run WinHelp compiler", Communs.HlpGenerationFlag, moreOptions, RUN_COMPILER, "", "-x"));
    new StatusBarTip(sb, cb, "If checked, the WinHelp compiler will be started at end of conversion.");
    // Example: choosing this radio gives the option string "-a yes", which start splits into
    // tokens "-a" and "yes".
    p.add( cb = new CheckboxOption("Put border to all tables",  cbg, Communs.TableBorders == Communs.YES, moreOptions,  BORDERS_ALL, "-a yes", ""));                       
    new StatusBarTip(sb, cb, "If selected, all tables will have a border.");
    p.add( cb = new CheckboxOption("Follow all links",  Communs.AddMissingFiles, moreOptions, FOLLOW_LINKS, "", "-m"));
    new StatusBarTip(sb, cb, "If checked, all local HTML files found in page links will be converted.");
    p.add( cb = new CheckboxOption("Remove border from all tables",  cbg, Communs.TableBorders == Communs.NO, moreOptions,  BORDERS_NONE, "-a no", ""));                       
    new StatusBarTip(sb, cb, "If selected, any table will have a border.");
    p.add( cb = new CheckboxOption("Keep generated RTF and bitmap files",  Communs.KeepTempFiles, moreOptions, KEEP_FILES, "-k", ""));
    new StatusBarTip(sb, cb, "If checked, Bitmap and RTF directories will remain on disk after conversion.");
    // Kept in scf because selectHtmlFile disables and unchecks content sorting in list mode.
    p.add( scf = new CheckboxOption("Sort content file (.cnt) in alphabetical order", Communs.SortCntFile, moreOptions,SORT_CNT_FILE, "-9", ""));
    new StatusBarTip(sb, scf, "If checked, the table of contents will be sorted in alphabetical ascending order.");
    p.add( cb = new CheckboxOption("Do not generate a content (.cnt) file", Communs.NoCntFile, moreOptions, NO_CNT_FILE, "-8", ""));
    new StatusBarTip(sb, cb, "If checked, no WinHelp content file (.cnt) will be generated.");

    d.add("Check", p);

    // max html file
    d.add("sep2", new Separator());
    d.add("maxLabel", new Label("Max HTML files in a single HLP file :"));
    TextFieldOption tfo;
    // Starts from Communs.MaxHtmlFilesPerHlpFile; checkOptions requires a non-blank integer.
    d.add("maxField", tfo = new TextFieldOption("-r", moreOptions, HTML_PER_HLP, Communs.MaxHtmlFilesPerHlpFile + "", 6));
    new StatusBarTip(sb, tfo, "Number of HTML files on a single help file. Decrease it if help compiler crashes.");

    // case a cocher pour la compression
    d.add("compression", cb = new CheckboxOption("Turn on WinHelp compiler built-in compression",  Communs.compressionOn, moreOptions, COMPRESSION_ON, "", "-o"));
    new StatusBarTip(sb, cb, "Uncheck this box if the WinHelp compiler chrashes.");

    // log file
    d.add("sep1", new Separator());
    d.add("bllLabel", new Label("Broken links file :"));
    // Starts disabled, matching the default-location box below, which starts checked.
    TextFilePanel tfp = new TextFilePanel("-b", moreOptions, LINKS_FILE, 5, 0, "*.*", "Choose broken links file name and location", FileDialog.SAVE);
    // Disabled until the default-location box is unchecked.
    tfp.setEnabled(false);
    new StatusBarTip(sb, tfp.getTextField(), "Path and name of the file that logs broken links found during conversion.");
    d.add("bllField", tfp);

    d.add("lfLabel", new Label("Log file :"));
    tfp = new TextFilePanel("-l", moreOptions, LOG_FILE, 5, 0,  "*.*", "Choose log file name and location", FileDialog.SAVE);
    tfp.setEnabled(false);
    new StatusBarTip(sb, tfp.getTextField(),  "Path and name of the file that logs the entire conversion process.");
    d.add("lfField", tfp);

    // la checkbox qui laisse le soin a h2h de mettre a jour les chemins et noms de fichiers...
    // enable/disable log & bll selon cet indicateur (callback)
    cb = new CheckboxOption("Put these files in the generated help file directory", true, moreOptions, DEFAUT_LOG_LINKS, "", "");
    // Its default is true, which matches the log and broken-links fields starting disabled.
    new StatusBarTip(sb, cb, "If checked, broken links and log files will be saved in the generated help file directory.");
    // Unchecking enables the two path fields; checking disables and clears them through
    // updateLogAndBllStatus.
    cb.addItemListener( new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // The fields are active only when the box is cleared, so enable is the opposite of the
        // selected state.
        boolean enable = (e.getStateChange() != ItemEvent.SELECTED);
        updateLogAndBllStatus(enable);
      }
    });
    d.add("defaultLoc", cb);

    // context ID file
    d.add("sep3", new Separator());
    d.add("cfLabel", new Label("Context ID file :"));

    // Off by default, matching the disabled context ID field and auto-generation box.
    cb = new CheckboxOption("Save context identifiers in an include file (for integration in Windows programs)", false, moreOptions, BUILD_CONTEXT_ID, "", "");
    new StatusBarTip(sb, cb, "If checked, context identifiers will be saved in the file specified below.");
    d.add("cfBox", cb);

    cb.addItemListener( new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // The box's own state drives both dependent controls, so checking it turns them on.
        boolean enable = ((Checkbox)e.getSource()).getState();

        // ces composants ne sont actifs que si la case context est cochee
        Option c;
        c = moreOptions.getOptionById(CONTEXT_FILE);
        if ( c != null) {
          c.getComponent().setEnabled(enable);
          // A disabled context field is also cleared, so the path is not kept when the feature is
          // off.
          if ( enable == false) ((TextFilePanel)c).setText("");
        }

        c = moreOptions.getOptionById(AUTOGEN_CONTEXT_ID);
        if ( c != null) {
          c.getComponent().setEnabled(enable);
        }

      }
    });

    // Starts disabled because BUILD_CONTEXT_ID starts unchecked.
    tfp = new TextFilePanel("-2", moreOptions, CONTEXT_FILE, 5, 0, "*.hh", "Choose context ID file name and location", FileDialog.SAVE);
    tfp.setEnabled(false);
    new StatusBarTip(sb, tfp.getTextField(), "Path and name of the file where context ID's will be saved.");
    d.add("cfField", tfp);

    // Flag -6 is sent when checked; the box is enabled only while context ID generation is on.
    cb = new CheckboxOption("Only IDs defined with HtmlToHlp CONTEXT-ID extension", false, moreOptions, AUTOGEN_CONTEXT_ID, "-6", "");
    new StatusBarTip(sb, cb, "If not checked, a context ID will also be automatically generated for each link and page.");
    d.add("cfAutoGen", cb);

    // button 
    d.add("sep", new Separator());

    Button b;
    // Reloads moreOptions from the setup file, which is where Make default saved them.
    d.add("Defaults", b =  makeActionButton("Restore default", "restore_default_options"));
    new StatusBarTip(sb, b, "Restore the default option set, as defined by the 'Make default' button.");

    d.add("MakeDefaults", b =  makeActionButton("Make default", "make_default_options"));
    new StatusBarTip(sb, b, "Make the current option set the default for next sessions.");

    p = new Panel();
    p.setLayout(new GridLayout(1,2,5,0));
    p.add( b =  makeActionButton("OK", "check_options"));
    new StatusBarTip(sb, b, "Set options for the next conversion (no effect on the current one).");

    // Cancel is handed to identifyCancelButton; OK goes to actionPerformed as check_options and
    // closes the dialog only when checkOptions passes.
    p.add(d.identifyCancelButton(new Button("Cancel")));
    d.add("extButtons", p);

    d.pack();

    // Fixed size set after pack, then centred.
    d.setSize(460, 556);
    
    AwtUtils.centerWindowOnScreen(d);

    // Loads the saved default conversion options; loadGroup ignores a missing or unreadable file,
    // so the built-in values stay.
    loadGroup(moreOptions, dataPath + SETUP_FILE);

    return d;

  }

  /**
   * Met-à-jour l'état de l'affichage des panels Log & bll
   */
  public void updateLogAndBllStatus(boolean enable) {

    // A missing option is skipped because getOptionById may return null.
    Option c = moreOptions.getOptionById(LINKS_FILE);
    if ( c != null) {
      c.getComponent().setEnabled(enable);
      // Fields are cleared when disabled, so no stale path stays once the default location is
      // chosen.
      if ( enable == false) ((TextFilePanel)c).setText("");
    }

    c = moreOptions.getOptionById(LOG_FILE);
    if ( c != null) {
      c.getComponent().setEnabled(enable);
      if ( enable == false) ((TextFilePanel)c).setText("");
    }

  }

  /**
   * Construction de la boite pour le setup
   */
  private OptionListDialog makeSetupDialog() {

    // The dialog edits setupOptions, which is saved only to the setup file.
    OptionListDialog d = new OptionListDialog(frame, "HtmlToHlp setup", setupOptions);
    // la status bar
    StatusBar sb = new StatusBar();

    // listener qui cache
    d.addWindowListener(new WindowAdapter() {
      // The close box only hides the dialog, so it can be shown again by the Setup button.
      public void windowClosing(WindowEvent e) {
        e.getComponent().setVisible(false);
      }
    });

    // LAYOUT
    String contraintes[] = {

      "Label.top=form.top+5",
      "Label.left=form.left+5",
      "Label.right=form.right-5",

      "hcpLabel.top=Label.bottom+20",
      "hcpLabel.left=form.left+5",

      "hcpField.left=hcoLabel.right+5",
      "hcpField.right=form.right-5",
      "hcpField.top=Label.bottom+20",

      "hcoLabel.top=hcpField.bottom+5",
      "hcoLabel.left=form.left+5",

      "hcoField.left=hcoLabel.right+5",
      "hcoField.top=hcpField.bottom+5",

      "openLast.top=hcoField.bottom+10",
      "openLast.left=form.left+5",

      // separateur
      "sep.left=form.left+5",
      "sep.right=form.right-5",
      "sep.top=openLast.bottom+10",

      // boutons
      "extButtons.right=form.right-5",
      "extButtons.top=sep.bottom+10",

      // la barre de status
      "StatusBar.left=form.left+5",
      "StatusBar.right=form.right-5",
      "StatusBar.top=extButtons.bottom",

    };

    // Short vertical chain: intro text, compiler path, compiler options, open-last checkbox,
    // separator, buttons and status bar.
    d.setLayout(new XmFormLayout(contraintes));
    d.add("StatusBar", sb);

    d.add("Label", new MultiLineLabel("You must give here the path to your Help file compiler, and the command line options required to compile the help project file generated by HtmlToHlp."));

    d.add("hcpLabel", new Label("Help file compiler :"));
    // The default compiler path is set before loadGroup runs below, so a value in the setup file
    // replaces it.
    TextFilePanel tfp = new TextFilePanel("-c", setupOptions, COMPILER_PATH, 5, 0, "*.exe", "Choose Executable File", FileDialog.LOAD);
    // met la valeur par defaut
    tfp.setText(Communs.DefaultHcwPath);
    new StatusBarTip(sb, tfp.getTextField(), "The path and name of the WinHelp compatible help compiler.");
    d.add("hcpField", tfp);

    d.add("hcoLabel", new Label("Help compiler options :"));
    TextFieldOption tfo;
    // Default options come from Communs.HlpCompilerOptions, with a 15-column field.
    d.add("hcoField", tfo =  new TextFieldOption("-p", setupOptions, COMPILER_OPTIONS, Communs.HlpCompilerOptions, 15));
    new StatusBarTip(sb, tfo, "The option passed to the help compiler before the HPJ file name.");

    // Checked by the constructor to decide whether to reopen the lastOpened file at startup.
    d.add("openLast", new CheckboxOption("Open last saved file at startup", true, setupOptions, OPEN_LAST_FILE, "", ""));

    d.add("sep", new Separator());

    // Boutons
    Panel p = new Panel();
    p.setLayout(new GridLayout(1,2, 5, 0));
    Button b;
    // OK closes only when checkSetup passes, then saves setupOptions at once.
    p.add(b = makeActionButton("OK", "check_setup"));
    new StatusBarTip(sb, b, "Setup for the next conversion (no effect on the current one).");

    p.add(d.identifyCancelButton(new Button("Cancel")));
    d.add("extButtons", p);
    d.pack();
    // Sized and then loaded with the stored setup before centring.
    d.setSize(400, 230);
    
    // charge le setup
    loadGroup(setupOptions, dataPath + SETUP_FILE);

    AwtUtils.centerWindowOnScreen(d);

    return d;

  }

  /**
   * Construction de la boite des paramètres de la fenêtre
   */
  public WindowDefiner makeWParmDialog() {

    // l'icone affichee dans la fenêtre d'exemple
    Image helpIcon = AwtUtils.getImageResource(iconPath + "help_file_icon.gif", frame);
    // la fenêtre test qui sera transmise à la boite de dialogue
    SampleHelpWindow sampleWindow =  new SampleHelpWindow(
      "Sample Help Window",
      new Rectangle( 10,  10,  320,  200),
      Color.white,
      Color.white,
      Communs.PIX_TO_TWIPS,
      helpIcon);

    // The dialog edits wndwOptions and previews the choices in the sample window built above.
    WindowDefiner d = new WindowDefiner(frame, sampleWindow, wndwOptions);
    d.setActionListener(this);
    // These commands are handled in actionPerformed, which saves or reloads wndwOptions through
    // the setup file.
    d.setMakeDefaultActionCommand("make_help_window_defaults");
    d.setRestoreDefaultActionCommand("restore_help_window_defaults");
    // Loads the saved window defaults; a missing file leaves the built-in values.
    loadGroup(wndwOptions, dataPath + SETUP_FILE);
    
    return d;
  }

  /**
   * Construction de la boite listant les noms excluts
   */
  public ExclusionList makeExcludeListDialog() {
    // Its starting content comes from Communs' property for EXCLUDED_FILES, and it stores under
    // the same key in wndwOptions.
    return new ExclusionList(frame, wndwOptions, Communs.EXCLUDED_FILES, Communs.getProperty(Communs.EXCLUDED_FILES));
  }

  /**
   * Construit les options GUI et lance le chargement
   */
  public void makeGuiOptions() {

    // options cachees
    lastOpened = new HiddenOption(guiOptions, LAST_OPENED, "", "");
    // Hidden options have no widget. agree holds the agreement answer and lastOpened the file
    // reopened at startup; both are saved with guiOptions.
    agree      = new HiddenOption(guiOptions, AGREE, "", "");

    // remplir guioptions pour chaque occurence de positionner une boite
    mainWSize        = new WindowParametersOption(guiOptions,  MAIN_W_SIZE, "", frame);
    // Each window-size option is bound to an existing window, so this method must run after the
    // frame and all four dialogs are built.
    optionsWSize     = new WindowParametersOption(guiOptions,  OPTIONS_W_SIZE, "", optionDialog);
    setupWSize       = new WindowParametersOption(guiOptions,  SETUP_W_SIZE, "", setupDialog);
    wParmWSize       = new WindowParametersOption(guiOptions,  WPARM_W_SIZE, "", wParmDialog);
    wExclWSize       = new WindowParametersOption(guiOptions,  WEXCL_W_SIZE, "", wExcludeList);


    // Loads hidden values and window geometry last, so the stored values are applied after the
    // defaults set above.
    loadGroup(guiOptions, dataPath + SETUP_FILE);
  }

  /**
   * Créé un Label pour les paramètres: style à modifier pour changer l'apparence
   */
  Label makeLabel(String text) {
    // Used for the "Input parameters" and "Progress" section headers.
    return new HeaderLabel(text, Color.red, Color.white);
  }

  /**
   * Construit un bouton qui envoie la commande donnee a ce listener
   */
  private Button makeActionButton(String label, String command) {
    // Every button made here reports to this class's actionPerformed with the given command
    // string.
    Button b = new Button(label);
    b.setActionCommand(command);
    b.addActionListener(this);
    return b;
  }

////////// FICHIERS

  /**
   * Sauve le fichier
   */
  private boolean saveFile(boolean as) {

    // An untitled set always goes through the Save As path, so noname.h2h is never written as is.
    if ( currentFileName.equals(INITIAL_NAME)) as = true;

    if (as) {
      // The dialog opens in the current file's folder, or "." when the name has no parent, as with
      // noname.h2h.
      FileDialog fd = new FileDialog(frame, "Save file as", FileDialog.SAVE);
      File f = new File(currentFileName);
      fd.setDirectory((f.getParent() == null) ? "." : f.getParent());
      fd.setFile(f.getName());
      fd.show();
      if (fd.getFile() == null) {
        return false;
      }
      // A null file name means the dialog was cancelled, and the method returns false above, so
      // the caller can stop.
      currentFileName = fd.getDirectory() + fd.getFile();

      // verifie si extension h2h
      if (!currentFileName.toUpperCase().endsWith(".H2H")) {
        // The test ignores case, so "Proj.H2H" is kept and "proj" becomes "proj.h2h".
        currentFileName = currentFileName + ".h2h";
      }
    }

    // converti le filename en canonique
    try {
      // On failure the uncanonical name is kept.
      currentFileName = (new File(currentFileName)).getCanonicalPath();
    } catch (IOException ignore)  {}
    
    try {
      // Three groups go to the same file; setup and GUI options are not part of a parameter file.
      mainOptions.toFile(currentFileName);
      moreOptions.toFile(currentFileName);
      wndwOptions.toFile(currentFileName);
      updateFrameTitle();
      // States are recorded only after every write succeeds; an IOException skips them, so the set
      // still counts as modified.
      mainOptions.saveState();
      moreOptions.saveState();
      wndwOptions.saveState();
      return true;
    } catch (IOException ioe) {
      // The error is shown and false is returned, so goOnIfModified cancels the action that asked
      // for the save.
      MessageDialog md = new MessageDialog(frame, MessageDialog.ERROR_DIALOG, "Error occured", ioe.toString(), MessageDialog.OK_BUTTON, MessageDialog.OK_BUTTON);
      md.showAndWait();
      return false;
    }
  }

  /**
   * Mise à zero pour un nouveau fichier
   */
  private void newFile() {

    // Yes saves first, No drops the edits, Cancel stops here and nothing changes.
    if ( ! goOnIfModified("Do you want to save current edits before creating a new file ?") ) return;

    // les valeurs "reset only"
    Option c = moreOptions.getOptionById(HANDLE_FRAMES);
    ((Checkbox)c.getComponent()).setState(false);
    // Checkbox.setState does not fire ItemEvents, so the context listener does not run and the
    // field is disabled and cleared by hand.
    c = moreOptions.getOptionById(BUILD_CONTEXT_ID);
    ((Checkbox)c.getComponent()).setState(false);
    // Assumes this option exists; the cast to TextFilePanel matches the panel created in
    // makeOptionDialog.
    c = moreOptions.getOptionById(CONTEXT_FILE);
    c.getComponent().setEnabled(false);
    ((TextFilePanel)c).setText("");

    // réinitialise la liste d'exclusion et les options conversion
    wExcludeList.clearList();
    // Conversion and window options return to the defaults in the setup file rather than to the
    // built-in values.
    loadGroup(moreOptions, dataPath + SETUP_FILE);
    loadGroup(wndwOptions, dataPath + SETUP_FILE);

    // les valeurs modifiées par la boite options
    mainOptions.clear();
    // path & file ou list
    selectHtmlFile(true);

    // Clears counters, bars and the message area as well as the parameters.
    resetActions();

    // nom de fichier
    currentFileName = INITIAL_NAME;
    updateFrameTitle();

    // fait un update de l'état de modification
    mainOptions.saveState();
    // Recording states after the reset means a new set counts as unmodified until the user edits
    // it.
    moreOptions.saveState();
    wndwOptions.saveState();

  }

  /**
   * Charge un fichier choisi par l'utilisateur
   */
  private void loadFile() {

    // Asked before the file dialog, so cancelling keeps the current set.
    if ( ! goOnIfModified("Do you want to save current edits before loading a new file ?") ) return;

    FileDialog fd = new FileDialog(frame, "Open file", FileDialog.LOAD);
    File f = new File(currentFileName);
    // Opens in the folder of the current file and lists only *.h2h files.
    fd.setDirectory((f.getParent() == null) ? "." : f.getParent());
    fd.setFile("*.h2h");
    fd.show();
    if (fd.getFile() != null) {
      // showDialog is true here, so load errors reach the user.
      doLoadFile(fd.getDirectory() + fd.getFile(), true);
    }
  }

  /**
   * Les operation pour charger un fichier
   * @param showDialog si true, affiche dialog en cas d'erreur
   */
  public boolean doLoadFile(String nom, boolean showDialog) {
    // The exclusion list is cleared first so that a file without exclusions does not keep those of
    // the previous set.
    try {
      // réinitialise la liste d'exclusion
      wExcludeList.clearList();
      // Groups are read one after another; if a later read fails, earlier groups keep their new
      // values while currentFileName still names the old file.
      mainOptions.fromFile(nom);
      moreOptions.fromFile(nom);
      wndwOptions.fromFile(nom);
      // Set only after all three groups load, so the title and later saves refer to the loaded
      // file.
      currentFileName = nom;
      updateFrameTitle();
      resetActions();
      return true;
    } catch (IOException ioe) {
      // Startup loads of the remembered file pass false, so a missing file is skipped silently.
      if ( showDialog) {
        MessageDialog md = new MessageDialog(frame, MessageDialog.ERROR_DIALOG, "Error occured", ioe.toString(), MessageDialog.OK_BUTTON, MessageDialog.OK_BUTTON);
        md.showAndWait();
      }
      return false;
    }
  }

  /**
   * Sauve les infos du group donne dans le fichier precise
   */
  private void saveGroup(OptionGroup group, String file) {
    // Errors are shown but not returned, so callers carry on after a failed write.
    try {
      group.toFile(file);
    } catch (IOException ioe) {
      MessageDialog md = new MessageDialog(frame, MessageDialog.ERROR_DIALOG, "Error occured", ioe.toString(), MessageDialog.OK_BUTTON, MessageDialog.OK_BUTTON);
      md.showAndWait();
    }
  }

  /**
   * Charge les infos du group donne à partir du fichier precise, en ignorant les erreurs.
   */
  private void loadGroup(OptionGroup group, String file) {
    // Errors are ignored, so a missing setup file on first run leaves the built-in values in
    // place.
    try {
      group.fromFile(file);
    } catch (IOException ioe) {}
  }

  /**
   * Verifie si le fichier a ete modifie et lance une demande de sauvegarde si c'est le cas.
   */
  private boolean goOnIfModified(String text) {

    // verifie si il y a eu un update
    if ( mainOptions.isModified() || moreOptions.isModified() || wndwOptions.isModified() ) {

      // Demande un update
      MessageDialog md = new MessageDialog(
        frame,
        MessageDialog.QUESTION_DIALOG,
        "Save current edits",
        text,
        MessageDialog.YES_BUTTON | MessageDialog.NO_BUTTON | MessageDialog.CANCEL_BUTTON,
        MessageDialog.CANCEL_BUTTON
      );

      // Yes saves first and gives up if that save is cancelled or fails, No goes on without
      // saving, and anything else cancels.
      switch (md.showAndWait() ) {
          case MessageDialog.YES_BUTTON:
          // save
          if ( ! saveFile(false) ) return false;
          break;
          case MessageDialog.NO_BUTTON:
          // continue
          break;
          default:
          return false;
      }

    }

    // Also reached when nothing is modified; only the main, conversion and window groups count as
    // edits.
    return true;

  }

  /**
   * Actions à accompagner la sortie du programme
   */
  private void doExit() {

    // Asked only while a conversion runs; No keeps it running and the program open.
    if ( h2hRunning ) {
      MessageDialog md = new MessageDialog(
        frame,
        MessageDialog.QUESTION_DIALOG,
        "Are you sure ?",
        "A conversion is currently in progress. Do you really want to stop it ? (be aware that some temporary files may remain on disk).",
        MessageDialog.YES_BUTTON | MessageDialog.NO_BUTTON,
        MessageDialog.NO_BUTTON
      );

      // Only Yes confirms; any other answer leaves the conversion running.
      switch (md.showAndWait() ) {
          case MessageDialog.YES_BUTTON:
          break;
          default:
          return;
      }

    }

    // Exits only when the save prompt is not cancelled; System.exit also ends a running
    // conversion.
    if ( saveAllBeforeExit("Do you want to save current edits before exiting ?") ) System.exit(0);
  }

  /**
   * Verifie si un fichier doit etre sauve, le sauve et enregistre certaines options. Réservé pour la sortie et le ExitWhenFinished
   */
  private boolean saveAllBeforeExit( String message) {

    // Returns false without saving anything if the user cancels the save prompt.
    if ( goOnIfModified(message)) {

      // The current name, including noname.h2h, becomes the file the constructor may reopen; the
      // constructor skips the placeholder.
      lastOpened.setValue(currentFileName);
      // Setup and GUI options are written here and in check_setup only.
      saveGroup(setupOptions, dataPath + SETUP_FILE);
      saveGroup(guiOptions,   dataPath + SETUP_FILE);
      return true;

    }

    return false;

  }

////////// ACTIONS

  /**
   * Lance ou arrete le programme selon l'état du bouton. Prend aussi en compte "ExitWhenFinished"
   */
  private void doStart() {

    // While a conversion runs the button acts as STOP or ABORT through stop.
    if ( h2hRunning ) {
      stop();
    } else {
      // With exit-at-end checked, settings are saved before starting; cancelling that prompt stops
      // the conversion from starting.
      if (exitAtEnd.getState() && ! saveAllBeforeExit("HtmlToHlp will exit at end of conversion. Save changes now ?")) {
        return;
      }

      // start still runs checkInput and may do nothing if a value is invalid.
      start();

    } }

  /**
   * Créé un nouveau fichier par copie.
   */
  private String createNewFileList() {

    // Suggests untitled-html-file-list.txt in the current directory.
    FileDialog fd = new FileDialog(frame, "Create a new HTML file list", FileDialog.SAVE);
    File f = new File("untitled-html-file-list.txt");
    fd.setDirectory(".");
    fd.setFile(f.getName());
    fd.show();

    if (fd.getFile() != null) {

      // getDirectory already ends with a separator in AWT's FileDialog, so a plain concatenation
      // forms the path.
      String list = fd.getDirectory() + fd.getFile();

      try {

        // si le fichier de template n'existe pas, on creer un fichier vide
        boolean copyOk = FileUtils.copyFile(Communs.HtmlFileListTemplateName, list);

        // If the template cannot be copied, an empty file is created instead and the missing
        // template is logged.
        if ( ! copyOk)  {
          Trace.Log("Template for HTML file list doesn't exists (" + Communs.HtmlFileListTemplateName + ")");
          FileWriter fw = new FileWriter(list);
          fw.write("");
          fw.close();
        }

        // et hop, edit
        editFile(list);
        // The new path is returned so that actionPerformed puts it in the list field; null means
        // cancelled or failed.
        return list;
      } catch (IOException ioe)  {
        reportError("Cannot create file " + list);
        return null;
      }
    }

    return null;
  }

  /**
   * Ouvre le fichier precise avec l'application associee par le systeme
   */
  private void editFile(String name) {
    try {
      // Asks Windows, through rundll32, to open the file with its associated program; the quotes
      // keep a path with spaces as one argument. Only a failure to launch is reported.
      Runtime.getRuntime().exec("RUNDLL32 url.dll,FileProtocolHandler \"" + name + "\"");
    } catch (IOException ioe) {
      reportError("Cannot edit file "  + name);
    }
  }

////////// DIVERS

  /**
   * Affiche the about dialog
   */
  private void doAbout() {
    // The dialog is created with the frame and icon path.
    new About(frame, iconPath);
  }

////////// CALLBACKS

  public void windowActivated(WindowEvent w) {}
  public void windowClosed(WindowEvent w) {}
  /**
   * The AWT frame does not close on its own, so when doExit returns without exiting, the window
   * stays open.
   */
  public void windowClosing(WindowEvent w) {
    doExit();
  }
  public void windowDeactivated(WindowEvent w) {}
  public void windowDeiconified(WindowEvent w) {}
  public void windowIconified(WindowEvent w) {}
  public void windowOpened(WindowEvent w) {}

  /**
   * Click sur item
   */
  public void itemStateChanged(ItemEvent ie) {
    // Either radio's event sets the mode: selecting the file radio or deselecting the list radio
    // both give file mode.
    if ( ie.getSource() == toggleHtmlFile) selectHtmlFile( (ie.getStateChange() == ItemEvent.SELECTED));
    else if ( ie.getSource() == toggleHtmlList) selectHtmlFile( (ie.getStateChange() == ItemEvent.DESELECTED));
  }

  /**
   * Active/desactive les widget pour le filename /filelist, etc.
   */
  public void selectHtmlFile(boolean isHtmlFile) {

    // setState fires no ItemEvent, so setting both radios here does not call itemStateChanged
    // again.
    toggleHtmlFile.setState(isHtmlFile);
    toggleHtmlList.setState( ! isHtmlFile);

    // tfp is the start path panel at this point, not the output field of the same name.
    tfp.setEnabled(isHtmlFile);
    lfp.setEnabled( ! isHtmlFile);
    newLfp.setEnabled( ! isHtmlFile);
    editLfp.setEnabled( ! isHtmlFile);

    // Directory scanning, path restriction and content sorting apply only to file mode.
    bwd.setEnabled(isHtmlFile);
    pofpad.setEnabled(isHtmlFile);
    scf.setEnabled(isHtmlFile);

    // options sans objet avec une liste de fichiers : on les decoche
    if ( ! isHtmlFile) {
      // Unchecked when entering list mode and not checked again when file mode returns.
      bwd.setState(false);
      pofpad.setState(false);
      scf.setState(false);
    }
  }

  /**
   * Traite les commandes des boutons
   */
  public void actionPerformed(ActionEvent e) {

    // Commands come from makeActionButton, the other buttons and the window-parameter dialog; each
    // string must match one branch.
    String command = e.getActionCommand();

    // les boites de dialogue
    if (command.equals("setup")) {
      setupDialog.setVisible(true);
    } else if (command.equals("options")) {
      optionDialog.setVisible(true);
    } else if (command.equals("window")) {
      wParmDialog.setVisible(true);
    } else if (command.equals("exclude")) {
      // The exclusion list starts from the current first-file value so it can offer files near it.
      wExcludeList.setDirectory(mainOptions.getOptionValue(START_PATH));
      wExcludeList.setVisible(true);

      // les menus
    } else if (command.equals("new")) {
      newFile();
    } else if (command.equals("load")) {
      loadFile();
    } else if (command.equals("save")) {
      saveFile(false);
    } else if (command.equals("save_as")) {
      saveFile(true);
    } else if (command.equals("about")) {
      doAbout();

      // sauve les options comme defaut
    } else if (command.equals("make_default_options")) {
      // Defaults and parameter sets live in different files; this writes moreOptions to the setup
      // file only.
      saveGroup(moreOptions, dataPath + SETUP_FILE);

      // relit les options par defaut
    } else if (command.equals("restore_default_options")) {
      loadGroup(moreOptions, dataPath + SETUP_FILE);

      // sauve les parametres de fenetre
    } else if (command.equals("make_help_window_defaults")) {
      saveGroup(wndwOptions, dataPath + SETUP_FILE);

      // relit les parametres de fenetre
    } else if (command.equals("restore_help_window_defaults")) {
      loadGroup(wndwOptions, dataPath + SETUP_FILE);

      // ferme la boite aprés avoir verifie les valeurs
    } else if (command.equals("check_options")) {

      // The dialog stays open while any check fails.
      if ( checkOptions()) {
        optionDialog.setVisible(false);
      }

    } else if (command.equals("check_setup")) {

      if ( checkSetup()) {
        setupDialog.setVisible(false);
        // Setup is saved immediately, unlike conversion options, which reach disk only through a
        // parameter file or Make default.
        saveGroup(setupOptions, dataPath + SETUP_FILE);

      }

    } else if (command.equals("edit_file_list")) {

      // An empty or blank list path opens nothing.
      String df = lfp.getText().trim();
      if ( df.length() > 0) {
        editFile(df);
      }

    } else if (command.equals("new_file_list")) {

      // The list field is updated only when a file was created.
      String df = createNewFileList();
      if ( df != null) {
        lfp.setText(df);
      }

      // le bouton start
    } else if (command.equals("start")) {

      // Routes to stop or start depending on h2hRunning.
      doStart();

    } else if (command.equals("exit")) {
      doExit();
    } else {
      // An unmatched command is only printed to standard output.
      System.out.println("Unknown command: '" + command + "'");
    }
  }
  
}
