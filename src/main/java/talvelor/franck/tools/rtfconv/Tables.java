package talvelor.franck.tools.rtfconv;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class is used to hold datas about a HTML table, and to transform these datas in RTF.
 *
 */
class Tables {
	/// This constant is used to enable/disable debug traces
	final static int DEBUG_LEVEL = -99;	// Mettre 0 en debug

	final static int ALIGN_LEFT=0;
	final static int ALIGN_RIGHT=1;
	final static int ALIGN_CENTER=2;

	/**
	 * Added to every computed cell width; a column whose cells never exceed this value is treated
	 * as empty.
	 */
	final static int MARGE = 300; /// Logical "marge" between cells (in twips)

	boolean winhelpMode = false;

	/**	This class defines the characteristics of a cell in a row.
	 */
	private class Cell {
		/// width of the cell (in twips)
		int width = 0;
		/// Indicates that tha declared width of the cell is in % and not a suitable value...
		boolean percentWidth = false;
		/// Length (int twips) of the longest non-breaking (long words, images...) contents of the cell
		int longestNonBreaking = 0;
		/// Length (int twips) of the longest line of the cell
		int longestLine = 0;
		/// Length (int twips) of the current line
		int currentLineLength = 0;
		/// Number of cell horizontally merged with this one.
		int colSpan = 1;
		/// Number of cell vertically merged with this one
		int rowSpan = 1;
		/// Alignment general flags.
		int align = 0;
		/// This cell is a vertical-merge 'spacer' cell
		boolean rowSpanSpacer = false;
		/// Optional back-color of the cell (particular RTF formatting)
		String bgColor = "";

		/// Flag indicating that the cell is an header cell.

		boolean isHeader = false;
		/// RTF source of the contents of the cell.

		StringBuffer contents = new StringBuffer(256);
		int textSize = 0; 		/// Temporary

		public String toString() {
			return
				new StringBuffer()
				.append("header=").append(isHeader).append(",")
				.append("percentWidth=").append(percentWidth).append(",")
				.append("width=").append(width).append(",")
				.append("longestNonBreaking=").append(longestNonBreaking).append(",")
				.append("longestLine=").append(longestLine).append(",")
				.append("colspan=").append(colSpan).append(",")
				.append("rowspan=").append(rowSpan).append(",")
				.append("align=").append(align).append(",")
				.append("textSize=").append(textSize).append(",")
				.append("contents=\n'").append(contents.toString()).append("'")
				.toString();
		}
	} // class Cell

	/** This class define the characteristics of a particular row in a table.
	 */

	private class Row {
		int alignment = 0;
		int cellNumber = 0;
		String bgColor = "";
		Vector cells = new Vector();
	} // class Row

	/// The parsed, original Table, ie. the rows of the table, coded in a HTML-like pre-RTF format.

	Vector rows = new Vector();
	/// If currently processing a row, it is points to it, else null.
	Row currentRow = null;
	/// If currently processing a cell, it is points to it, else null.
	Cell currentCell = null;
	/// Flag telling us if we should plot the borders of the current table.
	boolean hasBorder = false;
	/// width allowed for current table (in twips)
	int widthInTwips = Communs.maxTwipsWidth;
	/// Horizontal alignment of the whole table (flags)
	int tableAlign = 0;
	/// Optional background-color of the whole table (particular RTF markup)
	String bgColor = "";
	///	Number of cells in the biggest row
	int maxCellPerRow = 0;
	/// flag telling that the table size has been explicitly specified (either in terms of twips or percent)
	boolean explicitTableSize = false;

	/// array containing the final length of each cell of the table (in twips)
	int[] cellSizes = null; // ne pas utiliser Vector, on ne peut pas accéder à un élément et affecter une nouvelle valeur en une seule opération !!!
	/// int array containing the longest non-breaking content length of each cell (in twips)
	int[] longestNonBreaking = null;
	/// int array containing the longest line of each cell (in twips)
	int[] maxLineSize = null;
	/// array of flags telling whether each column is empty
	boolean[] isEmpty = null;
	/// array of flag defining if the width of the corresponding cell has been explicitled (implicit or EXPLICIT)
	boolean[] explicitSize = null;
	/// Sum of the computed cell widths (0 means there is nothing to dump).
	int totalSize = 0;
	/// offset of the left border.
	int initialOffset = 0;
	/// Indicates that the current row should be plot right here.
	boolean dumpToCurrentRow = false;

