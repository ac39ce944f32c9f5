package talvelor.franck.tools.awt.options;

import talvelor.franck.tools.awt.AwtUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
       A panel containing a TextField and a "...". Clicking on "..."
       pops up a filedialog that defines initial file using content of
       textfield.
*/
public class TextFilePanel extends Panel implements ActionListener,
    Option {

    TextField text;
    Button button;
    String fdTitle = "Choose a file";
    String fdFilter = "*.*";
    int fdMode = FileDialog.LOAD;
    String option = "";
    String id = "";
    Frame frame = null;

    public TextFilePanel(String option,
                         OptionGroup g,
                         String id,
                         int hgap,
                         int vgap,
                         String fdFilter,
                         String fdTitle,
                         int fdMode
                         ) {
        setLayout(new BorderLayout(hgap, vgap));
        add("Center", text = new TextField());
        add("East", button = new Button("..."));
        button.setActionCommand("get_file");
        button.addActionListener(this);
        this.fdFilter = fdFilter;
        this.fdTitle = fdTitle;
        this.fdMode = fdMode;
        this.option = option;
        this.id = id;
        if (g != null) g.addOption(this);
    }


    public void setText(String value) {
        text.setText(value);
    }

    public String getText() {
        return text.getText();
    }

    public void actionPerformed(ActionEvent e) {

        if (frame == null) {
            // looks for associated frame: the first parent that is a frame
            frame = AwtUtils.getTopFrame(this);
        }

        String command = e.getActionCommand();

        if (command.equals("get_file")) {
            FileDialog fd = new FileDialog(frame, fdTitle, fdMode);
            String name = text.getText().trim();
            if (name.length() > 0) {
                File f = new File(name);
                if (f.isDirectory()) {
                    fd.setDirectory(f.getAbsolutePath());
                    fd.setFile("");
                } else {
                    fd.setDirectory(f.getParent() == null ? "." : f.getParent());
                    fd.setFile(f.getName());
                }
            } else {
                fd.setFile(fdFilter);
            }
            fd.show();
            if (fd.getFile() != null) {
                name = fd.getDirectory()+fd.getFile();
                setText(name);
            }
        }
    }


    /**
        Set enable or disable all components and sub-components of
        this panel.
    */
    public void setEnabled(boolean enable) {
        text.setBackground(enable ? Color.white : text.getParent().getBackground());
        super.setEnabled(enable);
        text.setEnabled(enable);
        button.setEnabled(enable);
    }

    /**
        Get unique identifier of this option
    */
    public String getId() {
        return this.id ;
    }
    /**
        Get associated AWT component (used for laying out the options
        panel). Get "this".
    */
    public Component getComponent() { return this; }

    /**
        Get associated text field
    */
    public Component getTextField() { return text; }


    /**
        Get string value of option, or an empty string if disabled.
    */
    public String getStringValue() {
        return (isEnabled() ? (getText().trim()) : "");
    }

    /**
        Full option string (id="value")
    */
    public String toString() {
        return (id + "=\"" +getStringValue()+"\"");
    }

    /**
        Set string value
    */
    public void fromString(String s) {
        setText(s);
    }

    /**
        Clear text
    */
    public void clear() {
        setText("");
    }

    /**
        Get the command line associated with this option

        @return empty string if not active or no file selectionned, "option value" format otherwise
    */
    public String getCommand() {
        if (isEnabled()) {
            String value = text.getText().trim();
            if (value.length()>0) {
                return option + " \"" + value + "\"";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


}

//////////////////////////////////////////////////////////////////////////
// End of class TextFilePanel
//////////////////////////////////////////////////////////////////////////
