package talvelor.franck.tools.awt.options;

import java.awt.Component;
import java.awt.List;
import java.util.StringTokenizer;

/**

    A list of strings.

    Build item list with "|" as newline character

*/
public class StringListOption extends List implements Option {

    String id = "";


    /**
        Create a new list.
    */
    public StringListOption(OptionGroup g,
                            String id,
                            String value
                            ) {
        this.id = id;
        if (value != null) {
            fromString(value);
        }
        g.addOption(this);
    }

    /**
        Command to associate with this option
    */
    public String getCommand() {
        return null;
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
        String value = "";
        for (int idx = 0 ; idx < getItemCount() ; idx++) {
            value = value + getItem(idx) + "|";
        }
        return (value);
    }

    /**
        Remove all items of the list
    */
    public void clear() {
        super.clear();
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
        removeAll();
        StringTokenizer st = new StringTokenizer(s, "|");
        while (st.hasMoreTokens()) {
            add(st.nextToken());
        }
    }

}

//////////////////////////////////////////////////////////////////////////
// End of class StringListOption
//////////////////////////////////////////////////////////////////////////
