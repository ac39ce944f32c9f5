/*
 * Copies a template line by line to an output file, applying each registered keyword to every line
 * in registration order before writing that line. addKeyword must be called before doExpand. A
 * string keyword is replaced in place. A file keyword cuts the line at its first match and writes
 * the named file's lines to the output first.
 */
package talvelor.franck.projects.htmltohlp;

import talvelor.franck.tools.io.TextFile;
import talvelor.franck.tools.rtfconv.Trace;

import java.util.Enumeration;
import java.util.Vector;

/* Copies a template file, replacing each :KEYWORD: by a string
   or by the contents of a file. */

public class Expandeur {

  public static final int VALUE_STRING = 1;
  public static final int VALUE_FILE = 2;

  /**
   * Keywords in the order they were added; each is applied to the line left by the previous ones,
   * so an inserted value can itself be matched by a later keyword.
   */
  private Vector Values = new Vector();
  private String nInput = null;
  private String nOutput = null;
  class Value{
    String keyword = null;
    int    type = VALUE_STRING;
    String value = "";
  }

  public Expandeur(String input, String output){
    nOutput = output;
    nInput = input;
    }

   public void addKeyword(String key, int value_type, String value) {
     Value val_def = new Value();
     // The colons on both sides keep FILE from matching inside FILES, since ":FILES:" does not
     // contain ":FILE:".
     val_def.keyword = ":" + key + ':';
     val_def.value = value;
     val_def.type = value_type;
     Values.addElement(val_def);
   }

  public boolean doExpand(){
     TextFile fInput = null;
     TextFile fOutput = null;
     String line;
     Enumeration e;
     Value val;
     int str_idx, kl;
     boolean err;
     boolean dumped = true;

     fInput = new TextFile(nInput, TextFile.MODE_READ);
     fOutput = new TextFile(nOutput, TextFile.MODE_WRITE);
     err = !fInput.open() || !fOutput.open();
     while (!err && (line = fInput.readLine()) != null) {
       for (e = Values.elements(); e.hasMoreElements();) {
	 val = (Value)e.nextElement();
	 for (str_idx = 0; (str_idx = line.indexOf(val.keyword, str_idx)) >= 0;) {
	   kl = val.keyword.length();
	   switch (val.type) {
	   case VALUE_STRING:
	     line = line.substring(0, str_idx)
	       + val.value
		 + line.substring(str_idx+kl);
	     // The search goes on right after the inserted value.
	     kl = val.value.length();
	     break;
	   case VALUE_FILE:
	     // Everything from the keyword on is dropped, so later searches on this line find nothing,
	     // and the dumped lines reach the output before this shortened line.
	     line = line.substring(0, str_idx);
	     if (!dumpFile(fOutput, val.value))
	       dumped = false;
	     break;
	   default:
	     Trace.Log(getClass().getName() + ": unknown type " + val.type);
	     break;
	   }
	   // For an unknown type kl is still the keyword length, so the keyword is left in the line
	   // and the search skips past it.
	   str_idx += kl;
	 }
       }
       fOutput.writeLine(line);
     }
     fInput.close();
     fOutput.close();
     return !err && dumped;
   }

   private boolean dumpFile(TextFile output, String dumpName) {
     TextFile fDump = new TextFile(dumpName, TextFile.MODE_READ);
     String s;

     // A dump file that cannot be opened is skipped, and doExpand then reports a failure once the
     // whole template is copied.
     if (!fDump.open())
       return false;
     while ((s = fDump.readLine()) != null)
       output.writeLine(s);
     fDump.close();
     return true;
   }

  public static void main(String argv[]){
    Expandeur e = new Expandeur("template.hpj", "ok.hpj");
    e.addKeyword("FILE", VALUE_STRING, "file subst");
    e.addKeyword("CONTENTS", VALUE_STRING, "contents subst");
    e.addKeyword("TITRE", VALUE_STRING, "titre subst");
    e.addKeyword("FILES", VALUE_FILE, "Trace.java");
    System.out.println("expansion:"+e.doExpand());
  }
}
