/*
 * Builds a dialog in which the user sets a help window's size and position, its buttons, its
 * background colors and its fonts, each control bound to an OptionGroup entry keyed by a Communs
 * property id and seeded from Communs.getProperty. The constructor first attaches listeners to the
 * supplied SampleHelpWindow and then builds the form, so the sample window and the size, position
 * and color controls share one preview. One button shows or hides that preview and uses its own
 * label text as the only record of which state it is in. The window listeners and accept listener
 * on the sample keep that label in step. OK and Cancel hide both windows, and the make-default and
 * restore-default buttons are routed to a caller-supplied listener.
 */
package talvelor.franck.projects.htmltohlp;

import talvelor.franck.projects.htmltohlp.ui.HeaderLabel;
import talvelor.franck.projects.htmltohlp.ui.SampleHelpWindow;
import talvelor.franck.projects.htmltohlp.ui.SizerOption;
import talvelor.franck.tools.awt.AwtUtils;
import talvelor.franck.tools.awt.Separator;
import talvelor.franck.tools.awt.StatusBar;
import talvelor.franck.tools.awt.StatusBarTip;
import talvelor.franck.tools.awt.XmFormLayout;
import talvelor.franck.tools.awt.options.CheckboxOption;
import talvelor.franck.tools.awt.options.ColorOption;
import talvelor.franck.tools.awt.options.OptionGroup;
import talvelor.franck.tools.awt.options.OptionListDialog;
import talvelor.franck.tools.awt.options.TextFieldOption;
import talvelor.franck.tools.rtfconv.Communs;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** This pure UI class is used to define display options for a help window.
 */
