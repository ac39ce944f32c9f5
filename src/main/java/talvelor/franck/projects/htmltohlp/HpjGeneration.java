/*
 * Builds a WinHelp project file for one slice of the converted RTF files and can then run the help
 * compiler on it. generateHpjFile sorts the .rtf names found in the RTF directory and writes the
 * slice chosen by fileOffset, plus two fixed files, into a temporary RtfList.txt. It then hands
 * that list and settings read from Communs to an Expandeur that fills the project template. run
 * builds the compiler command from the same derived paths, and both methods call setupAttributes
 * themselves rather than relying on each other's state.
 */
package talvelor.franck.projects.htmltohlp;

import talvelor.franck.tools.awt.options.OptionsStringConverter;
import talvelor.franck.tools.io.TextFile;
import talvelor.franck.tools.rtfconv.Communs;
import talvelor.franck.tools.rtfconv.HtmlSource;
import talvelor.franck.tools.rtfconv.Trace;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class HpjGeneration {

  private final String me = getClass().getName();

  private Vector rtfFiles = new Vector();
  private String HpjName;
  private String HpjPath;
  private String HlpName;
  private boolean runHw;
  /**
   * Index of the help file being built; 0 keeps the base names, and a larger value selects both
   * the name suffix and the slice of RTF files.
   */
  private int fileOffset;
  private HtmlSource htmlSource;

  public HpjGeneration(HtmlSource htmlSource, boolean runHw, int fileOffset) {
    this.runHw = runHw;
    this.fileOffset = fileOffset;
    this.htmlSource = htmlSource;
  }

  private void setupAttributes() {
    HpjName = Communs.HlpFileName;
    HpjPath = Communs.HlpFilePath;
    HlpName = Communs.HlpFileName;

    // With base name "help", offset 0 gives help.hpj and help.hlp, while offset 2 gives help.2.hpj
    // and help.2.hlp.
    if (fileOffset > 0) {
      HpjName = HpjName + "." + fileOffset;
      HpjPath = HpjPath + "." + fileOffset;
      HlpName = HlpName + "." + fileOffset;
    }

    HpjName += ".hpj";
    HpjPath += ".hpj";
    HlpName += ".hlp";
  }

  public boolean generateHpjFile() {
    TextFile rtf_list;
    Expandeur ex;
    File base;
    String s, file;
    String[] fList;
    int idx, idx_v, end, start, buttons;
    File tf, f;
    Enumeration e;
    boolean added;
    
    setupAttributes();
    Trace.Log("\n");
    Trace.Log("Building " + HpjName + " file...\n");
    base = new File(Communs.RtfDir);
    if (!base.exists() || !base.isDirectory()) {
      System.err.println("ERROR: cannot open " + Communs.RtfDir + " directory.");
      return false;
    }
    rtf_list = new TextFile("RtfList.txt", TextFile.MODE_WRITE);
    if (!rtf_list.open())
      return false;
    fList = base.list();
    for (idx=0; idx < fList.length; idx++) {
      if (!fList[idx].endsWith(".rtf")) continue;
      tf = new File(fList[idx]);
      if (tf.isDirectory()) continue;
      // Insert the file in the vector so that they will be sorted alphabeticaly
      added = false;
      // Insertion sort with String.compareTo, which is case sensitive, so "Zeta.rtf" sorts before
      // "alpha.rtf".
      for (idx_v = 0; idx_v < rtfFiles.size(); idx_v++) {
	if (fList[idx].compareTo((String)rtfFiles.elementAt(idx_v)) < 0) {
	  rtfFiles.insertElementAt(fList[idx], idx_v);
	  added = true;
	  break;
	}
      }
      if (!added)
	rtfFiles.addElement(fList[idx]);
    }
    s = null;
    // The slice holds counted positions start to end - 1; if MaxHtmlFilesPerHlpFile is 50 and the
    // offset is 1, it covers positions 50 through 99.
    start = fileOffset * Communs.MaxHtmlFilesPerHlpFile;
    end = start + Communs.MaxHtmlFilesPerHlpFile;
    for (idx = 0, e = rtfFiles.elements(); e.hasMoreElements(); ){
      file =(String)e.nextElement();
      // Erreurs.rtf and Popups.rtf are skipped here and not counted, because they are appended to
      // every list below.
      if (file.equalsIgnoreCase("Erreurs.rtf") || file.equalsIgnoreCase("Popups.rtf")) continue;
      s = Communs.RtfDirName + File.separatorChar + file;
      if (idx >= start)
	rtf_list.writeLine(s);
      idx++;
      // Counting stops at the end of the slice, so files past it are never listed.
      if (idx >= end) break;
    }
    s = Communs.RtfDirName + File.separatorChar + "Erreurs.rtf";
    rtf_list.writeLine(s);
    s = Communs.RtfDirName + File.separatorChar + "Popups.rtf";
    rtf_list.writeLine(s);
    rtf_list.close();
    ex = new Expandeur(Communs.HpjTemplateName, HpjPath);
    ex.addKeyword("FILE", Expandeur.VALUE_STRING, HlpName);
    ex.addKeyword("STANDARD_BMP_DIR", Expandeur.VALUE_STRING, Communs.DataPath);
    ex.addKeyword("TITRE", Expandeur.VALUE_STRING, Communs.HelpTitle);
    // Replaced by the lines of RtfList.txt, which is written and closed above and deleted only
    // after the expansion has read it.
    ex.addKeyword("FILES", Expandeur.VALUE_FILE, "RtfList.txt");
    // Window position and size are read from the sizer options as pixel strings and scaled to help
    // units by convertCoord.
    ex.addKeyword("WINDOW_POSITION_X", Expandeur.VALUE_STRING, convertCoord(OptionsStringConverter.getSizerValue1(Communs.getProperty(Communs.WINDOW_POSITION)), Communs.PIX_TO_HELP_W_RATIO));
    ex.addKeyword("WINDOW_POSITION_Y", Expandeur.VALUE_STRING, convertCoord(OptionsStringConverter.getSizerValue2(Communs.getProperty(Communs.WINDOW_POSITION)), Communs.PIX_TO_HELP_H_RATIO));
    ex.addKeyword("WINDOW_WIDTH", Expandeur.VALUE_STRING, convertCoord(OptionsStringConverter.getSizerValue1(Communs.getProperty(Communs.WINDOW_SIZE)), Communs.PIX_TO_HELP_W_RATIO));
    ex.addKeyword("WINDOW_HEIGHT", Expandeur.VALUE_STRING, convertCoord(OptionsStringConverter.getSizerValue2(Communs.getProperty(Communs.WINDOW_SIZE)), Communs.PIX_TO_HELP_H_RATIO));
    ex.addKeyword("WINDOW_BACKGROUND", Expandeur.VALUE_STRING, encodeStringColor(Communs.WINDOW_BACKGROUND));
    ex.addKeyword("NSA_BACKGROUND", Expandeur.VALUE_STRING, encodeStringColor(Communs.NSA_BACKGROUND));

    // Button bar flags
    buttons = 0x04; // always set
    if (Communs.getProperty(Communs.OPTIONS_BUTTON_PRESENT).equals("true"))
      buttons += 0x100; // Options button
    if (Communs.getProperty(Communs.CONTENTS_BUTTON_PRESENT).equals("true"))
      buttons += 0x0400; // Contents button
    if (Communs.getProperty(Communs.INDEX_BUTTON_PRESENT).equals("true"))
      buttons += 0x0800; // Index button
    if (Communs.getProperty(Communs.FIND_BUTTON_PRESENT).equals("true"))
      buttons += 0x8000; // Find button
    if (Communs.getProperty(Communs.PRINT_BUTTON_PRESENT).equals("true"))
      buttons += 0x2000; // Print button
    if (Communs.getProperty(Communs.BACK_BUTTON_PRESENT).equals("true"))
      buttons += 0x4000 + 0x0008; // Back button
    if (Communs.getProperty(Communs.BROWSE_BUTTON_PRESENT).equals("true"))
      buttons += 0x200; // Browse button

    // With every button enabled the flags add up to 0xEF0C, which goes into the template as the
    // decimal string 61196.
    ex.addKeyword("BUTTONS", Expandeur.VALUE_STRING, "" + buttons);
    ex.addKeyword("COPYRIGHT", Expandeur.VALUE_STRING, Communs.copyrightString);
    ex.addKeyword("COMPRESS", Expandeur.VALUE_STRING, Communs.compressionOn?"TRUE":"FALSE");
    ex.addKeyword("MAP", Expandeur.VALUE_STRING, "#include " + Communs.getMapFileName(fileOffset));
    ex.addKeyword("NORMAL_FONT", Expandeur.VALUE_STRING, Communs.getProperty(Communs.NORMAL_FONT_NAME));
    ex.addKeyword("FIXED_FONT", Expandeur.VALUE_STRING, Communs.getProperty(Communs.FIXED_FONT_NAME));
    ex.addKeyword("NONSCROLL_FONT", Expandeur.VALUE_STRING, Communs.getProperty(Communs.NONSCROLL_FONT_NAME));
    ex.doExpand();
    f = new File("RtfList.txt");
    f.delete();
    return true;
  }

  private String encodeStringColor(String prop) {
    Color c = OptionsStringConverter.textToColor(Communs.getProperty(prop));
    // A color is written as "(r, g, b)" with decimal components; for example, pure red gives
    // "(255, 0, 0)".
    return "(" + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ")";
  }

  private String convertCoord(String s, float ratio) {
    try {
      // Multiplies and truncates toward zero: "640" with a ratio of 1.5 gives "960", and "101"
      // with 0.5 gives "50". Any text that is not an integer, null included, is returned
      // unchanged.
      return "" + ((int)(Integer.parseInt(s) * ratio));
    } catch(Exception e) {
      return s;
    }
  }

  public boolean run(){
    String cmde;
    Process p;

    setupAttributes();
    Trace.Log("Starting " + HlpName + " generation...\n");
    // The command is split on whitespace, so none of the three parts may contain spaces.
    cmde = Communs.HlpCompilerPath + " " + Communs.HlpCompilerOptions + " " + HpjPath;
    Trace.Log("Command line : " + cmde + "\n");
    System.gc();
    // When runHw is false, no compiler is started and the method reports success.
    if (runHw) {
      try {
	// The compiler's output is discarded, so that it never fills a pipe and blocks the compiler;
	// errors go to the .ERR file.
	p = new ProcessBuilder(cmde.trim().split("\\s+")).redirectErrorStream(true)
	  .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	try {
	  // Blocks until the compiler exits; only a nonzero exit code counts as failure.
	  p.waitFor();
	  if (p.exitValue() != 0) {
	    Trace.Log("\n");
	    Trace.Log("*** ERROR: WinHelp compiler returns an error code ("+p.exitValue()+").\n");
	    Trace.Log("           See the .ERR file for error description\n");
	    Trace.Log("           Try to recompile the file manually\n");
	    Trace.Log("\n");
	    return false;
	  }
	  Trace.Log("Generation done.\n");
	} catch(InterruptedException e){
	  Trace.Log("ERROR: Help file generation interrupted. End\n");
	  return false;
	}
      } catch(IOException e) {
	// Thrown when the process cannot be started, for instance when the compiler path does not
	// exist.
	Trace.Log("ERROR: cannot exec " + cmde + "\n");
	return false;
      }
    }
    return true;
  }
}
