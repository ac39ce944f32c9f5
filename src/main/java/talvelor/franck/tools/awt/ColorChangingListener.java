package talvelor.franck.tools.awt;

import java.awt.Color;

/**
 * Told of each new color; ColorChooserDialog turns these into CHANGED events.
 */
public interface ColorChangingListener {

  /**
   * A color has changed.
   */
  public void colorChanged(Color newColor);

}
