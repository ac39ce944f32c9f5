/*
 * Validates one user-entered value as an integer, a file path or a directory path, and reports
 * each failure in a modal error dialog over the given frame. checkValue stores its arguments in
 * fields and then dispatches to one private check that reads them from there, so calls must not
 * overlap. Constraint flags combine with bitwise OR, and for a missing directory the checker can
 * offer to create it.
 */
package talvelor.franck.projects.htmltohlp.ui;

import talvelor.franck.tools.awt.MessageDialog;

import java.awt.Frame;
import java.io.File;

public class ValueChecker
{

    /**
     * Value types, compared by equality in checkValue; they are a separate set from the constraint
     * bits below, so FILE and NON_BLANK sharing 1 does not clash.
     */
    static public final int INT = 0;
    static public final int FILE = 1;
    static public final int DIRECTORY = 2;
    /**
     * Constraint bits for contraintes, tested with & and combinable; for example, NON_BLANK |
     * MUST_EXISTS is 3.
     */
    static public final int NON_BLANK = 1;
    static public final int MUST_EXISTS = 2;
    static public final int PARENT_EXISTS = 4;
    static public final int CREATE_IF_NEEDED = 8;

    Frame frame;
    String value;
    int valueType;
    String label;
    int contraintes;
    String iconPath;

    public ValueChecker(Frame frame, String iconPath)
    {
        this.frame = frame;
        this.iconPath = iconPath;
    }

    /**
     * value must be non-null because it is trimmed. A blank value passes unless NON_BLANK is set;
     * an unknown valueType fails without any dialog.
     */
    public boolean checkValue(String value,
      int valueType,
      String label,
      int contraintes)
    {
        this.valueType = valueType;
        this.value = value;
        this.label = label;
        this.contraintes = contraintes;
        // Checks if a value was entered ##############
        if (value.trim().length() <= 0) {
            if ((contraintes & NON_BLANK) != 0) {
                errorDialog("Missing data","No data entered for " + label);
                return false;
            } else {
                // A blank value is allowed
                return true;
            }
        }

        // Do more specific check if needed #########
        switch (valueType) {
            case INT : return checkNumber();
            case FILE : return checkFile();
            case DIRECTORY : return checkDirectory();
            default : return false;
        }
    }

    private boolean checkNumber()
    {
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            errorDialog("Number format error", "You must give a valid number for " + label);
            return false;
        }
    }

    private boolean checkFile()
    {
        // MUST_EXISTS is checked first, and PARENT_EXISTS applies only when that check passes or
        // is unset. A path with no parent part, such as a bare file name, passes.
        File f = new File(value);
        if (((contraintes & MUST_EXISTS) != 0) && (! f.exists())) {
            // File does not exist
            errorDialog("File not found",
              "File " + value + " given for '" + label + "' does not exists.");
            return false;
        } else if (((contraintes & PARENT_EXISTS) != 0) && (f.getParent() != null)) {
            // Test parent
            value = f.getParent();
            return checkDirectory();
        } else {
            return true;
        }
    }

    private boolean checkDirectory()
    {
        File f = new File(value);
        if (! f.exists()) {
            if ((contraintes & CREATE_IF_NEEDED) == 0) {
                errorDialog("Directory not found", "Directory specified for " +  label + " cannot be found.");
                return false;
            } else {
                MessageDialog md = new MessageDialog(frame,
                  MessageDialog.QUESTION_DIALOG,
                  "Directory not found",
                  "Directory " + value + " given for '" + label + "' does not exists. Do you want to create it ?",
                  MessageDialog.YES_BUTTON | MessageDialog.NO_BUTTON,
                  MessageDialog.NO_BUTTON);
                // Only Yes goes on to create the directory; any other answer fails.
                if (md.showAndWait() == MessageDialog.YES_BUTTON) {
                    // mkdirs also creates missing ancestors; a false return fails with its own
                    // error dialog.
                    if (! f.mkdirs()) {
                        md = new MessageDialog(frame,
                          MessageDialog.ERROR_DIALOG,
                          "Directory creation error",
                          "Cannot create directory " + value);
                        md.showAndWait();
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else if (! f.isDirectory()) {
            // An existing path that is a plain file fails here.
            errorDialog("Not a directory", value + " given for '" + label + "' is not a directory.");
            return false;
        }
        return true;
    }

    private void errorDialog(String title, String text)
    {
        MessageDialog md = new MessageDialog(frame,
          MessageDialog.ERROR_DIALOG,
          title,
          text);
        md.showAndWait();
    }


}
