package talvelor.franck.tools.awt.options;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.event.ItemEvent;

/**
    A simple checkbox that can appear in an option panel.
*/
public class CheckboxOption extends Checkbox implements Option {

    String checkedValue = "";
    String uncheckedValue = "";
    String id = "";

    /**
        Create a new checkbox option. Default initial state is FALSE.
    */
    public CheckboxOption (String text,
                           OptionGroup g,
                           String id, 
                           String checkedValue, 
                           String uncheckedValue
                           ) {
        super(text);
        this.checkedValue = checkedValue;
        this.uncheckedValue = uncheckedValue;
        if (g != null) g.addOption(this);
        this.id = id;
    }

    /**
        Create a new checkbox option.
        @param stateIn The initial state of this check box
    */
    public CheckboxOption (String text,
                           boolean stateIn,
                           OptionGroup g,
                           String id, 
                           String checkedValue, 
                           String uncheckedValue
                           ) {
        super (text, stateIn);
        this.checkedValue = checkedValue;
        this.uncheckedValue = uncheckedValue;
        if (g != null) g.addOption(this);
        this.id = id;
    }

    /**
        Create a radio button option
        @param cbg The group to which this radio button belongs
        @param stateIn The initial state of this check box
    */
    public CheckboxOption (String text,
                           CheckboxGroup cbg,
                           boolean stateIn,
                           OptionGroup g,
                           String id, 
                           String checkedValue, 
                           String uncheckedValue
                           ) {
        super (text, cbg, stateIn);
        this.checkedValue = checkedValue;
        this.uncheckedValue = uncheckedValue;
        if (g != null) g.addOption(this);
        this.id = id;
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
        Get string value of option
    */
    public String getStringValue() {
        return (""+getState());
    }

    /**
        Full option string (id=value)
    */
    public String toString() {
        return (id + "=" + getState());
    }

    /**
        Clear button state
    */
    public void clear() {
        setState(false);
    }

    /**
        Set button state from string
    */
    public void fromString(String s) {
        boolean state = (s.toUpperCase().equals("TRUE"));
        setState(state);
        processItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
                                       state ? 
                                       ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    /**
        Command to associate with this option
    */
    public String getCommand() {
        return (getState() ? checkedValue : uncheckedValue);
    }

}

//////////////////////////////////////////////////////////////////////////
// End of class CheckboxOption
//////////////////////////////////////////////////////////////////////////