	/// RTF output file the table is written to.
	RTFOutputFile output = null;

	/**
	 * Uses alignment 0, so a table without an align attribute is left-aligned.
	 */
	public Tables(String tag, int offset, RTFOutputFile output, boolean winhelpMode) {
		this(tag, offset, 0, output, winhelpMode);
	}

	public Tables(String tag, int offset, int alignment,
				  RTFOutputFile output, boolean winhelpMode) {
		DEBUG(3, "\nNEW TABLE ! offset = " + offset);
		this.output = output;
		this.winhelpMode = winhelpMode;
		// NO or YES forces borders off or on for every table; any other value lets the tag decide.
		switch (Communs.TableBorders) {
		case Communs.NO:
			hasBorder = false;
			break;
		case Communs.YES:
			hasBorder = true;
			break;
		default:
			// Check the presence of Border information for the current table
			String s = Tag.getTagField(tag, "border");
			DEBUG(3, "\nTABLE Border = " + s);
			if (s == null)
				hasBorder = (Tag.getTagField(tag, "border", false) != null); // border presence is explicitled without value, switch to true
			else
				hasBorder = (s != null && !s.equals("0"));
		}
		DEBUG(3, "\nTABLE HasBorder = " + hasBorder);
		initialOffset = offset;

		// Check presence of a maximum size for the table
		int width = Tag.getNumericTagField(tag, "width");
		// Without a numeric value a percentage is tried next. For example, with a full width of
		// 9000 twips, "50%" gives 4500. A value that does not parse leaves the full width.
		if (width == Tag.NO_VALUE) {
			String tmp = Tag.getTagField(tag, "width");
			if (tmp != null && tmp.endsWith("%"))
				try {
					tmp = tmp.substring(0, tmp.length() - 1);
					widthInTwips = (Communs.maxTwipsWidth * Integer.parseInt(tmp)) / 100;
					explicitTableSize = true;
				} catch (NumberFormatException e) {
					// Do nothing
				}
		} else {
			explicitTableSize = true;
			// Pixels become twips at 15 per pixel, so 100 gives 1500, capped at the full page
			// width.
			widthInTwips = width * Communs.PIX_TO_TWIPS;
			if (widthInTwips > Communs.maxTwipsWidth)
				widthInTwips = Communs.maxTwipsWidth;
		}
		// Check presence of an alignment for the table
		String align = Tag.getTagField(tag, "align");
		if (align != null) {
			align = align.toUpperCase();
			if (align.equals("RIGHT"))
				tableAlign = ALIGN_RIGHT;
			else if (align.equals("CENTER"))
				tableAlign = ALIGN_CENTER;
			else
				tableAlign = ALIGN_LEFT; // Can be improved
		} else
			tableAlign = alignment;
		// Check presence of a background color for the table
		bgColor = getColor(tag, "");
		// Done after the width is computed, so the offset is taken off a default, percentage or
		// pixel width alike.
		widthInTwips -= initialOffset; // Marges...
	}

	/**
	 * Prints only when the level equals DEBUG_LEVEL exactly; with -99, none of the levels used
	 * here print.
	 */
	private void DEBUG(int level, String s) {
		if (level == DEBUG_LEVEL)
			System.out.println(s);
	}

	private void DEBUG(String s) {
		DEBUG(0, s);
	}

	/**
	 * Return alignment information founded in current tag.
	 * If no information available, try the logicals default values
	 * stored with the table and row structures.
	 */
	private int getAlign(String tag) {
		// An unknown align value keeps the row alignment; the constructor instead falls back to
		// left.
		int val = (currentRow != null) ? currentRow.alignment : ALIGN_LEFT;
		// Check presence of an alignment for the cell.
		String align = Tag.getTagField(tag, "align");
		if (align != null) {
			align = align.toUpperCase();
			if (align.equals("RIGHT"))
				val = ALIGN_RIGHT;
			else if (align.equals("CENTER"))
				val = ALIGN_CENTER;
		}
		return val;
	}

	/**
	 * Return copy of the bgcolor parameter, plus the color description
	 * maybe given in the tag.
	 */
	private String getColor(String tag, String defaut) {
		String value = defaut;
		int color = Tag.getColorTagField(tag, "bgcolor");
		if (color != Tag.NO_VALUE) {
			// Appends to the inherited code, so a cell can carry the table, row and own \clcbpat
			// codes in that order.
			value = value + "\\clcbpat" + output.addColor(color) + " ";
		}
		return value;
	}

