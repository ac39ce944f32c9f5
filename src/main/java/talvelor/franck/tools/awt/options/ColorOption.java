package talvelor.franck.tools.awt.options;

import talvelor.franck.tools.awt.AwtUtils;
import talvelor.franck.tools.awt.ColorChooserDialog;
import talvelor.franck.tools.awt.ColorChooserEvent;
import talvelor.franck.tools.awt.ColorChooserListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**

    Provides an option panel that lets user choose a color from a
    ColorChooserDialog.

*/
public class ColorOption extends Panel implements ActionListener, Option {

    Label text;
    Button setButton;
    Button defaultButton;
    Component componentToSet = null;
    Color oldValue = Color.white;
    String id = "";
    Frame frame = null;
    ColorChooserDialog colorChooser = null;

    public ColorOption(OptionGroup g,
                       String id,
                       int hgap, 
                       int vgap,
                       Component c,
                       String value
                       ) {
        setLayout(new BorderLayout(hgap, vgap));

        // center area: color sample panel
        Panel p = new Panel(new GridLayout(1,1,0,0)) {
                public Insets getInsets() {
                    return new Insets(1,1,1,1);
                }
            };
         p.setBackground(Color.black);
        text = new Label("Sample", Label.CENTER);
        p.add(text);
        add("Center", p);

        // east area: set button + default button
        p = new Panel(new GridLayout(1, 2 , hgap, vgap));
        p.add(setButton = new Button("Choose..."));
        p.add(defaultButton = new Button("Default"));
        add("East", p);

        setButton.setActionCommand("choose");
        defaultButton.setActionCommand("default");
        setButton.addActionListener(this);
        defaultButton.addActionListener(this);

        this.id = id;
        componentToSet = c;
        fromString(value);

        if (g != null) g.addOption(this);
    }

    /**
       Set color value. A sample is drawn on screen.

       @param value Color to set
    */
    public void setColor(Color value) {
        updateSample(value);
    }

    /**
       Get the color of the sample. 

       @return the color in the sample
     */
    public Color getColor() {
        return text.getBackground();
    }

    public void actionPerformed(ActionEvent e) {

        String command = e.getActionCommand();

        if (command.equals("choose")) {
            popupColorDialog();
        } else if (command.equals("default")) {
            updateSample(Color.white);
        }
    }

    /**
        Set enable or disable all components and sub-components of
        this panel.
    */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        setButton.setEnabled(enable);
        defaultButton.setEnabled(enable);
    }
    /**
        Get unique identifier of this option
    */
    public String getId() {
        return this.id ;
    }

    /**
        Get associated AWT component (used for laying out the options
        panel). Here, "this" is returned.
     */
    public Component getComponent() { return this; }

    /**
        Get string value of option.
    */
    public String getStringValue() {
        return (OptionsStringConverter.colorToText(text.getBackground()));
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
        updateSample(OptionsStringConverter.textToColor(s));
    }

    /**
        Reset color to white
    */
    public void clear() {
        updateSample(Color.white);
    }

    /**
        Command to associate with this option
     @return Always null for this option
    */
    public String getCommand() {
        return null;
    }

    // Pop dialogue box to set color
    private void popupColorDialog() {
        if (frame == null) {
            frame = AwtUtils.getTopFrame(this);
        }
        if (colorChooser == null) {
            colorChooser = new ColorChooserDialog(frame);
            colorChooser.addColorChooserListener(new ColorChooserListener() {
                    public void processColorChooserEvent(ColorChooserEvent e) {
                        switch (e.getCurrentAction()) {
                            case ColorChooserEvent.CANCELED:
                                // cancelled: restore previous color
                                updateSample(oldValue);
                                break;
                            case ColorChooserEvent.SELECTED:
                            case ColorChooserEvent.CHANGED:
                                updateSample(e.getCurrentColor());
                                break;
                        }
                    }
                });
            AwtUtils.centerWindowOnScreen(colorChooser);
        }

        oldValue = text.getBackground();
        colorChooser.setVisible(true);
    }

    private void updateSample(Color c) {
        if (componentToSet != null) {
            componentToSet.setBackground(c);
        }
        text.setBackground(c);
    }


}

//////////////////////////////////////////////////////////////////////////
// End of class ColorOption
//////////////////////////////////////////////////////////////////////////