public class WindowDefiner extends OptionListDialog implements ActionListener
  {
   // All components which must be accessible for other methods

   ColorOption windowColorOption;
   /**
    * Edits the background of the sample window's non scrolling area component.
    */
   ColorOption nsaColorOption;
   /**
    * Position and size fields built in layoutWindow on the sample window, so they are null until
    * the constructor has run it.
    */
   SizerOption windowPosition;
   SizerOption windowSize;
   Button viewHideButton;
   Button makeDefault;
   Button restoreDefault;
   Label twipsSizeLabel;

   Frame parentFrame;
   SampleHelpWindow sampleWindow=null;
   OptionGroup optionGroup=null;
   ActionListener theActionListener=null;

   /**
    * Writes the position text, prefixed "In twips : " and joined by ",", then " - ", then the size
    * text joined by " x ". SizerOption produces the actual values. Only edits to the size fields
    * trigger it on their own, so a typed position shows here only after an accept on the sample, a
    * reset to defaults or a size edit.
    */
   private void computeTwipsSize()
    {
     twipsSizeLabel.setText(windowPosition.getHumanReadableValue("In twips : ",",")+" - "+windowSize.getHumanReadableValue("", " x "));
    }

   /**
    * Toggles on the label alone: any label starting with "Show" means the sample is hidden. The
    * other code writes both "Sample Window" and "sample window" spellings, and the test is
    * unaffected because it only checks the capitalised "Show". updateParameters runs before
    * setVisible so the sample appears with the current field values.
    */
   final void viewHideSampleWindow()
    {
     if(viewHideButton.getLabel().startsWith("Show"))
      {
       sampleWindow.updateParameters();
       sampleWindow.setVisible(true);
       viewHideButton.setLabel("Hide sample window");
      }
     else
      {
       sampleWindow.setVisible(false);
       viewHideButton.setLabel("Show sample window");
      }
    }

   private void createSampleWindow()
    {
     // These listeners use viewHideButton, which layoutWindow creates after this method. That
     // works only because neither listener can fire before the constructor finishes.
     sampleWindow.addWindowListener
      (
       new WindowAdapter()
        {
         // Closing the sample goes through the toggle, so the window is hidden and the button
         // returns to "Show".
         public void windowClosing(WindowEvent e)     { viewHideSampleWindow(); }
         // A sample window activated by any route is visible, so the label is forced to "Hide" and
         // the next press hides it rather than showing it again.
         public void windowActivated(WindowEvent e)   { viewHideButton.setLabel("Hide Sample Window"); }
        }
      );
     sampleWindow.addAcceptListener
      (
       new ActionListener()
        {
         public void actionPerformed(ActionEvent e)
          {
           // The label is refreshed before the toggle, so the twips text reflects what the sample
           // accepted by the time it is hidden.
           computeTwipsSize(); viewHideSampleWindow();
          }
        }
      );
    }

   public void actionPerformed(ActionEvent e)
    {
     // The superclass handles the event first. The commands below are then matched exactly, so a
     // button whose command is not one of these strings has no effect here.
     super.actionPerformed(e);
     String command=e.getActionCommand();
     // "ok" and "cancel" both only hide the windows here. Any difference in how the option values
     // are kept is left to the superclass.
     if(command.equals("ok") || command.equals("cancel")) cleanup();
     else if(command.equals("view_hide_sample")) viewHideSampleWindow();
     else if(command.equals("default_size_and_pos")) { windowSize.clear(); windowPosition.clear(); computeTwipsSize(); }
    }

   /**
    * The sample window must not be null, because createSampleWindow and layoutWindow both
    * dereference it.
    */
   public WindowDefiner(Frame parentFrame, SampleHelpWindow sampleWindow, OptionGroup optionGroup)
    {
     super(parentFrame, "Help Window Parameters", optionGroup, false);

     this.optionGroup=optionGroup;
     this.parentFrame=parentFrame;
     this.sampleWindow=sampleWindow;

     // Listeners go on the sample before the form is built. computeTwipsSize must stay after
     // layoutWindow, since twipsSizeLabel and both sizer fields are created there and would be
     // null before it.
     createSampleWindow();
     layoutWindow();

     // The fixed size replaces the packed size chosen at the end of layoutWindow, and the window
     // is centred only after its final size is known.
     setSize(475,535);
     AwtUtils.centerWindowOnScreen(this);
     addWindowListener
      (new WindowAdapter() { public void windowClosing(WindowEvent e) { cleanup(); } });

     computeTwipsSize();
    }

   /**
    * Raises the dialog on every show, so it is not left hidden behind the parent frame or the
    * sample window.
    */
   public void setVisible(boolean b) { super.setVisible(b); if(b) toFront(); }

   final void cleanup()
    {
     // The null check guards only this call. The constructor has already required a sample window.
     setVisible(false);
     if(sampleWindow!=null) sampleWindow.setVisible(false);
     // Resetting the label keeps the toggle consistent: the next open of the dialog starts with a
     // hidden sample and a "Show" button.
     viewHideButton.setLabel("Show Sample Window");
    }

   /**
    * Despite the name, this adds the listener, so each call stacks one more listener on both
    * buttons. Neither button has a command or listener from this class, so the two setters below
    * give the caller a way to tell them apart.
    */
   public void setActionListener(ActionListener l) { restoreDefault.addActionListener(l); makeDefault.addActionListener(l); }
   public void setMakeDefaultActionCommand(String s) { makeDefault.setActionCommand(s); }
   public void setRestoreDefaultActionCommand(String s) { restoreDefault.setActionCommand(s); }

   private void layoutWindow()
    {
     // Each entry ties an edge of a named component to an edge of another or of the form, plus an
     // offset. The names must match the first argument of the add calls below. The position block
     // stacks down from the form top. Every other block chains upward from the status bar at the
     // form bottom (buttonBox, separator, nsaText, dfsText, the font names, then colors and
     // buttons). Any spare height therefore falls between twipsSize and buttonHeader.
     String[] contraintes=new String[]
      {
       // Position
       "positionHeader.top=form.top+5",
       "positionHeader.left=form.left+5",
       "positionHeader.right=form.right-5",
       "positionLabel.top=positionHeader.bottom+10",
       "positionLabel.left=form.left+10",
       "positionOption.left=positionLabel.right+5",
       "positionOption.top=positionHeader.bottom+10",
       "sizeLabel.top=positionOption.bottom+5",
       "sizeLabel.left=form.left+10",
       "sizeOption.left=positionLabel.right+5",
       "sizeOption.top=positionOption.bottom+5",
       "defaultSizeAndPos.left=sizeOption.right+10",
       "defaultSizeAndPos.top=positionOption.vcenter+2",
       "defaultSizeAndPos.bottom=sizeOption.vcenter-2",
       "twipsSize.right=form.right-5",
       "twipsSize.left=sizeOption.left",
       "twipsSize.top=sizeOption.bottom+5",

       // Buttons
       "buttonHeader.bottom=buttonOptions.top-10",
       "buttonHeader.left=form.left+5",
       "buttonHeader.right=form.right-5",
       "buttonOptions.bottom=colorHeader.top-10",
       "buttonOptions.left=form.left+10",
       "buttonOptions.right=form.right-5",

       // Colors
       "colorHeader.bottom=windowBackgroundOption.top-10",
       "colorHeader.left=form.left+5",
       "colorHeader.right=form.right-5",
       "windowBackgroundLabel.left=form.left+10",
       "windowBackgroundLabel.bottom=nsaBackgroundOption.top-5",
       "windowBackgroundOption.left=nsaBackgroundLabel.right+5",
       "windowBackgroundOption.right=form.right-5",
       "windowBackgroundOption.bottom=nsaBackgroundOption.top-5",
       "nsaBackgroundLabel.left=form.left+10",
       "nsaBackgroundLabel.bottom=fontHeader.top-10",
       "nsaBackgroundOption.left=nsaBackgroundLabel.right+5",
       "nsaBackgroundOption.right=form.right-5",
       "nsaBackgroundOption.bottom=fontHeader.top-10",

       // Fonts
       "fontHeader.bottom=ntfText.top-10",
       "fontHeader.left=form.left+5",
       "fontHeader.right=form.right-5",
       "ntfLabel.left=form.left+5",
       "ntfLabel.top=ntfText.top",
       "ntfLabel.bottom=ntfText.bottom",
       "fwfLabel.right=fwfText.left",
       "fwfLabel.top=fwfText.top",
       "fwfLabel.bottom=fwfText.bottom",

       "dfsLabel.right=dfsText.left",
       "dfsLabel.top=dfsText.top",
       "dfsLabel.bottom=dfsText.bottom",
       "dfsText.right=form.right-5",
       "dfsText.bottom=nsaText.top-5",

       "nsaLabel.left=form.left+5",
       "nsaLabel.bottom=nsaText.bottom",
       "nsaLabel.top=nsaText.top",

       "ntfText.left=nsaLabel.right",
       "ntfText.bottom=dfsText.top-5",
       "fwfText.right=form.right-5",
       "fwfText.bottom=dfsText.top-5",

       "nsaText.left=nsaLabel.right",
       "nsaText.bottom=separator.top-10",
       "nsaBold.left=nsaText.right+5",
       "nsaBold.bottom=nsaText.bottom",
       "nsaBold.top=nsaText.top",
       "nsaItalic.left=nsaBold.right+5",
       "nsaItalic.bottom=nsaText.bottom",
       "nsaItalic.top=nsaText.top",

       "nsaFontSize.right=form.right-5",
       "nsaFontSize.bottom=nsaText.bottom",
       "nsaFontSize.top=nsaText.top",
       "nsfsLabel.right=nsaFontSize.left",
       "nsfsLabel.bottom=nsaText.bottom",
       "nsfsLabel.top=nsaText.top",

       // Final separator
       "separator.right=form.right-5",
       "separator.left=form.left+5",
       "separator.bottom=buttonBox.top-10",

       // Buttons for defaults, sample window and OK, cancel
       "defaultBox.bottom=StatusBar.top",
       "defaultBox.left=form.left+5",
       "viewWindow.bottom=StatusBar.top",
       "viewWindow.left=defaultBox.right+10",
       "buttonBox.bottom=StatusBar.top",
       "buttonBox.right=form.right-5",

       // Status bar
       "StatusBar.left=form.left+5",
       "StatusBar.right=form.right-5",
       "StatusBar.bottom=form.bottom",
      };

     // The constraints are handed over when the layout is created, so they are in place for every
     // component added afterwards.
     setLayout(new XmFormLayout(contraintes));

     StatusBar sb = new StatusBar(); add("StatusBar", sb);
     setBackground(SystemColor.control);
     // Children that set no font of their own take this 11-point dialog font through AWT font
     // inheritance.
     setFont(new Font("dialog", Font.PLAIN, 11));

     // ---------------------------------------------------------------------------------------------------------------------------------

     add("positionHeader", new HeaderLabel("Size and Position", Color.blue, Color.white));
     // Both labels sit at form.left+10 and both sizer fields align on positionLabel.right, so this
     // label's width sets where the two fields start.
     add("positionLabel", new java.awt.Label("Top Left corner position"));
     // Edits the sample window directly and is stored under the WINDOW_POSITION property.
     windowPosition=new SizerOption
     (
       optionGroup, Communs.WINDOW_POSITION, // option group and id
       5,0, // horizontal and vertical gaps
       SizerOption.LOCATION, // what the two fields hold
       sampleWindow, Communs.getProperty(Communs.WINDOW_POSITION)
     ); add("positionOption", windowPosition);

     add("sizeLabel", new java.awt.Label("Width x Height in pixels"));
     // Same as the position field, but the two fields hold the window's size.
     windowSize= new SizerOption
     (
       optionGroup, Communs.WINDOW_SIZE, // option group and id
       5, 0, // horizontal and vertical gaps
       SizerOption.SIZE, // what the two fields hold
       sampleWindow, Communs.getProperty(Communs.WINDOW_SIZE)
     ); add("sizeOption", windowSize);

     // The placeholder text lasts only until the constructor calls computeTwipsSize.
     twipsSizeLabel = new Label("? in twips");
     windowSize.setTextChangeListener
      (
       new TextListener() { public void textValueChanged(TextEvent e) { computeTwipsSize(); } }
      ); add("twipsSize", twipsSizeLabel); 

     // This button is constrained from the vertical centre of the position field +2 down to the
     // centre of the size field −2, so it spans both rows. Its command clears both sizers; the tip
     // notes that the sample window does not show the result.
     Button b=new Button("Use Winhelp defaults");
     b.setActionCommand("default_size_and_pos"); b.addActionListener(this); 
     new StatusBarTip(sb, b, "Use default window size and position (not shown on sample)");
     add("defaultSizeAndPos", b);

     // ---------------------------------------------------------------------------------------------------------------------------------

     add("buttonHeader", new HeaderLabel("Buttons", Color.blue, Color.white));
     // Seven checkboxes fill a three by three grid, leaving its last two cells empty. Each one is
     // checked only when its property text is exactly "true", so any other value, including
     // another capitalisation, starts it unchecked.
     Panel p=new Panel(new GridLayout(3,3,5,5)); CheckboxOption cb;
     p.add(cb = new CheckboxOption
     (
       "Contents", Communs.getProperty(Communs.CONTENTS_BUTTON_PRESENT).equals("true"),
       optionGroup, Communs.CONTENTS_BUTTON_PRESENT, "", ""
     )); new StatusBarTip(sb, cb, "Add the \"Contents\" button to the help window");
     p.add(cb = new CheckboxOption
     (
       "Index", Communs.getProperty(Communs.INDEX_BUTTON_PRESENT).equals("true"),
       optionGroup, Communs.INDEX_BUTTON_PRESENT, "", ""
     )); new StatusBarTip(sb, cb, "Add the \"Index\" button to the help window");
     p.add(cb = new CheckboxOption
     (
       "Find", Communs.getProperty(Communs.FIND_BUTTON_PRESENT).equals("true"),
       optionGroup, Communs.FIND_BUTTON_PRESENT, "", ""
     )); new StatusBarTip(sb, cb, "Add the \"Find\" button to the help window");
     p.add(cb = new CheckboxOption
     (
       "Back", Communs.getProperty(Communs.BACK_BUTTON_PRESENT).equals("true"),
       optionGroup, Communs.BACK_BUTTON_PRESENT, "", ""
     )); new StatusBarTip(sb, cb, "Add the \"Back\" button to the help window");
     p.add(cb = new CheckboxOption
     (
       "Print", Communs.getProperty(Communs.PRINT_BUTTON_PRESENT).equals("true"),
       optionGroup, Communs.PRINT_BUTTON_PRESENT, "", ""
     )); new StatusBarTip(sb, cb, "Add the \"Print\" button to the help window");
     p.add(cb = new CheckboxOption
     (
       "Options", Communs.getProperty(Communs.OPTIONS_BUTTON_PRESENT).equals("true"),
       optionGroup, Communs.OPTIONS_BUTTON_PRESENT, "", ""
     )); new StatusBarTip(sb, cb, "Add the \"Options\" button to the help window");
     p.add(cb = new CheckboxOption
     (
       "Previous/Next", Communs.getProperty(Communs.BROWSE_BUTTON_PRESENT).equals("true"),
       optionGroup, Communs.BROWSE_BUTTON_PRESENT, "", ""
     )); new StatusBarTip(sb, cb, "Add the browse buttons (<< and >>) to the help window");
     add("buttonOptions", p);

     // ---------------------------------------------------------------------------------------------------------------------------------

     add("colorHeader", new HeaderLabel("Colors", Color.blue, Color.white));
     // Both color fields align on nsaBackgroundLabel.right, the longer of the two labels, so the
     // fields line up in one column.
     add("windowBackgroundLabel", new java.awt.Label("Window background"));
     // Color changes are applied to the sample's window component, so the preview follows the
     // field.
     windowColorOption = new ColorOption
     (
       optionGroup, Communs.WINDOW_BACKGROUND, // option group and id
       5, 0, // horizontal and vertical gaps
       sampleWindow.getWindowComponent(), Communs.getProperty(Communs.WINDOW_BACKGROUND)
     ); add("windowBackgroundOption", windowColorOption);
     add("nsaBackgroundLabel", new java.awt.Label("Non scrolling area background"));
     nsaColorOption = new ColorOption
     (
       optionGroup, Communs.NSA_BACKGROUND, // option group and id
       5, 0, // horizontal and vertical gaps
       sampleWindow.getNsaComponent(), Communs.getProperty(Communs.NSA_BACKGROUND)
     );  add("nsaBackgroundOption", nsaColorOption);

     // ---------------------------------------------------------------------------------------------------------------------------------

     add("fontHeader", new HeaderLabel("Fonts", Color.blue, Color.white));
     // The normal and fixed-width name fields share one row. The fixed-width label is
     // right-aligned and hangs off its field's left edge.
     add("ntfLabel", new java.awt.Label("Normal text :"));
     add("fwfLabel", new java.awt.Label("Fixed width text :", java.awt.Label.RIGHT));
     add("nsaLabel", new java.awt.Label("Non scrolling area text :"));
     add("dfsLabel", new java.awt.Label("Base font size (pt.) :", java.awt.Label.RIGHT));
     add("nsfsLabel", new java.awt.Label("Size (pt.) :", java.awt.Label.RIGHT));
     TextFieldOption tfo; 
     // Fifteen columns for font names, and two for the point-size fields further down.
     add("ntfText", (tfo = new TextFieldOption
     (
       "", optionGroup, Communs.NORMAL_FONT_NAME,
       Communs.getProperty(Communs.NORMAL_FONT_NAME),
       15
     ))); new StatusBarTip(sb, tfo, "Type here the exact Windows name of normal text font (Arial, Comic Sans MS, etc.).");
     add("fwfText", (tfo = new TextFieldOption
     (
       "", optionGroup, Communs.FIXED_FONT_NAME,
       Communs.getProperty(Communs.FIXED_FONT_NAME),
       15
     ))); new StatusBarTip(sb, tfo, "Type here the exact Windows name of fixed width text font (Courier, Courier New, etc.).");
     // The non scrolling area name, bold, italic and size controls share the row directly above
     // the separator.
     add("nsaText", (tfo = new TextFieldOption
     (
       "", optionGroup, Communs.NONSCROLL_FONT_NAME,
       Communs.getProperty(Communs.NONSCROLL_FONT_NAME),
       15
     ))); new StatusBarTip(sb, tfo, "Type here the exact Windows name of non scrolling area text font.");
     add("nsaFontSize", (tfo = new TextFieldOption
     (
       "", optionGroup, Communs.NONSCROLL_FONT_SIZE,
       Communs.getProperty(Communs.NONSCROLL_FONT_SIZE), 2
     ))); new StatusBarTip(sb, tfo, "Type here the base font size for non scrolling area text.");
     add("dfsText", (tfo = new TextFieldOption
     (
       "", optionGroup, Communs.DEFAULT_FONT_SIZE,
       Communs.getProperty(Communs.DEFAULT_FONT_SIZE), 2
     ))); new StatusBarTip(sb, tfo, "Type here the base font size for all text (including non scrolling area).");
     add("nsaBold", (cb=new CheckboxOption
     (
       "Bold", Communs.getProperty(Communs.NONSCROLL_FONT_BOLD).equals("true"),
       optionGroup, Communs.NONSCROLL_FONT_BOLD, "", ""
     ))); new StatusBarTip(sb, cb, "If checked, non scrolling area text will appear in bold style.");
     add("nsaItalic", (cb=new CheckboxOption
     (
       "Italic", Communs.getProperty(Communs.NONSCROLL_FONT_ITALIC).equals("true"),
       optionGroup, Communs.NONSCROLL_FONT_ITALIC, "", ""
     ))); new StatusBarTip(sb, cb, "If checked, non scrolling area text will appear in italic style.");

     // ---------------------------------------------------------------------------------------------------------------------------------

     add("separator", new Separator());

     // Ok, Cancel, Default, reset to default, view sample window

     p=new Panel(new GridLayout(1,3,5,5));
     // OK and Cancel receive no addActionListener here. They are passed to identifyOkButton and
     // identifyCancelButton, and actionPerformed matches their "ok" and "cancel" commands.
     b=new Button("OK"); b.setActionCommand("ok"); new StatusBarTip(sb, b, "Set options for the next conversion, or the current one.");
     identifyOkButton(b); p.add(b);
     // With one fixed row, GridLayout ignores the column count, so the two buttons split the panel
     // width evenly.
     b=new Button("Cancel"); b.setActionCommand("cancel"); identifyCancelButton(b); p.add(b);
     add("buttonBox", p);

     p=new Panel(new GridLayout(1,3,5,5)); 
     // These two buttons stay inert until the caller uses setActionListener and the command
     // setters.
     makeDefault = new Button("Make default"); p.add(makeDefault);
     new StatusBarTip(sb, makeDefault, "Make the current option set the default for next sessions.");
     restoreDefault = new Button("Restore defaults"); p.add(restoreDefault);
     new StatusBarTip(sb, restoreDefault, "Restore the default option set, as defined by the 'Make default' button.");
     add("defaultBox", p);

     // The label text must start with "Show" here, because viewHideSampleWindow reads it to decide
     // that the sample is hidden.
     viewHideButton=new Button("Show Sample Window"); 
     viewHideButton.setActionCommand("view_hide_sample"); viewHideButton.addActionListener(this);
     new StatusBarTip(sb, viewHideButton, "Show or hide a sample help window.");
     add("viewWindow", viewHideButton);

     // The packed size is replaced right afterwards by the constructor's setSize call.
     pack();
    }
  }