	/**
	 * Store the current cell in the current row
	 * and reset the current cell to null.
	 */
	public void storeCurrentCell() {
		if (currentCell != null && currentRow != null) {
			DEBUG("STORE currentCell : " + currentCell.contents.toString());
			// Closes the last line before storing, so it counts toward longestLine.
			insertLineBreak();
			currentRow.cells.addElement(currentCell);
			currentCell = null;
		}
	}

	/**
	 * Store the current row (including the current cell)
	 * in the rows vector, maybe reset the current row to null.
	 *
	 * @param resetToNull (boolean) Indicates whether we must reset the current row to null or not.
	 */

	public void storeCurrentRow(boolean resetToNull) {
		if (currentRow != null) {
			storeCurrentCell();
			// Pads the columns after the last cell with spacers for rowspans started in earlier
			// rows. This runs before the row is added to rows.
			for (int idx = currentRow.cellNumber; idx < maxCellPerRow; idx++)
				checkRowSpanning(idx);
			DEBUG("STORE currentRow : cellules : " + currentRow.cells.size());
			// A row without cells is dropped and does not affect maxCellPerRow, which counts columns:
			// those that the row's cells span, or its cells where rows of a nested table were merged.
			if (currentRow.cells.size() > 0) {
				rows.addElement(currentRow);
				int columns = Math.max(currentRow.cellNumber, currentRow.cells.size());
				if (columns > maxCellPerRow)
					maxCellPerRow = columns;
			}
			if (resetToNull)
				currentRow = null;
		}
	}

	/**
	 * Check the presence of spanned cell of vertical size,
	 * for the given "cell = column in our case".
	 */

	private void checkRowSpanning(int cellPosInRow) {
		// distance is 0 for the row just above, so a cell still covers this row while rowSpan -
		// distance > 1. For rowspan=3, the spacer is made 1 and 2 rows below but not 3.
		int distance = 0;
		for (int idx = rows.size() - 1; idx >= 0; idx--) {
			Row row = (Row) rows.elementAt(idx);
			int cellPos = 0;
			for (int idxC = 0; idxC < row.cells.size(); idxC++) {
				Cell cell = (Cell) row.cells.elementAt(idxC);
				if (cellPosInRow == cellPos && cell.rowSpan - distance > 1) {
					// This replaces currentCell, so callers must store any cell being built first;
					// storeCurrentCell then adds the spacer and nulls currentCell again.
					currentCell = new Cell();
					currentCell.rowSpanSpacer = true;
					currentCell.bgColor = cell.bgColor;
					storeCurrentCell();
					// The spacer takes this column, so the next cell goes in the following one.
					currentRow.cellNumber++;
				}
				cellPos += cell.colSpan;
			}
			distance++;
		}
	}

	/** Create a new cell according to the current HTML "<TD>" tag */

	public void addCell(String tag, boolean header) {
		storeCurrentCell();
		if (currentRow == null) {
			if (Communs.TableWarningsEnabled)
				Trace.Log("   Warning: <TD> outside of <TR> tag.\n");
			// A <TD> with no open row gets an implicit row.
			addRow("TR");
		}
		checkRowSpanning(currentRow.cellNumber);
		currentCell = new Cell();
		currentCell.isHeader = header;
		currentCell.align = getAlign(tag);
		currentCell.colSpan =
			Tag.getNumericTagField(tag, "colspan");
		if (currentCell.colSpan == Tag.NO_VALUE)
			currentCell.colSpan = 1;
		currentRow.cellNumber += currentCell.colSpan;
		currentCell.rowSpan =
			Tag.getNumericTagField(tag, "rowspan");
		if (currentCell.rowSpan == Tag.NO_VALUE)
			currentCell.rowSpan = 1;
		currentCell.bgColor = getColor(tag, currentRow.bgColor);
		currentCell.width =
			Tag.getNumericTagField(tag, "width");
		if (currentCell.width == Tag.NO_VALUE) {
			// Check if the cell has a percentage as size
			String tmp = Tag.getTagField(tag, "width");
			if (tmp != null && tmp.endsWith("%"))
				try {
					tmp = tmp.substring(0, tmp.length() - 1);
					// A percentage is of the table width already reduced by the offset: 25% of
					// 8000 gives 2000.
					currentCell.width = (widthInTwips * Integer.parseInt(tmp)) / 100;
				} catch (NumberFormatException e) {
					// Not a percentage, do nothing
				}
		} else
			currentCell.width *= Communs.PIX_TO_TWIPS;
		// assert: le colspan doit être pris en compte dans le width ou le longestNonBreaking
		DEBUG(3, "NEW CELL, align=" + currentCell.toString());
	}

