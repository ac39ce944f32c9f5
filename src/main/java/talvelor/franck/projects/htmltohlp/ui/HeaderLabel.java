package talvelor.franck.projects.htmltohlp.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Label;

/**
  HeaderLabel.java
  Un Label avec un fond de cellule de tableau
 */

public class HeaderLabel extends Label {

  public HeaderLabel(String text, Color bgColor, Color fgColor) {
    setBackground(bgColor);
    setForeground(fgColor);
    setFont(new Font("dialog", Font.BOLD, 12));
    setText(text);
    setSize(50, getSize().height+10);
  }

  public void setText(String text) {
    // Every text, including the one given to the constructor, gets three leading spaces as
    // padding. getText returns the padded string.
    super.setText("   "+text);
  }
}
