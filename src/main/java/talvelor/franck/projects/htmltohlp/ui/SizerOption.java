/*
 * Edits a pair of integers, a window's x/y location or its width/height depending on type, in two
 * digit-only text fields, and keeps an optional SampleHelpWindow in step with them. Each edit in
 * either field re-parses both values and moves or resizes the window, then pings the listener set
 * by setTextChangeListener with a null event. The Choose... button shows the window, and when the
 * window reports back through actionPerformed its current location or size is written into the
 * fields. The value is stored as one string built and split by OptionsStringConverter, while
 * getHumanReadableValue reports the fields in twips.
 */
package talvelor.franck.projects.htmltohlp.ui;

import talvelor.franck.tools.awt.options.Option;
import talvelor.franck.tools.awt.options.OptionGroup;
import talvelor.franck.tools.awt.options.OptionsStringConverter;
import talvelor.franck.tools.rtfconv.Communs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class SizerOption extends Panel
    implements ActionListener,
               Option
{

  /**
   * Values for type: LOCATION drives setLocation and getLocation, SIZE drives setSize and getSize;
   * any value other than LOCATION behaves as SIZE.
   */
  static public final int LOCATION = 0;
  static public final int SIZE = 1;

  int type = LOCATION;
  TextField text1;
  TextField text2;
  Button setButton;

  SampleHelpWindow windowToSet = null;
  String id = "";
  Frame frame = null;
  /**
   * Notified after each successful window update; only one listener is kept, so a later
   * setTextChangeListener replaces the earlier one.
   */
  TextListener textListener = null;

  public SizerOption(OptionGroup g,
                     String id,
                     int hgap,
                     int vgap,
                     int type,
                     SampleHelpWindow window,
                     String value)
  {
    this.id = id;
    this.type = type;
    this.windowToSet = window;
    // Registers this option with the window so the window's accept notice arrives in
    // actionPerformed.
    if (windowToSet != null) {
      windowToSet.addAcceptListener(this);
    }

    setLayout(new BorderLayout(hgap, vgap));
    Panel p = new Panel(new GridLayout(1, 2, hgap, vgap));
    p.add(text1 = createTextField());
    p.add(text2 = createTextField());
    // Must run after both fields exist, since it writes both fields and then updates the window
    // from them.
    fromString(value);
    add("Center", p);
    p = new Panel(new GridLayout(1, 2, hgap, vgap));
    p.add(setButton = new Button("Choose..."));
    add("East", p);
    setButton.setActionCommand("choose");
    setButton.addActionListener(this);
    if (g != null) {
      g.addOption(this);
    }
  }

  private TextField createTextField()
  {
    TextField f = new TextField(5);
    f.addKeyListener(new KeyAdapter() {
          public void keyTyped(KeyEvent e) {
            TextField source = (TextField)e.getSource();
            char key = e.getKeyChar();
            // Accepts digits, backspace, and '-' only while the caret is at the start; any other
            // key beeps and is consumed so it never reaches the field.
            if (((key >= '0') && (key <= '9')) ||
                ((key == '-') && (source.getCaretPosition() <= 0)) ||
                (key == '\b')) {
              // keep the key
            } else {
              Toolkit.getDefaultToolkit().beep();
              e.consume();
            }
          }
        });
    f.addTextListener(new TextListener () {
        public void textValueChanged(TextEvent e)
        {
          // Reads both fields, not just the one that changed, because the window needs both
          // numbers at once.
          updateWindow(text1.getText(), text2.getText());
        }
      });
    return f;
  }

  public void setText(String value)
  {
    updateValue(value);
  }

  public String getText()
  {
    return getStringValue();
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if (command.equals("choose")) {
      if ((windowToSet != null) && (! windowToSet.isVisible())) {
        windowToSet.setVisible(true);
      }
    } else if (command.equals("size_and_pos_accepted")) {
      if (type == LOCATION) {
        text1.setText("" + windowToSet.getLocation().x);
        text2.setText("" + windowToSet.getLocation().y);
      } else {
        text1.setText("" + windowToSet.getSize().width);
        text2.setText("" + windowToSet.getSize().height);
      }
    }
  }
  public void setEnabled(boolean enable)
  {
    // The background changes together with the enabled state so that disabled fields look grey.
    text1.setBackground(enable ? Color.white : Color.gray);
    text2.setBackground(enable ? Color.white : Color.gray);
    super.setEnabled(enable);
    text1.setEnabled(enable);
    text2.setEnabled(enable);
    setButton.setEnabled(enable);
  }

  public String getId()
  {
    return id;
  }

  public Component getComponent()
  {
    return this;
  }

  public String getStringValue()
  {
    // Trimmed so that stray spaces around the numbers do not enter the stored string.
    return OptionsStringConverter.setSizerValue(text1.getText().trim(),
                                                text2.getText().trim());
  }

  public String toString()
  {
    // The form is the id followed by ="value", with the value from getStringValue.
    return id + "=\"" + getStringValue() + "\"";
  }

  public void fromString(String value)
  {
    updateValue(value);
  }

  public void clear()
  {
    text1.setText("");
    text2.setText("");
  }

  public String getHumanReadableValue(String prefix, String separator)
  {
    return prefix + getFieldValue(text1) + separator + getFieldValue(text2);
  }

  /**
   * Each field's integer is multiplied by Communs.PIX_TO_TWIPS; with the 15 twips per pixel
   * assumed below, 100 becomes 1500. Empty or non-numeric text, including a lone '-', yields
   * "[default]".
   */
  private String getFieldValue(TextField field)
  {

    // 1 twips is 1/1440 of an inch.
    // So, user given value is in pixels, and we want to transform it
    // in twips, assuming the resolution is 96 pixels/inch (default)
    // IE : 96 pixels/inch <=> 96*15 twips or 1440 twips/inch

    try {
      String value = field.getText();
      int iValue = Integer.parseInt(value);
      iValue *= Communs.PIX_TO_TWIPS;
      value = Integer.toString(iValue);
      return value;
    } catch (NumberFormatException nfe) {
      // value is invalid, should warn user ... ##############################
      return "[default]";
    }
  }

  public String getCommand()
  {
    // This option contributes no command text.
    return null;
  }

  public void updateValue(String value) {
    text1.setText(OptionsStringConverter.getSizerValue1(value));
    text2.setText(OptionsStringConverter.getSizerValue2(value));
    // Pushes the newly parsed values to the window right away.
    updateWindow(text1.getText(), text2.getText());
  }

  /*
   * Sets the window location or size with the two textfields values.
   */
  public void updateWindow(String val1, String val2)
  {
    if (windowToSet != null) {
      // Both fields must parse; if either is empty or just '-', the exception is swallowed and
      // neither the window nor the listener is touched.
      try {
        if (type == LOCATION) {
          windowToSet.setLocation(Integer.parseInt(val1),
                                  Integer.parseInt(val2));
        } else {
          windowToSet.setSize(Integer.parseInt(val1),
                              Integer.parseInt(val2));
        }
        if (textListener != null) {
          // The event passed is null, so the listener must not read it.
          textListener.textValueChanged(null);
        }
      } catch (NumberFormatException e) {
      }
    }
  }

  public void setTextChangeListener(TextListener l)
  {
    textListener = l;
  }
}