	/** Create a new row according to the current HTML "<TR>" tag */
	public void addRow(String tag) {
		// Store a defered row, if we are dumping again...
		storeCurrentRow(true);
		// Set by addTableToCell: the rows merged from a nested table are written out here and the
		// table restarts empty before the new row.
		if (dumpToCurrentRow) {
			DEBUG(3, "DUMP INTERMEDIATE TABLE");
			dumpToCurrentRow = false;
			// dumpRTF sets the width of a table without explicit size to that of the rows dumped;
			// the rows that follow are laid out in the whole width again.
			int width = widthInTwips;
			dumpRTF();
			widthInTwips = width;
			rows.removeAllElements();
			currentRow = null;
			currentCell = null;
			DEBUG(3, "DUMP INTERMEDIATE TABLE DONE ROWS=" + rows.size());
		}
		currentRow = new Row();
		// The new row's alignment is still 0, so a row without align is left-aligned and ignores
		// the table alignment.
		currentRow.alignment = getAlign(tag);
		currentRow.bgColor = getColor(tag, bgColor);
		DEBUG(3, "NEW ROW, align=" + currentRow.alignment);
	}

	/** Add contents to the current cell. */
	public void addTextToCell(String data) {
		if (currentCell != null)
			currentCell.contents.append(data);
		DEBUG(2, "ADDED: '" + data + "'");
	}

	/** Add image (only it's size...) to the current cell, for size automatic calculation */
	public void addImageWidthToCell(String gif, Dimension imgSize) {
		if (currentCell != null) {
			// TODO: Update this step, image contents (with all it implies..)
			int w = Communs.PIX_TO_TWIPS * imgSize.width;
			// An image counts whole as non-breaking content and toward the line length.
			currentCell.textSize += w;
			currentCell.currentLineLength += w;
			if (w > currentCell.longestNonBreaking)
				currentCell.longestNonBreaking = w;
			DEBUG(2, "ADDED IMAGE " + gif + "=" + w + "=" +
				  imgSize.width);
		}
	}

	/** Adds text to the current cell and updates its size information: the total
	 * text size, the current line length and the longest text string that can't
	 * be broken over several lines.
	 */
	public void addTextContentsToCell(String data, int fontSize,
									  boolean isBold, boolean isItalic, boolean isFixedFont) {
		if (currentCell != null) {
			// TODO: Update this step, text contents (with all it implies..)
			// Set the state of the current cell
			if (currentCell.isHeader)
				isBold = true;
			int s = textSizeInTwips(data, fontSize, isBold, isItalic, isFixedFont);
			currentCell.textSize += s;
			currentCell.currentLineLength += s;
			DEBUG(3, "ADD TEXT (" + s + ") : '" + data + "'");
			// Get the longest text string
			StringTokenizer st = new StringTokenizer(data, " \t\n");
			while (st.hasMoreTokens()) {
				int l = textSizeInTwips(st.nextToken(), fontSize, isBold, isItalic, isFixedFont);
				if (l > currentCell.longestNonBreaking)
					currentCell.longestNonBreaking = l;
			}
			DEBUG(2, "ADDED TEXT: '" + data + "' : " + s + " total size=" +
				  currentCell.textSize);
		}
	}

	/**
	 * Register the end of the current line of text.
	 * Must be done BEFORE creating a new cell !
	 */
	public void insertLineBreak() {
		DEBUG(2, "LINE BREAK !");
		if (currentCell != null) {
			if (currentCell.currentLineLength > currentCell.longestLine)
				currentCell.longestLine = currentCell.currentLineLength;
			currentCell.currentLineLength = 0;
		}
	}

