/*
 * Modal dialog wrapping a ColorPickerPanel with OK and Cancel buttons, turning user actions into
 * ColorChooserEvents sent to registered ColorChooserListeners. Each change in the picker sends
 * CHANGED at once; OK sends SELECTED, while Cancel and closing the window both send CANCELED. OK,
 * Cancel and closing all hide the dialog before dispatching. Every event carries the picker's
 * color at the moment it is sent.
 */
package talvelor.franck.tools.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class ColorChooserDialog extends Dialog
{

  Vector listeners;
  ColorPickerPanel colorPicker;

  public ColorChooserDialog(Frame parent)
  {
    super(parent, "Color Chooser", true);
    // Each constraint names a component by the string it is added under below, so the names here
    // and in add() must match.
    String[] contraintes =
    {
      "colorPicker.left=form.left+5",
      "colorPicker.right=form.right-5",
      "colorPicker.top=form.top+5",
      "colorPicker.bottom=separator.top-5",
      "separator.left=form.left+5",
      "separator.right=form.right-5",
      "separator.bottom=buttonBox.top-5",
      "buttonBox.right=form.right-5",
      "buttonBox.bottom=form.bottom-5"
    };
    setLayout(new XmFormLayout(contraintes));
    // Closing the window counts as Cancel.
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e)
        {
          cancelPressed();
        }
      });
    colorPicker = new ColorPickerPanel();
    colorPicker.setColorChangingListener(new ColorChangingListener() {
        public void colorChanged(Color c)
        {
          colorHasChanged();
        }
      });
    setSize(319, 242);
    add("colorPicker", colorPicker);
    add("separator", new Separator());
    Panel buttonBox= new Panel();
    buttonBox.setLayout(new GridLayout(1, 2, 5, 5));
    Button b = new Button("OK");
    b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          okPressed();
        }
      });
    buttonBox.add(b);
    b = new Button("Cancel");
    b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          cancelPressed();
        }
      });
    buttonBox.add(b);
    add("buttonBox", buttonBox);
    // pack resizes the dialog to the layout's preferred size, replacing the explicit setSize
    // above.
    pack();
  }

  private void okPressed()
  {
    setVisible(false);
    dispatchColorChooserEvent(ColorChooserEvent.SELECTED);
  }

  final void cancelPressed()
  {
    setVisible(false);
    dispatchColorChooserEvent(ColorChooserEvent.CANCELED);
  }

  private void colorHasChanged()
  {
    dispatchColorChooserEvent(ColorChooserEvent.CHANGED);
  }

  public void addColorChooserListener(ColorChooserListener listener)
  {
    // The list is created on first registration; with none registered, dispatch does nothing.
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(listener);
  }

  public void removeColorChooserListener(ColorChooserListener listener)
  {
    if (listeners != null) {
      // Removing a listener from a dialog that never had one does nothing.
      listeners.removeElement(listener);
    }
  }

  private void dispatchColorChooserEvent(int command)
  {
    if (listeners != null) {
      // One event object is shared by all listeners, which are called in registration order.
      ColorChooserEvent e = new ColorChooserEvent(this, command, colorPicker.getCurrentColor());
      for (Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ) {
        ((ColorChooserListener)enumeration.nextElement()).processColorChooserEvent(e);
      }
    } else {
      return;
    }
  }




}
