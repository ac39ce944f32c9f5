/*
 * Event passed to ColorChooserListeners, holding which action happened and the color that was
 * current at that time.
 */
package talvelor.franck.tools.awt;

import java.awt.Color;
import java.util.EventObject;

public class ColorChooserEvent extends EventObject
{

  /**
   * Action codes returned by getCurrentAction; NOP is only the field's default, which the
   * constructor always overwrites.
   */
  static public final int CANCELED = 0;
  static public final int SELECTED = 1;
  static public final int CHANGED  = 2;
  static public final int NOP              = 3;

  Color currentColor = Color.white;
  int   action = NOP;

  public ColorChooserEvent(Object source, int action, Color currentColor)
  {
    super(source);
    this.action = action;
    this.currentColor = currentColor;
  }

  public Color getCurrentColor()
  {
    return currentColor;
  }

  public int getCurrentAction()
  {
    return action;
  }

}
