package talvelor.franck.tools.awt.options;

import java.awt.Component;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**

     A simple TextField option.

*/
public class TextFieldOption extends TextField implements Option {

    String option = "";
    String id = "";
    boolean returnEmptyValue = false;
    int maxLength = -1;

    /**
        Create a new text field with initial text
    */
    public TextFieldOption(String option,
                           OptionGroup g,
                           String id,
                           String text
                           ) {
        super(text);
        this.option = option;
        if (g != null) g.addOption(this);
        this.id = id;
    }

    /**
        Create a new text field with initial text, using a fixed
        number of columns.
    */
    public TextFieldOption(String option,
                           OptionGroup g,
                           String id,
                           String text, int size
                           ) {
        super(text, size);
        this.option = option;
        if (g != null) g.addOption(this);
        this.id = id;
    }

    /**
        Create a new thing with initial text and indication wether an
        empty string should be returned to command line. (This can be
        useful for some options like -olevel "")
    */
    public TextFieldOption(String option,
                           OptionGroup g,
                           String id,
                           String text, int size,
                           boolean returnEmptyValue
                           ) {
        super(text, size);
        this.option = option;
        this.returnEmptyValue = returnEmptyValue;
        if (g != null) g.addOption(this);
        this.id = id;
    }

    /**
        Empty text field
    */
    public TextFieldOption(String option,
                           OptionGroup g,
                           String id
                           ) {
        super();
        this.option = option;
        if (g != null) g.addOption(this);
        this.id = id;
    }

    /**
      Define max length. When max length is reached, box refuses to
      add more characters, by using Toolkit.beep mecanism
    */
    public void setMaxLength(int length) {
        maxLength = length;
        if (length >= 1) {
            addTextListener(new TextListener() {
                    public void textValueChanged(TextEvent te) {
                        String text = getText();
                        if (text.length() > maxLength) {
                            text = text.substring(0, maxLength);
                            int pos = getCaretPosition();
                            setText(text);
                            setCaretPosition(pos);
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                });
        }
    }

    /**
        Get unique identifier of this option
    */
    public String getId() {
        return this.id ;
    }

    /**
        Get associated AWT component (used for laying out the options
        panel)
    */
    public Component getComponent() { return this; }


    /**
        Get string value of option.
    */
    public String getStringValue() {
        return (getText().trim()) ;
    }

    /**
        Full option string (id="value" ; option ; value can be empty
    */
    public String toString() {
        return id + "=" + "\"" + getStringValue() + "\"";
    }

    /**
        Set string value
    */
    public void fromString(String s) {
        setText(s);
    }

    /**
        Empty value
    */
    public void clear() {
        setText("");
    }

    /**
        Command to associate with this option
    */
    public String getCommand() {
        String value = getText().trim();
        if ( (value.length() <=0) && (!returnEmptyValue) ) {
            return "";
        } else {
            return option + " \"" + value + "\"";
        }
    }

}

//////////////////////////////////////////////////////////////////////////
// End of class TextFieldOption
//////////////////////////////////////////////////////////////////////////
