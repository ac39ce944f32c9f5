/*
 * Exposes a component's bounds as an option whose text form is "x:y:width:height", for example
 * 10:20:300:200. fromString applies such a string back with setBounds, and getCommand prefixes it
 * with the option name and a space.
 */
package talvelor.franck.projects.htmltohlp.ui;

import talvelor.franck.tools.awt.options.Option;
import talvelor.franck.tools.awt.options.OptionGroup;

import java.awt.Component;
import java.util.StringTokenizer;

public class WindowParametersOption
    implements Option
{


  String option = "";
  Component component = null;
  String id = "";

  public WindowParametersOption(OptionGroup g,
                                String id,
                                String option,
                                Component c)
  {
    this.option = option;
    this.component = c;
    if (g != null) {
      g.addOption(this);
    }
    this.id = id;
  }

  public String getId()
  {
    return id;
  }

  public Component getComponent()
  {
    return component;
  }

  public String getStringValue()
  {
    return component.getBounds().x + ":" +
           component.getBounds().y + ":" +
           component.getBounds().width + ":" +
           component.getBounds().height;
  }

  public String toString()
  {
    return id + "=" + getStringValue();
  }

  public void clear()
  {
    // Nothing to reset; the component keeps its current bounds.
    ;
  }

  public void fromString(String s)
  {
    // Needs four colon-separated integers; a missing token or a bad number goes to the catch,
    // which logs and leaves the bounds as they were. Tokens past the fourth are ignored.
    StringTokenizer st = new StringTokenizer(s, ":");
    try {
      component.setBounds(Integer.parseInt(st.nextToken()),
                      Integer.parseInt(st.nextToken()),
                      Integer.parseInt(st.nextToken()),
                      Integer.parseInt(st.nextToken()));
    } catch (Exception e) {
      System.err.println("Invalid WindowParametersOption : '" + s + "'");
      clear();
    }
  }

  public String getCommand()
  {
    return option + " " + getStringValue();
  }
}
