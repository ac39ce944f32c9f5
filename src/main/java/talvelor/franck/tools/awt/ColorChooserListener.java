/*
 * Callback that a ColorChooserDialog calls for each selection, cancel or live color change.
 */
package talvelor.franck.tools.awt;

public interface ColorChooserListener
{

  public void processColorChooserEvent(ColorChooserEvent e);


}