	/**
	 * Merges the rows of an embedded table into this table.
	 */
	public void addTableToCell(Tables table) {
		table.storeCurrentRow(true);
		DEBUG(3, "AJOUT TABLE DANS TABLE ! rows=" + table.rows.size());
		// Add the remains of this table to the current row
		storeCurrentCell();
		Enumeration row = table.rows.elements();
		if (row.hasMoreElements()) {
			Row aRow = (Row) row.nextElement();
			Enumeration cell = aRow.cells.elements();
			while (cell.hasMoreElements()) {
				Cell aCell = (Cell) cell.nextElement();
				DEBUG(3, "FROM EMBED TO MAIN : " + aCell.toString());
				currentRow.cells.addElement(aCell);
			}
		}
		// Add the other
		while (row.hasMoreElements()) {
			// Each further nested row is stored in turn; the last one stays as currentRow.
			storeCurrentRow(true);
			currentRow = (Row) row.nextElement();
		}
		// Makes the next addRow write out the rows gathered so far.
		dumpToCurrentRow = true;
	}

	/** This method is called automatically just before RTF dump start.
	 * It calculates each column size
	 *
	 * TODO: take principle order in account :
	 * 1.width integer explicitly specified
	 * 2.width % explicitly
	 * 3.cell containing empty line -> look to the result of each column after first calculation
	 * 4.longestNonBreaking > remanining width/nbCellules
	 * 5.one image > remanining width/nbCellules
	 * 6.text length > remanining width/nbCellules
	 * 7.anything else > last remanining width/nbCellules
	 */

