/*
 * Holds the formatting state that applies at one point of an HTML document: list nesting and
 * numbering, the current tag, font size, link data, style flags, text output and alignment. The
 * copy constructor gives a new state with the same public field values.
 */
package talvelor.franck.tools.rtfconv;

class Contexte
{
    static final int LIST_NO = 0;
    static final int LIST_OL = 1;
    static final int LIST_UL = 2;
    static final int LIST_DL = 3;

    static final int ALIGN_LEFT = 0;
    static final int ALIGN_RIGHT = 1;
    static final int ALIGN_CENTER = 2;


    public boolean preformatte = false;
    public boolean in_list = false;
    public int list_offset = 0;
    public int list_number = 0;
    public int list_type      = LIST_NO;
    public int current_tag = -1;
    public String tag_str = "";
    public TagInfo tag_info = null;
    /**
     * Same scale as Communs.getFontSize, where 3 selects FS_3, the size also returned by
     * getDefaultFontSize.
     */
    public int font_size = 3;         // rtf

    /**
     * The copy constructor does not copy these two private fields, so a copy starts with OL null
     * and NextOL 0.
     */
    private int OL[];
    private int NextOL = 0;

    public String link_ref = null;    // name ( as <A NAME="xxxx">)
    public String link_data = null;   // extra data used by some tags processing (name as in <A HREF="xxxx">
    public int link_page_number = 0;  // hlp file number for this link.

    public boolean isBold = false;
    public boolean isItalic = false;
    public boolean isFixedFont = false;
    public boolean dumpText = true;
    public int alignement = ALIGN_LEFT;


    public Contexte ()
    {
    }

    /**
     * Copies each public field. Primitives and immutable strings become independent, but tag_info
     * still refers to the same TagInfo object as the source.
     */
    public Contexte (Contexte c)
    {
        this.preformatte      = c.preformatte;
        this.in_list          = c.in_list;
        this.list_offset      = c.list_offset;
        this.list_number      = c.list_number;
        this.list_type        = c.list_type;
        this.current_tag      = c.current_tag;
        this.tag_str          = c.tag_str;
        this.font_size        = c.font_size;
        this.tag_info         = c.tag_info;
        this.link_ref         = c.link_ref;
        this.link_page_number = c.link_page_number;
        this.link_data        = c.link_data;
        this.isBold           = c.isBold;
        this.isItalic         = c.isItalic;
        this.isFixedFont      = c.isFixedFont;
        this.alignement       = c.alignement;
        this.dumpText         = c.dumpText;
    }

}
