package talvelor.franck.tools.awt.options;

import java.awt.Component;

/**

     A hidden option, that has no visual component.

*/
public class HiddenOption  implements Option {

    String option = "";
    String value = "";
    String id = "";

    /**
        Create a new option with given name (on option line is "name value").

        @param g OptionGroup the option blongs to
        @param option The option identifier (like -mycompilerswitch)
        @param id The internal identifier of the option, for future reference
        @param value The initial value
    */
    public HiddenOption(OptionGroup g, String id, String option, String value) {
        this.value = value;
        this.option = option;
        if (g != null) g.addOption(this);
        this.id = id;
    }

    /**
       Used to set a value to this option

       @param value The value to set
    */
    public void setValue(String value) {
        this.value = value;
    }

    /**
        Get unique identifier of this option
    */
    public String getId() {
        return this.id ;
    }

    /**
        Get associated AWT component (used for laying out the options
        panel). Here, null is returned.
    */
    public Component getComponent() { return null; }

    /**
        Get string value of option.
    */
    public String getStringValue() {
        return (value);
    }

    /**
        Full option string (id="value")
    */
    public String toString() {
        return (id + "=\"" +value+"\"");
    }

    /**
        Empty option value
    */
    public void clear() {
        value = "";
    }

    /**
        Set string value
    */
    public void fromString(String s) {
        value = s;
    }

    /**
        Command to associate with this option
    */
    public String getCommand() {
        return (option + " " + value);
    }

}

//////////////////////////////////////////////////////////////////////////
// End of class HiddenOption
//////////////////////////////////////////////////////////////////////////
