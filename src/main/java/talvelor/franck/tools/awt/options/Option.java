package talvelor.franck.tools.awt.options;

import java.awt.Component;

/**

    An general interface for an option abstraction.

    <p> For a concrete implementation, see TextFieldOption.  
*/
public interface Option {

    /**
        Get unique identifier of this option
    */
    public String getId() ;

    /**
        Get associated AWT component (used for laying out the options
        panel)
    */
    public Component getComponent();

    /**
        Get string value of option.
    */
    public String getStringValue();

    /**
        Empty option value
    */
    public void clear();

    /**
        Full option string (id="value")
    */
    public String toString();

    /**
        Set string value
    */
    public void fromString(String s);

    /**
        Command to associate with this option
    */
    public String getCommand();

}

//////////////////////////////////////////////////////////////////////////
// End of class Option
//////////////////////////////////////////////////////////////////////////
