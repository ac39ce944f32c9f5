package talvelor.franck.tools.awt.options;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**

     DialogBox with Ok and Cancel buttons, managing options through an option group, in particular the
     OK VS CANCEL behaviour.

     <p>This class is customizable to bind your ok button and cancel buttons
     to the option management system.

*/
public class OptionListDialog extends Dialog implements ActionListener {

    OptionGroup optionGroup = null;
    String[] optionValues = null;
    Component okButton = null;
    Component cancelButton = null;

    /**
        Create a new modal dialog
    */
    public OptionListDialog (Frame frame, String titre, OptionGroup og) {
        super(frame, titre, true);
        addListener();
        optionGroup = og;
    }

    /**
        Create a new dialog, with optional modal behaviour
    */
    public OptionListDialog (Frame frame, String titre, OptionGroup og, boolean modal) {
        super(frame, titre, modal);
        addListener();
        optionGroup = og;
    }

    private void addListener() {
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    cancelPressed();
                }
            }
            );
    }


    /**
       Transform this button as the "Ok" button of the dialog.
    */
    public Component identifyOkButton(Button b) {
        okButton = b;
        b.addActionListener(this);
        return  b;
    }

    /**
       Transform this button as the "Cancel" button of the dialog.
    */
    public Component identifyCancelButton(Button b) {
        cancelButton = b;
        b.addActionListener(this);
        return  b;
    }

    /**
       Overriden to make some operations before/after showing this
       dialog: save options values before actually showing the dialog.
    */
    public void setVisible(boolean vis) {
        if (vis) {
            if (optionGroup != null) {
                optionValues = optionGroup.toStringArray();
            }
        }
        super.setVisible(vis);
    }

    /**
        Cancel modifications made during another "setVisible" call

	<p>Set dialog inivisible and restore old option values
    */
    public void cancelPressed() {
        setVisible(false);
        if ( (optionValues != null) && (optionGroup != null) ) {
            optionGroup.fromStringArray(optionValues);
            optionValues = null;
        }
    }

    /**
       Manage "pressed" events on ok and cancel buttons
    */
    public void actionPerformed(ActionEvent e) {
        Component c = (Component) e.getSource();
        if (c == okButton) {
            setVisible(false);
        } else if (c == cancelButton) {
            cancelPressed();
        }
    }
}

//////////////////////////////////////////////////////////////////////////
// End of class OptionListDialog
//////////////////////////////////////////////////////////////////////////
