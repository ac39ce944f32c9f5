package talvelor.franck.tools.rtfconv;

/** This class store the generic behavior of HTML tags:
 *<ul>
 *<li>The basic RTF representing the tag,</li>
 *<li>Whether the tag has to be maintained in the RTF code,</li>
 *<li>Whether its contents is dumped (for ex., not for STYLE definitions...),</li>
 *<li>Whether it needs to be closed in a previous Table...</li>
 *<li>Indicates that the tag has a closing HTML tag.</li>
 *</ul>
 *
 */

public class TagInfo {
	int ident = -1;
	String text = "";
	boolean print_text = true;
	boolean close_before_table = false;
	boolean has_close_tag = false;

	/**
	 * The argument order differs from the field order: has_close_tag comes before
	 * close_before_table.
	 */
	public TagInfo(String text, int ident, boolean print_text, boolean has_close_tag, boolean close_before_table) {
		this.text = text; // Startup RTF of the tag.
		this.ident = ident; // Layout modifier to store
		this.print_text = print_text;
		this.close_before_table = close_before_table;
		this.has_close_tag = has_close_tag;
	}
}