	public void calculerTable() {
		// Initialization
		longestNonBreaking = new int[maxCellPerRow];
		maxLineSize = new int[maxCellPerRow];
		cellSizes = new int[maxCellPerRow];
		isEmpty = new boolean[maxCellPerRow];
		explicitSize = new boolean[maxCellPerRow];
		int basicSize = widthInTwips / maxCellPerRow;
		int rowIdx = -1;
		for (int idx = 0; idx < maxCellPerRow; idx++) {
			longestNonBreaking[idx] = 0;
			maxLineSize[idx] = 0;
			cellSizes[idx] = 0;
			isEmpty[idx] = true;
			explicitSize[idx] = false;
		}
		// Calculate preliminary maximum size of each column
		Enumeration row = rows.elements();
		while (row.hasMoreElements()) {
			int twipsWidth, cpt;
			Row aRow = (Row) row.nextElement();
			rowIdx++;
			cpt = 0;
			Enumeration cell = aRow.cells.elements();
			while (cell.hasMoreElements()) {
				Cell aCell = (Cell) cell.nextElement();
				DEBUG(3, "Row " + rowIdx + " Cellule " + cpt + ":" + aCell);
				// If a cell is vertically spanned, and has no explicitl width, take the longest line as width
				if (aCell.rowSpan > 1 && aCell.width <= 0 && aCell.colSpan <= 1)
					aCell.width = aCell.longestLine;
				// Compute the logical width of the current cell
				if (aCell.width > 0 && aCell.colSpan <= 1) {
					twipsWidth = aCell.width;
					if (twipsWidth < aCell.longestNonBreaking)
						twipsWidth = aCell.longestNonBreaking;
				} else
					twipsWidth = aCell.longestNonBreaking;
				// Adds the marge to the twips width
				twipsWidth += MARGE;
				// Thrown when colspans push cpt past maxCellPerRow; that cell is skipped.
				try {
					// Store the maximum cell string length (=width), or simply the width
					// of this cell, longestLine-or-MAXIMUM !
					if (aCell.longestLine > maxLineSize[cpt])
						maxLineSize[cpt] = aCell.longestLine + MARGE;
					if (aCell.longestNonBreaking > longestNonBreaking[cpt])
						longestNonBreaking[cpt] = aCell.longestNonBreaking;
					if (!explicitSize[cpt])
						explicitSize[cpt] = (aCell.width > 0);
					// Sum over every cell of every row; it is tested only for zero, in dumpRTF.
					totalSize += twipsWidth;
					if (isEmpty[cpt])
						isEmpty[cpt] = (twipsWidth <= MARGE);
					if (twipsWidth > cellSizes[cpt]) {
						cellSizes[cpt] = twipsWidth;
						DEBUG(2, "Ajustement CellSize[" + cpt + "]=" + cellSizes[cpt]);
					}
				} catch (IndexOutOfBoundsException e) {
					if (Communs.TableWarningsEnabled)
						Trace.Log("   Warning: (supposed) nested tables are not processed.\n");
				}
				cpt += aCell.colSpan;
			}
		}
		// Pass 1: distribute the free space among the columns
		DEBUG(2, "APRES CALCUL TAILLES IMPOSEES :");
		int freeSpace = widthInTwips;
		int freeCells = maxCellPerRow;
		for (int cpt = 0; cpt < cellSizes.length; cpt++) {
			DEBUG(2, "   cellSize[" + cpt + "]=" + cellSizes[cpt] + " isEmpty=" + isEmpty[cpt] +
				  " explicitSize=" + explicitSize[cpt] + " maxLineSize=" + maxLineSize[cpt]);
			if (explicitSize[cpt]) {
				// Explicit columns take their size out of the free space; empty columns get no
				// share.
				freeSpace -= cellSizes[cpt];
				freeCells--;
			} else if (isEmpty[cpt])
				freeCells--;
		}
		if (freeSpace < 0) { // Table too large
			// The last column absorbs any overflow. Explicit columns totalling 10000 in a
			// 9000-twip table shrink it by 1000.
			cellSizes[cellSizes.length - 1] += freeSpace;
			freeSpace = 0;
		}
		DEBUG(2, "FREE SPACE=" + freeSpace + "FREE CELLS=" + freeCells);
		if (freeCells > 0) {
			int unsizedCells = maxCellPerRow; // à décrémenter après chaque cellule
			// Equal share per free column, such as 6000 / 3 = 2000.
			freeSpace = freeSpace / freeCells;
			DEBUG(2, "DEFINITIF :");
			for (int cpt = 0; cpt < cellSizes.length; cpt++) {
				if (!isEmpty[cpt]) {
					// A column gets a share only if its widest word plus MARGE fits; otherwise it
					// keeps its size from the first pass.
					if ((cellSizes[cpt] <= MARGE || !explicitSize[cpt])
						&& freeSpace >= (longestNonBreaking[cpt] + MARGE)) {
						// At least the longest word can be displayed without cut
						if (freeSpace > maxLineSize[cpt] && !explicitTableSize) {
							cellSizes[cpt] = maxLineSize[cpt];
							if (unsizedCells > 1)
								freeSpace += (freeSpace - maxLineSize[cpt]) / (unsizedCells - 1);
						} else
							cellSizes[cpt] = freeSpace;
					}
				} else
					cellSizes[cpt] = 0;
				unsizedCells--;
				DEBUG(2, "   cellSize[" + cpt + "]=" + cellSizes[cpt]);
			}
		}

		// Final modifications for explicitly sized table
		if (!explicitTableSize) {
			// table width is the sum of the cell widths
			widthInTwips = 0;
			for (int cpt = 0; cpt < cellSizes.length; cpt++)
				widthInTwips += cellSizes[cpt];
			return;
		}

		int totalWidth = 0;
		int emptyCells = 0, notEmptyCells = 0;
		for (int idx = 0; idx < cellSizes.length; idx++) {
			if (isEmpty[idx]) {
				emptyCells++;
				cellSizes[idx] = 0;
			}
			totalWidth += cellSizes[idx];
		}
		notEmptyCells = cellSizes.length - emptyCells;
		if (notEmptyCells > 0 && totalWidth != widthInTwips) {
			// Integer division: 9000 - 8000 spread over 3 non-empty columns adds 333 each, and 1
			// twip is lost.
			int offset = (widthInTwips - totalWidth) / notEmptyCells;
			for (int idx = 0; idx < cellSizes.length; idx++)
				if (!isEmpty[idx])
					cellSizes[idx] += offset;
		}
	}

	/** Dump each row of the table, in RTF format. */
	public void dumpRTF() {
		storeCurrentRow(true);
		DEBUG(1, "Max cell per row=" + maxCellPerRow);
		// Returns on a table without rows; calculerTable divides by maxCellPerRow.
		if (maxCellPerRow <= 0)
			return;
		calculerTable();
		if (totalSize == 0)
			return;
		DEBUG(2, "DUMP TABLE !");

		// Calculate the space (in twips) that will remain off-screen, right and left
		boolean fullSize = (widthInTwips == Communs.maxTwipsWidth);
		int offset = 0;
		if (!fullSize)
			offset = initialOffset;
		if (tableAlign == ALIGN_CENTER)
			offset = (Communs.maxTwipsWidth - initialOffset - widthInTwips) / 2;
		else if (tableAlign == ALIGN_RIGHT)
			offset = Communs.maxTwipsWidth - widthInTwips;
		if (offset <= 0)
			offset = 0;

		// Dump each row
		int lineNum = 0;
		Enumeration row = rows.elements();
		while (row.hasMoreElements()) {
			lineNum++;
			Row aRow = (Row) row.nextElement();
			// RTF Code for row start
			output.Print("\\trowd");
			if (offset > 0)
				output.Print("\\cellx" + offset + " ");
			int twips = offset; // Current cell border position
			int cpt = 0;
			// Dump each cels
			Enumeration cell = aRow.cells.elements();
			while (cell.hasMoreElements()) {
				Cell aCell = (Cell) cell.nextElement();
				// Cell properties must come before that cell's \cellx.
				if (aCell.rowSpanSpacer) {
					output.Print("\\clvmrg");
				} else if (aCell.rowSpan > 1) {
					output.Print("\\clvmgf");
				}
				// Add bgcolour (if any)
				output.Print(aCell.bgColor);
				DEBUG(1, "cpt=" + cpt + " - " + aCell.contents.toString());
				// Calculate next cell border: current location
				// + width for each spanned column
				try {
					// \cellx is the absolute right edge, so each spanned column's width is added;
					// columns past the array end are skipped.
					for (int idx = 0; idx < aCell.colSpan; idx++)
						if (cpt + idx < cellSizes.length)
							twips += cellSizes[cpt + idx];
				} catch (IndexOutOfBoundsException e) {}
				// Draw borders
				if (hasBorder)
					makeRTFBorders();
				// Insert RTF code for cell end.
				output.Print("\\cellx" + twips);
				cpt += aCell.colSpan;
				// and go to the next cell.
			} // Finish the row using "\row"
			// Dump contents of the row
			output.Print("\\pard\n");
			if (offset > 0)
				output.Print("\\intbl\\cell\n");
			Enumeration cell1 = aRow.cells.elements();
			while (cell1.hasMoreElements()) {
				Cell aCell = (Cell) cell1.nextElement();
				// "intable" tag
				if (hasBorder && winhelpMode)
					output.Print("\\intbl\\box ");
				else
					output.Print("\\intbl ");

				if (aCell.isHeader) {
					// Extra space for headers, and bold font.
					output.Print("{\\fs10 \\line}\n");
					// This group also sets centering; the \ql, \qr or \qc printed next overrides
					// it, and it is closed after \cell.
					output.Print("{\\b \\qc ");
				}

				switch (aCell.align) {
				case ALIGN_LEFT:
					output.Print("\\ql ");
					break;
				case ALIGN_RIGHT:
					output.Print("\\qr ");
					break;
				case ALIGN_CENTER:
					output.Print("\\qc ");
					break;
				default:
					if (!aCell.isHeader)
						output.Print("\\ql ");
					break;
				}
				String s = aCell.contents.toString();
				if (hasBorder) {
					// tricky thing: \par is replaced by \line in a boxed table
					int indexOf;
					// The loop always ends, because the replacement contains no "\par".
					while ((indexOf = s.indexOf("\\par")) != -1) {
						s = s.substring(0, indexOf) + "\\line\n" +
							s.substring(indexOf + 4);
					}
				}
				output.Print(s);
				output.Print("\\cell\n");
				// Closing tag
				if (aCell.isHeader)
					output.Print("}");
			}
			output.Print("\\row\\pard\n");
		}
		DEBUG("END DUMP TABLE !");
	}

	/** Draw the borders of the current cell. */

	private void makeRTFBorders() {
		// In WinHelp mode, borders come from \box on each paragraph instead.
		if (winhelpMode)
			return;
		output.Print("\\clbrdrl\\brdrs");
		output.Print("\\clbrdrt\\brdrs");
		output.Print("\\clbrdrr\\brdrs");
		output.Print("\\clbrdrb\\brdrs ");
	}

	/** Returns the width of a text string in twips, measured with the AWT font
	 * metrics of the given font size and attributes.
	 */

	private int textSizeInTwips(String s,
								int fontSize, boolean isBold, boolean isItalic, boolean isFixedFont) {
		int face = 0;
		if (isBold)
			face |= Font.BOLD;
		if (isItalic)
			face |= Font.ITALIC;
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(
			new Font(isFixedFont ? "monospaced" : "dialog", face, fontSize));
		// AWT measures in pixels; at 15 twips per pixel, a 40-pixel word gives 600. fontSize is
		// passed directly as the AWT font size.
		int wdth = fm.stringWidth(s) * Communs.PIX_TO_TWIPS;
		DEBUG("Taille de '" + s + "=" + wdth);
		return wdth;
	}

}
