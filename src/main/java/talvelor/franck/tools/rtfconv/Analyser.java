/*
 * Converts one HTML page, read token by token from a FileTokenizer, into RTF on an RTFOutputFile,
 * either as a plain RTF document or as WinHelp topic source with footnotes for context IDs,
 * keywords and jumps. conversion() stores the outputs, resets per-page state and runs Parse(),
 * which gathers text in Texte and hands each tag to handleTag. Before a tag is processed, the
 * gathered text is flushed through dumpText, printText and outputRTF. handleTag pushes a copy of
 * the current Contexte when a tag opens and pops it when the tag closes, so formatting changes are
 * undone. Images become BMP files (WinHelp) or inline WMF data (RTF), and broken links get error
 * topics. The bitmap cache, used keywords and ID counter are fields, so they carry over when one
 * Analyser converts several pages.
 */
package talvelor.franck.tools.rtfconv;

import talvelor.franck.tools.awt.AwtUtils;
import talvelor.franck.tools.awt.options.OptionsStringConverter;
import talvelor.franck.tools.io.HexValuesOutputStream;
import talvelor.franck.tools.io.TextFile;
import talvelor.franck.tools.utils.ImageToBMP;
import talvelor.franck.tools.utils.ImageToWMF;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.util.GraphicsUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

public class Analyser {
    /**
     * Token kinds set by nextToken: TOKEN_TAG carries the tag text without its angle brackets,
     * TOKEN_TEXT carries text, and TOKEN_EMPTY marks the end of input, which makes Parse return.
     */
    private final int TOKEN_TAG = 0;
    private final int TOKEN_TEXT = 1;
    private final int TOKEN_EMPTY = 2;
    /**
     * While a POPUP extension is open, Output and Popup are swapped, so everything written in
     * between goes to the popup file.
     */
    private RTFOutputFile Output;
    private RTFOutputFile Error;
    private RTFOutputFile Popup;
    private FileTokenizer Input;
    private HtmlSource htmlSource;
    private TextFile CntFile;
    /**
     * Token and TypeToken hold the token last read by nextToken. Parse and handleTag consume it,
     * and Parse may strip a leading blank from Token first.
     */
    private String Token;
    private int TypeToken;
    /**
     * Text gathered since the last tag. dumpText empties it before each tag's RTF is written.
     * handleTag first copies it into prev_texte, which SUP and the extension closings read.
     */
    private String Texte = "";
    private Tag tags = null;

    // Flags de gestion d'erreur/cas particuliers

    private boolean currentLineClosed = true;
    /**
     * True when the last line written was empty. lineFeed reads it, so successive blank-line
     * requests give at most one empty paragraph.
     */
    private boolean previousLineIsEmpty = true;
    /**
     * IntoLink spans from an <a href> to its </a>. UrlLink marks that the open link runs an
     * external URL or a file instead of jumping to a topic.
     */
    private boolean IntoLink = false;
    private boolean NewLink = true;
    private boolean UrlLink = false;
    /**
     * When tableActive is true, outputRTF sends data to the current cell instead of the file.
     * tableWasActive keeps that flag while a CAPTION turns it off.
     */
    Tables currentTable = null;
    boolean tableActive = false;
    boolean tableWasActive = false;

    /**
     * Outer tables waiting while a nested table is built. It is used only when Communs.smartTables
     * is set, and the inner table is later put into the outer one's cell.
     */
    Stack tableStack = new Stack();

    /**
     * Each opening tag pushes a copy of CurrCtx taken before the tag changes it. Popping at the
     * close restores font size, list offset, alignment and the dumpText flag.
     */
    private Stack ContextStack = new Stack();
    private Stack savedContextStack = new Stack();
    private Contexte CurrCtx = null;

    /**
     * Keyword IDs and titles already put in the index. Titles and javadoc anchors are checked
     * against it so that each gets only one K footnote.
     */
    private Vector usedKeywords = new Vector(20, 10);

    private OLdata LesOL = new OLdata();
    private Vector TableImages = null;
    /**
     * True inside an HTML comment that spans several tags. Until the comment ends, handleTag drops
     * every tag.
     */
    private boolean InComment = false;

    //	Gestion des bitmaps: quand on decouvre un GIF, on va le convertir en
    //	BMP afin de pouvoir l'inclure en bitmap dans les pages WinHelp.
    //	Chaque fois qu'un GIF est converti, son nom original est stocke dans
    //	"Bmp", un Vector, tandis que sa taille (largeur et hauteur, dans une Dimension)
    //	sera dans "BmpSizes"
    //
    //	Si un GIF a deja ete traite, on utilise le bitmap cree mais on retrouve
    //	ses dimensions dans "BmpSizes".

    private int BmpCount = 0;
    /**
     * Parallel to BmpSizes: entry i is the key "cachedFile-WxH" for a converted image and its
     * Dimension. BmpCount grows only when an entry is added, so entry i was written as i.bmp.
     */
    private Vector Bmp = new Vector(10, 10);
    private Vector BmpSizes = new Vector(10, 10);
    static ImageToBMP converter = new ImageToBMP();

    //	Gestion des liens en erreur: chaque fois que l'on crée une erreur,
    //	on stocke le nom du lien en erreur dans un Vector ("BrokenLinks") pour eviter de
    //	faire plusieurs messages d'erreur pour un lien casse.

    private Vector brokenLinks = new Vector(10, 10);

    // Gestion des fichiers optionnels

    private TextFile BlFile;			// Liste des liens en erreur
    /**
     * Reset for each page, so the broken-link file gets one "- File" header per page, written just
     * before that page's first broken link.
     */
    boolean bfFileHeaderWritten;

    // Autres

    boolean titleDefined = false;
    /**
     * initialBlankNeeded asks for a space before the next text, for example after a bullet, an
     * image or the end of a source line. nextWordOnBol means the next word starts a line, so its
     * leading space is dropped.
     */
    boolean initialBlankNeeded = false;
    boolean linkJustOpened = false;
    boolean previousTokenEndsWithBlank = false;
    boolean nextWordOnBol = true;
    /**
     * Result of the last Output.Print made by outputRTF. Parse stops as soon as it is false, and
     * conversion() returns it.
     */
    boolean noError = true;				// Plus d'espace disque ?
    Stack openTagStack = new Stack();
    String currentLinkTag = "";
    /**
     * Set by BR. The line is closed lazily, only when text with non-blank characters or an image
     * follows. closeLine also writes nothing when the line is already closed.
     */
    boolean lineBreakActive = false;
    /**
     * Set for every preformatted text token, so Parse flushes Texte at once and each PRE line is
     * written as it is read.
     */
    boolean endPreformattedLine = false;
    boolean somethingHasBeenPrinted = false;
    boolean currentLinkHasText = false;
    boolean previousTokenWasAnImage = false;
    /**
     * RTF opening of the current link. While linkJustOpened is true, outputRTF appends to it
     * instead of writing, so the opening is emitted only with the link's first text or at </a>.
     */
    String linkDeclaration;

    /**
     * extensionActive spans an <HTML action=...> extension. The three flags after it record which
     * action is open, and they decide what the comment payloads inside it mean.
     */
    boolean extensionActive = false;	// HTML extension
    boolean keyWordExtensionActive = false;
    boolean rawRtfExtensionActive = false;
    boolean topicIdExtensionActive = false;
    /**
     * With PREFIX, the ID also becomes the link-name prefix for the page through nameContextId.
     * With DEFINE, it is only written as a footnote and a #define.
     */
    static final int TOPIC_ID_FLAVOR_PREFIX = 1;
    static final int TOPIC_ID_FLAVOR_DEFINE = 2;
    int topicIdFlavor;

    boolean popupExtensionActive = false;
    /**
     * Next number given to a #define line in the context file. Each use post-increments it, and a
     * "value" attribute on a context-ID extension can reset it.
     */
    int identCounter = 0;
    TextFile contextFile;

    /**
     * While true, Parse also appends each text token to title. It is set inside TITLE and inside
     * the first heading when no title is defined yet.
     */
    boolean storeTitle = false;
    String title = "";

    boolean winhelpMode;
    /**
     * Number of the next popup topic, POPUP_TOPIC_n. It is incremented when a popup extension
     * closes.
     */
    int popupId = 0;

    //
    // Constructeur
    //
    public Analyser() {
        tags = new Tag();
    }

    //
    //	RTFConversion
    //
    public boolean RTFConversion(FileTokenizer in, RTFOutputFile out, HtmlSource files, String dest) {
        // Plain RTF mode passes null for the error, popup, contents, broken-link and context files
        // and clears winhelpMode. A, TITLE and APPLET are then reported as ignored, and images are
        // embedded as WMF.
        return conversion(in, out, null, null, files, dest, null, null, null, false);
    }

    //
    //	WinHelpConversion
    //
    public boolean winHelpConversion(FileTokenizer in, RTFOutputFile out, RTFOutputFile err, RTFOutputFile popups, HtmlSource files, String dest, TextFile cntFile, TextFile blFile, TextFile contextFile)
    {
        // WinHelp mode takes every side output. The code tests cntFile, blFile, contextFile, err
        // and popups against null before use, so any of them may be null.
        return conversion(in, out, err, popups, files, dest, cntFile, blFile, contextFile, true);
    }

    //
    //	Fonction de conversion
    //
    public boolean conversion(FileTokenizer in, RTFOutputFile out, RTFOutputFile err, RTFOutputFile popup, HtmlSource htmlSource,
                              String dest, TextFile cntFile, TextFile blFile, TextFile contextFile, boolean winhelpMode)
    {

        // Converts the current page of the tokenizer and returns false once a write to the output
        // has failed. Links, images and error pages are resolved through htmlSource.
        this.winhelpMode = winhelpMode;
        Output = out;
        Input = in;
        Error = err;
        Popup = popup;
        CntFile = cntFile;
        BlFile = blFile;
        this.contextFile = contextFile;
        this.htmlSource = htmlSource;
        // Communs.DestDir is static, so every Analyser sees the destination set by the last
        // conversion.
        Communs.DestDir = dest;
        bfFileHeaderWritten = false;

        while (!ContextStack.empty()) ContextStack.pop();  // Clear stack from previous conversion
        CurrCtx = new Contexte();
        resetToTopOfPage();
        InComment = false;

        // The page's link name serves as its default context ID, the prefix of its anchors and
        // part of contents references.
        String page_name = htmlSource.linkName(Input.getCurrentDocumentFullPath());

        if (winhelpMode) {
            // The page is given its topic ID, and its file name serves as the title until TITLE or
            // a first heading replaces it.
            Output.addWinHelpContextId(page_name);
            Output.setWinHelpPageTitle(Input.getCurrentDocumentFileName());
        }

        if (contextFile != null) {
            contextFile.writeLine("");
            contextFile.writeLine("/* Page "+Input.getCurrentDocumentFullPath()+" */");

            if (Communs.autogenContextIds) {
                contextFile.writeLine(	"#define " + page_name +
                                        " " + (identCounter++) + " /* Default for this page */");
            }
        }

        // Clean mode is the normal state. TITLE and the RAW-RTF extension switch to raw mode and
        // back at their closing tags.
        Input.setMode(FileTokenizer.MODE_CLEAN);

        Parse();

        // The file number printed is getCurrentFileNumber() minus one, the same offset
        // handleRealTitle uses for the contents reference.
        if (Communs.identifyHTML) {
            Output.Print("\\par\\par\n");
            Output.Print("\\f0\\fs" + Communs.getFontSize(0) + "\\qc Source: " + FileTokenizer.escapeSpecialChars(htmlSource.getCurrentUrl()) + " - (" + (htmlSource.getCurrentFileNumber()-1) + ")"+"\\par\n");
        }

        // Ajout d'un page break en mode WinHelp ou s'il reste des fichiers a convertir

        if (winhelpMode || htmlSource.hasNextFile()) {
            // Each WinHelp page must be its own topic. In RTF mode, a page break separates pages
            // but none follows the last file.
            Output.Print("{\\page}\n");
        }

        return noError;
    }

    private String getHlpFileNameForLink(int noPage, boolean nothingIfSame) {
        int id = noPage / Communs.MaxHtmlFilesPerHlpFile;

        if (id == Communs.HlpFileSuffix && nothingIfSame) return "";

        return "@" + Communs.HlpFileName + (id<1?"":"." + id) +".hlp";
    }

    //
    //	Parse()
    //
    private void Parse() {
        // Reads tokens until end of input (TOKEN_EMPTY) or until a write fails.
        for ( ; ; ) {
            if (!noError) break;

            nextToken();

            // Tokens emptied by whitespace handling are skipped. The type test keeps the end
            // marker, which also has an empty Token, from being skipped.
            if ((Token.length() == 0) && (TypeToken != TOKEN_EMPTY)) {  // Skip empty lines
                continue;
            }

            switch (TypeToken) {

                case TOKEN_TAG:
                    handleTag(Token);
                    break;

                case TOKEN_TEXT:

                    // On the first text of a link, a leading space is written before the buffered
                    // link opening, so it stays outside the hotspot. linkJustOpened is cleared
                    // first, so that space and the declaration go straight through outputRTF.
                    if (IntoLink) {
                        if (linkJustOpened) {
                            linkJustOpened = false;
                            if (Token.startsWith(" ")) {
                                printText(" ");
                                Token = Token.substring(1);
                            }
                            outputRTF(linkDeclaration);
                            linkDeclaration = "";
                        }
                        currentLinkHasText = true;
                    }
                    // Inside a table, the cell also gets a plain-text copy (translateSpecialChars
                    // with true) with the current font size, bold, italic and fixed-font flags.
                    if (tableActive) {
                        currentTable.addTextContentsToCell(Tag.translateSpecialChars(Token, true), Communs.getJavaFontSize(CurrCtx.font_size), CurrCtx.isBold, CurrCtx.isItalic, CurrCtx.isFixedFont);
                    }

                    // Text is only gathered here. It is written when the next tag calls dumpText,
                    // at end of input, or at once in preformatted sections.
                    Texte = Texte + Token;

                    if (storeTitle) {
                        title += Token;
                    }

                    if (CurrCtx.preformatte && endPreformattedLine) {
                        endPreformattedLine = false;

                        dumpText();
                    }

                    previousTokenWasAnImage = false;

                    break;

                case TOKEN_EMPTY:

                    // End of input: a table still being built is written out, otherwise any
                    // remaining text is flushed.
                    if (currentTable != null) {
                        currentTable.dumpRTF();
                    } else {
                        dumpText();
                    }
                    return;
            }
        }
    }

    private void indenter() {
        CurrCtx.list_offset += Communs.LST_OFFSET;
        outputRTF("\\li" + CurrCtx.list_offset + " ");
    }

    private void desindenter() {
        CurrCtx.list_offset -= Communs.LST_OFFSET;
        if ( CurrCtx.list_offset < 0) CurrCtx.list_offset = 0;
        outputRTF("\\li" + CurrCtx.list_offset + " ");
    }

    //
    // HandleTag()
    //
    private void handleTag(String tag) {

        // Tags spread over several source lines reach here with newlines, which become spaces so
        // that attribute lookup sees one line.
        tag = tag.replace('\n', ' ');
        boolean open = tag.charAt(0) != '/';

        // Inside a comment, every tag is dropped until the end of the comment is seen, either in
        // the gathered text or as a tag ending in "--". The comment's text is then discarded, and
        // that last tag goes on to normal processing.
        if (InComment) {
            String t = Texte.trim();

            if (t.endsWith("-- >") || tag.endsWith("--")) {		// End of comment
                InComment = false;
                Texte = "";
            } else {
                return;
            }
        } else {
            // Only a "!--" tag that does not itself end in "--" opens a multi-tag comment. Inside
            // an extension, comment tags are not tracked, because they carry the extension's
            // payload.
            InComment = !extensionActive && tag.startsWith("!--") && !tag.endsWith("--"); // Start of comment

            // The payload is taken from between the markers: "!-- foo --" gives " foo --" after
            // substring(3), " foo " after dropping two characters, and "foo" after trim.
            if (extensionActive && tag.startsWith("!--") && tag.endsWith("--")) {	// HTML extension tag!
                String txt = tag.substring(3);
                txt = txt.substring(0, txt.length()-2).trim();

                if (rawRtfExtensionActive) {
                    Output.Print("\n{\n");
                    Output.Print(txt);
                    Output.Print("\n}\n");
                }

                if (keyWordExtensionActive) {
                    addKeywordToIndex(txt);
                }

                if (topicIdExtensionActive) {
                    handleTopicIdExtension(txt);
                    topicIdExtensionActive = false;    // No multiline extension
                }
            }
        }

        // Saved before dumpText empties Texte below, so closing handlers can still read the text
        // of the element being closed.
        String prev_texte = Texte;
        Contexte top_ctx = null;

        if (!open) tag = tag.substring(1);

        // Tag names are matched in upper case. Unknown tags, including tags kept only for a
        // comment, end processing here without changing the stack.
        TagInfo tag_info = Tag.findTag(tag.toUpperCase());

        // <HTML action="..."> ... </HTML> is the HtmlToHlp extension tag as well.
        if (tag_info != null && tag_info.ident == Tag.HTML && (open ? Tag.getTagField(tag, "action") != null : extensionActive))
            tag_info = Tag.findTag("HTMLTOHLP");

        if (tag_info == null) return;
        // A closing form of a tag without a close (BR, IMG and the like) is ignored.
        if (!open && !tag_info.has_close_tag) return;

        //	Remise en etat de la pile de contextes

        top_ctx = (ContextStack.empty() ? null : (Contexte)ContextStack.peek());

        // A closing tag that is not on top of the stack first closes the tags above it: for
        // "<b><i>x</b>", the </b> runs "/I" and then matches B. A closing tag absent from the
        // whole stack is dropped.
        while (!open && (top_ctx != null) && !tag_info.text.equals(top_ctx.tag_str)) {

            if (!inStack(tag_info.text)) return;

            handleTag("/" + top_ctx.tag_str);
            top_ctx = (ContextStack.empty() ? null : (Contexte)ContextStack.peek());
        }

        // Pending text is written before this tag's RTF, so text and formatting keep their order.
        dumpText();

        //	Cas particulier des tables

        if (tag_info.ident == Tag.TABLE) {
            if (open) {
                if (savedContextStack == null) {
                    savedContextStack.push(ContextStack);
                    ContextStack = new Stack();
                }
            } else {
                if (!savedContextStack.empty()) {
                    ContextStack = (Stack)savedContextStack.pop();
                }
            }
        }

        // The copy pushed here holds the state before this tag. The handler below then changes
        // CurrCtx, and the pop at the close puts the saved copy back.
        if (open) {
            CurrCtx.current_tag = tag_info.ident;
            CurrCtx.tag_str = tag_info.text;
            CurrCtx.tag_info = tag_info;

            ContextStack.push(new Contexte(CurrCtx));
        }

        switch (tag_info.ident) {

            //	Tags non geres

            case Tag.BGSOUND:
                Trace.Warning("   Warning:"+tag_info.text+": tag not handled.\n");
                break;

            //	Tags ignores

            case Tag.STYLE:
                // Style and script bodies are discarded by dumpText while dumpText is false. The
                // pop at the close restores the previous flag.
                CurrCtx.dumpText = !open;
                break;

            case Tag.SCRIPT:
                CurrCtx.dumpText = !open;
                break;

            case Tag.FRAMESET:
                // The ¤ character is turned into \line by printText, so the notice ends with a
                // forced line break.
                if (Communs.handleFrames) {
                    if (open) {
                        Trace.Log("   Note: FRAMESET found. A link for each frame component will be created.\n");
                        printText("{\\b\\i This page have frames. WinHelp cannot display frames.\u00a4");
                        printText("Click links below to see each frame component :}");
                        lineFeed();
                    } else {
                        lineFeed();
                    }
                }
                break;

            case Tag.FRAME:
                // Each frame becomes a normal link, built by calling handleTag recursively with a
                // synthetic <A href> tag and its close.
                if (Communs.handleFrames && open) {
                    String page = Tag.getTagField(tag, "src");
                    if (page != null) {
                        printText("    {\\f1\\'B7} ");
                        handleTag("A href=\"" + page + "\"");
                        printText("View frame component : \"" + page + "\"\u00a4");
                        handleTag("/A");
                    }
                }
                break;

            case Tag.TEXTAREA:
                if (open)
                    outputRTF(" ");
                break;

                //	Tags ayant une cloture syntaxique mais fonctionnant implicitement

            case Tag.LI:
            case Tag.DD:
                // HTML lets DT, DD and LI omit their closing tags, so an open sibling is closed
                // here first. top_ctx was peeked before this tag's own context was pushed, so it
                // is the previous item.
                if (top_ctx != null && (top_ctx.current_tag == Tag.DT)) {
                    closeOpenTag("DT");
                }

                if (open) {
                    if (top_ctx != null && (top_ctx.current_tag == Tag.DD)) {
                        closeOpenTag("DD");
                    }

                    if (top_ctx != null && (top_ctx.current_tag == Tag.LI)) {
                        closeOpenTag("LI");
                    }

                    // Each item starts a new paragraph and gets the list's indentation again
                    // before its bullet or number.
                    closeLine("\\par\n");

                    if (CurrCtx.list_offset >= 0) {
                        outputRTF("\\li" + CurrCtx.list_offset + " ");
                    }

                    // An ordered list gets the next number from OLdata and an unordered one a
                    // bullet. For any other type, only LI gets a bullet and the rest start flush.
                    switch (CurrCtx.list_type) {
                        case Contexte.LIST_OL:
                            int n = OLdata.nextOLNumber(CurrCtx.list_number);
                            outputRTF(n+".");
                            initialBlankNeeded = true;
                            break;

                        case Contexte.LIST_UL:
                            outputRTF("{\\f1\\'B7}");
                            initialBlankNeeded = true;
                            break;

                        default:    // Menu ou DT
                            if (tag_info.ident == Tag.LI) {
                                outputRTF("{\\f1\\'B7}");
                                initialBlankNeeded = true;
                            } else {
                                nextWordOnBol = true;
                                initialBlankNeeded = false;
                            }
                            break;
                    }
                } else {
                    // After an item closes, indentation goes back to 0 only when no list is open.
                    closeLine("\\par\n");

                    if (CurrCtx.list_type == Contexte.LIST_NO) {
                        outputRTF("\\li0 ");
                    }
                }
                break;

            case Tag.DT:
                if (top_ctx != null && (top_ctx.current_tag == Tag.DD)) {
                    closeOpenTag("DD");
                }

                if (open) {
                    if (top_ctx != null && (top_ctx.current_tag == Tag.DT)) {
                        closeOpenTag("DT");
                    }

                    closeLine("\\par\n");

                    // A term sits one step left of the list body. For example, list_offset 720
                    // with LST_OFFSET 360 gives \li360. Nothing is emitted when the result would
                    // be negative, as for a DT outside any DL.
                    int tmp = CurrCtx.list_offset - Communs.LST_OFFSET;
                    if (tmp >= 0) {
                        outputRTF("\\li" + tmp + " ");
                    }
                } else {
                    closeLine("\\par\n");

                    if (CurrCtx.list_type == Contexte.LIST_NO) outputRTF("\\li0 ");
                }
                break;

            case Tag.DL:    // On est au niveau 0, le terme etait en ligne
                // Any open DD, DT or LI is closed first. Opening a DL only raises the offset
                // without writing \li, because the following DT and DD emit their own indentation.
                if (top_ctx != null && (top_ctx.current_tag == Tag.DD)) {
                    closeOpenTag("DD");
                }

                if (top_ctx != null && (top_ctx.current_tag == Tag.DT)) {
                    closeOpenTag("DT");
                }

                if (top_ctx != null && (top_ctx.current_tag == Tag.LI)) {
                    closeOpenTag("LI");
                }
                if (open) {
                    lineFeed();

                    CurrCtx.list_offset += Communs.LST_OFFSET;
                    CurrCtx.list_type = Contexte.LIST_DL; 	// Aucun texte de puce

                    nextWordOnBol = true;
                    initialBlankNeeded = false;
                } else {
                    lineFeed();

                    CurrCtx.list_offset -= Communs.LST_OFFSET;
                    if (CurrCtx.list_offset < 0)
                        CurrCtx.list_offset = 0;
                    outputRTF("\\li" + CurrCtx.list_offset + " ");
                }

                break;

            case Tag.UL:
            case Tag.OL:
            case Tag.MENU:
                if (open) {
                    // A list starts on its own line after one blank line, one indentation step
                    // deeper. MENU is handled as UL.
                    closeLine("\\par\n");

                    lineFeed();

                    CurrCtx.list_offset += Communs.LST_OFFSET;
                    outputRTF("\\li" + CurrCtx.list_offset + " ");

                    if (tag_info.ident == Tag.OL) {
                        // Each OL gets its own counter handle from OLdata, kept in the context, so
                        // nested ordered lists keep separate numbering. closeOL releases it at the
                        // close.
                        CurrCtx.list_number = OLdata.openOL();
                    }

                    CurrCtx.list_type = ((tag_info.ident == Tag.OL) ? Contexte.LIST_OL : Contexte.LIST_UL);
                } else {
                    // At the close, CurrCtx is still the list's context. The decremented offset is
                    // written as \li, and the pop that follows restores the outer context.
                    lineFeed();

                    CurrCtx.list_offset -= Communs.LST_OFFSET;
                    if (CurrCtx.list_offset < 0)
                        CurrCtx.list_offset = 0;
                    outputRTF("\\li" + CurrCtx.list_offset + " ");
                    if (tag_info.ident == Tag.OL) {
                        OLdata.closeOL(CurrCtx.list_number);
                    }
                }
                break;

                //	Tags de generation de paragraphes (\par\n)

            case Tag.P:
                // A paragraph gets a blank line and then its alignment. Inside a table, a P
                // without an align attribute leaves the alignment as it is.
                lineFeed();
                doAlign(tag, !tableActive);
                break;

            case Tag.BR:
                // Si la ligne n'a pas de texte, il ne faut pas 'fermer' la ligne courante
                // car c'est la ligne suivante qui aura le texte. Sinon on n'a que un \par
                // pour des  <br> successifs sans texte.

                lineBreakActive = true;
                break;

            case Tag.CENTER:
                // Only the opening tag records the alignment in the context. At the close, \ql is
                // written and the pop restores the outer alignment.
                closeLine("\\par\n");
                outputRTF(open ? "\\qc " : "\\ql ");
                if (open)
                    CurrCtx.alignement = Contexte.ALIGN_CENTER;
                break;

            case Tag.DIV:
                closeLine("\\par\n");
                doAlign(tag, !tableActive);
                break;

                //	Tags de generation de separateurs

            case Tag.HR:
                // The rule is a tiny paragraph with a bottom border between two small spacing
                // paragraphs. The state is then reset as at the top of a page, but with
                // previousLineIsEmpty false, so the next lineFeed still adds a blank line.
                closeLine("\\par\n");
                printText("{\\fs10 \\par}");
                printText("{\\fs2 \\ri100 \\brdrb \\brdrs \\par}");
                printText("{\\fs10 \\par}");
                resetToTopOfPage();
                previousLineIsEmpty = false;
                break;

                //	Images

            case Tag.IMG:
                // Width and height come back as Tag.NO_VALUE when the attribute is missing. Both
                // helpers treat non-positive values the same way.
                String align = Tag.getTagField(tag,	"align");
                int width = Tag.getNumericTagField(tag, "width");
                int height = Tag.getNumericTagField(tag,	"height");
                String imgText = "";

                // WinHelp images are bitmap references in escaped braces. For example,
                // align="Right" gives "\{bmr 3.bmp\}", and a missing or unknown align gives bmc.
                if (winhelpMode) {
                    String bitmap = findBitmap(Tag.getTagField(tag, "src"), width, height);

                    imgText = "\\{";

                    if (align != null) {
                        align = align.toLowerCase();

                        if (align.equals("left"))
                            imgText = imgText + "bml";
                        else
                        if (align.equals("right"))
                            imgText = imgText + "bmr";
                        else
                            imgText += "bmc";
                    } else {
                        imgText += "bmc";
                    }

                    imgText += " " + bitmap + "\\}";
                } else {
                    // In RTF mode, the picture is embedded as hex WMF data, or replaced by an
                    // "[Image Not Found]" note.
                    imgText = getWMFData(Tag.getTagField(tag, "src"), width, height);
                }

                // Adjacent images get no space between them. The image also closes any pending BR
                // line before it is printed.
                if (previousTokenWasAnImage) initialBlankNeeded = false;

                if (lineBreakActive) closeLine("\\par\n");

                imgText = handleInitialBlank(imgText);
                printText(imgText);
                // Text after an image is separated from it by a space.
                initialBlankNeeded = true;
                previousTokenWasAnImage = true;
                break;

                //	TABLE

            case Tag.TABLE:

                // A table inside a table is either kept (smartTables) and later placed into the
                // outer cell, or the outer table is written out at once. A table outside a table
                // starts on a new line.
                if (open) {
                    if (currentTable != null) {
                        if (Communs.smartTables) {
                            tableStack.push(currentTable);
                        }

                        if (Communs.TableWarningsEnabled) {
                            Trace.Log("   Warning: Nested tables. Corresponding WinHelp page may have a bad look !\n");
                        }

                        if (!Communs.smartTables) {
                            currentTable.dumpRTF();
                        }
                    } else {
                        closeLine("\\par\n");
                    }

                    // Centre and right are kept, and anything else gives a left-aligned table.
                    int tAlign = (CurrCtx.alignement == Contexte.ALIGN_CENTER ? Tables.ALIGN_CENTER : (CurrCtx.alignement == Contexte.ALIGN_RIGHT ? Tables.ALIGN_RIGHT : Tables.ALIGN_LEFT));

                    // The table takes the current list indent and alignment, and writes to Output
                    // directly when dumped.
                    currentTable = new Tables(tag, CurrCtx.list_offset, tAlign, Output, winhelpMode);
                } else {
                    // Closing an inner table puts it into the enclosing table's cell. Closing the
                    // outermost one writes it out, clears the table flags and restores the
                    // paragraph indent.
                    if (currentTable != null) {
                        if (!tableStack.empty()) {
                            Tables tempTable = (Tables)tableStack.pop();
                            tempTable.addTableToCell(currentTable);
                            currentTable = tempTable;
                        } else {
                            currentTable.dumpRTF();
                            currentTable = null;
                            tableActive = false;
                            tableWasActive = false;
                            outputRTF("\\li" + CurrCtx.list_offset + " ");
                        }
                    }
                }
                break;

                //
                //	Bloc centre
                //
            case Tag.CAPTION:
                closeLine("\\par\n");
                // The caption turns off cell routing so its text goes straight to the output,
                // centred. The close puts back the table state saved here.
                if (open) {
                    tableWasActive = tableActive;
                    tableActive = false;
                    outputRTF("\\qc ");
                } else {
                    lineFeed();
                    outputRTF("\\ql ");
                    tableActive = tableWasActive;
                }
                break;

                //
                //	Row
                //
            case Tag.TR:
                // An opening TR marks the table as active, so later output is sent to its cells.
                if (open && (currentTable != null)) {
                    tableActive = true;

                    currentTable.addRow(tag);
                }
                break;

                //
                //	TH & TD
                //
            case Tag.TD:
            case Tag.TH:
                // A cell without a row first opens an implicit TR. Each cell starts as a fresh
                // line. The opening tag keeps the previous empty-line flag, while the closing tag
                // clears it.
                boolean previousLineWasEmpty = previousLineIsEmpty;

                if (open && (currentTable != null)) {

                    if (!tableActive) {
                        handleTag("TR");
                    }

                    currentTable.addCell(tag, (tag_info.ident==Tag.TH));
                }

                resetToTopOfPage();

                if (open) {
                    previousLineIsEmpty = previousLineWasEmpty;
                } else {
                    if (!open) previousLineIsEmpty = false;
                }
                break;

                //	Gestion de la casse (gras, italique, soulignement)

            case Tag.BOLD:
            case Tag.B:
                outputRTF(open ? "{\\b " : "}");
                // The bold, italic and fixed-font flags are passed with each text token to the
                // table cell, and the pop at the close restores them.
                CurrCtx.isBold = open;
                break;

            case Tag.ITALIC:
            case Tag.VAR:
            case Tag.DFN:
                outputRTF(open ? "{\\i " : "}");
                CurrCtx.isItalic = open;
                break;

            case Tag.UNDERLINE:
            case Tag.U:
                // Underline is written only in RTF mode. In WinHelp mode, only the text is kept.
                if (!winhelpMode) outputRTF(open ? "{\\ul " : "}");
                break;

                //	Indices
            case Tag.SUB:
                outputRTF(open ? "{\\sub " : "}");
                break;

                //	Superscripts
            case Tag.SUP:
                // In WinHelp mode, the superscript text is held back and written at the close:
                // numeric text as "^2" for "<sup>2</sup>", anything else such as "th" unchanged.
                // It is written with outputRTF, so no special-character translation happens.
                if (winhelpMode) {
                    if (open) {
                        CurrCtx.dumpText = false;
                    } else {
                        try {
                            Double.parseDouble(prev_texte);
                            outputRTF("^" + prev_texte);
                        } catch (NumberFormatException nfe) {
                            outputRTF(prev_texte);
                        }
                        CurrCtx.dumpText = true;
                    }
                } else {
                    outputRTF(open ? "{\\super " : "}");
                }
                break;

            case Tag.STRONG:
            case Tag.EMPH:
                outputRTF(open ? "{\\b " : "}");
                CurrCtx.isBold = open;
                break;

            case Tag.EM:
                outputRTF(open ? "{\\i " : "}");
                CurrCtx.isItalic = open;
                break;

            case Tag.FONT:
                String ot = "";
                String ft = "";

                // Sizes are on the HTML 1 to 7 scale: "+n" and "-n" are relative to the current
                // size, other values absolute, and the result is clamped. With a current size of
                // 3, "+2" gives 5, "-5" gives 1 and "9" gives 7. An unparsable size keeps the
                // current one.
                if (open) {
                    String s_size = Tag.getTagField(tag, "size");

                    if (s_size != null) {
                        try {
                            int size;

                            if (s_size.charAt(0) == '+') {
                                size = CurrCtx.font_size + Integer.parseInt(s_size.substring(1));
                            } else if (s_size.charAt(0) == '-') {
                                size = CurrCtx.font_size - Integer.parseInt(s_size.substring(1));
                            } else {
                                size = Integer.parseInt(s_size);
                            }

                            if (size < 1) {
                                size = 1;
                            } else if (size > 7) {
                                size = 7;
                            }

                            CurrCtx.font_size = size;

                        } catch (NumberFormatException e) {
                            Trace.Warning("   Warning: invalid font size ("+s_size+") for FONT tag.\n");
                        }
                    }

                    ot = "{\\fs"+Communs.getFontSize(CurrCtx.font_size)+" ";

                    String fColor = Tag.getTagField(tag, "color");
                    if (fColor != null) {
                        int colorValue = Tag.decodeColor(fColor);
                        // The colour is registered in the output's colour table, and its returned
                        // index is used with \cf.
                        ot += ("\\cf"+Output.addColor(colorValue) + " ");
                    }

                    String fFace = Tag.getTagField(tag, "face");
                    // Only BOLD or ITALIC in the face name are used. The font family itself is not
                    // applied.
                    if (fFace != null) {
                        fFace = fFace.toUpperCase();

                        if (fFace.indexOf("BOLD") != -1) ot += "\\b ";
                        if (fFace.indexOf("ITALIC") != -1) ot += "\\i ";
                    }
                } else {
                    // Only the group is closed here. The previous font size comes back with the
                    // context pop.
                    ft = "}";
                }
                outputRTF(open ? ot : ft);
                break;

                //	Police a chasse fixe
            case Tag.CODE:
            case Tag.KBD:
            case Tag.Q:
            case Tag.TT:
                outputRTF(open ? "{\\f1 " : "}");
                CurrCtx.isFixedFont = open;
                break;

                //	Titres (de H1 a H6)
            case Tag.H6:
            case Tag.H5:
            case Tag.H4:
            case Tag.H3:
            case Tag.H2:
            case Tag.H1:

                // The first heading's text is taken as the page title when no TITLE has defined
                // one. Sizes are RTF half-points, so H1 is 17 pt and H6 is 6 pt.
                if (open) {

                    if (!titleDefined) {
                        storeTitle = true;
                        title = "";
                    }

                    lineFeed();

                    outputRTF("{"+RTFOutputFile.PLAIN+"\\fs" +
                              (tag_info.ident == Tag.H1 ? "34" :
                               (tag_info.ident == Tag.H2 ? "28" :
                                (tag_info.ident == Tag.H3 ? "24" :
                                 (tag_info.ident == Tag.H4 ? "18" :
                                  (tag_info.ident == Tag.H5 ? "14" : "12"))))) +
                              "\\b ");

                } else {
                    // At the close, the captured heading text becomes the real title, but only
                    // once per page.
                    storeTitle = false;

                    outputRTF("}");
                    lineFeed();

                    if (title.length() > 0 && !titleDefined) {
                        handleRealTitle(title);
                        titleDefined = true;
                    }
                }

                CurrCtx.isBold = open;
                break;

                // Tags de formats  (autres)

            case Tag.SAMP:
                outputRTF(open ? "{\\f1 " : "}");
                CurrCtx.isFixedFont = open;
                break;

            case Tag.CITE:
                outputRTF(open ? "{\\i " : "}");
                CurrCtx.isItalic = open;
                break;

            case Tag.XMP:
                outputRTF(open ? "{\\f1 " : "}");
                CurrCtx.isFixedFont = open;
                break;

            case Tag.ADDRESS:
                outputRTF(open ? "{\\i " : "}");
                CurrCtx.isItalic = open;
                break;

                //	Texte preformate

            case Tag.PRE:
                // Preformatted mode is set only on open. The pop at the close turns it off, and
                // nextToken and dumpText then go back to collapsing whitespace.
                if (open) {
                    lineFeed();
                    CurrCtx.preformatte = true;
                    outputRTF("{\\f1\\fs" + Communs.getDefaultFontSize() + " ");
                } else {
                    outputRTF("}");
                }
                lineFeed();
                CurrCtx.isFixedFont = open;
                break;

                //	Autres tags

            case Tag.COMMENT:
            // Text inside comment tags is discarded until the close.
            case Tag.EXCLAM_CMT:
                CurrCtx.dumpText = !open;
                break;

            case Tag.BLINK:
                Trace.Warning("   Warning :"+tag_info.text+": tag not handled.\n");
                break;

            case Tag.BLOCKQUOTE:
                // A block quote is set off by blank lines and indented one step. Its close
                // unindents without going below 0.
                lineFeed();
                if (open) {
                    CurrCtx.list_offset += Communs.LST_OFFSET;
                    outputRTF("\\li"+CurrCtx.list_offset+" ");
                } else {
                    CurrCtx.list_offset -= Communs.LST_OFFSET;
                    if (CurrCtx.list_offset < 0)
                        CurrCtx.list_offset = 0;
                    outputRTF("\\li"+CurrCtx.list_offset+" ");
                }
                break;

            case Tag.MARQUEE:
                Trace.Warning("   Warning: "+tag_info.text+": tag not handled by HtmlToHlp.\n");
                break;

                //	Applets

            case Tag.APPLET:
                // WinHelp cannot run applets, so a placeholder bitmap and a notice naming the
                // applet's code are written.
                if (winhelpMode) {
                    if (open) {
                        lineFeed();

                        outputRTF("\\qc \\{bmc nojava.bmp\\}\\par");
                        outputRTF("{\\b\\i \"" + Tag.getTagField(tag, "code") +
                                  "\": sorry, WinHelp cannot show this applet...}\\par\\ql");

                        lineFeed();
                    }
                } else {
                    tagIgnoredInNonWinHelpMode(tag);
                }
                break;

                //	Extensions HtmlToHlp

            case Tag.HTMLTOHLP:
                if (open) {
                    extensionActive = true;

                    String action = Tag.getTagField(tag, "action");

                    if (action != null) {
                        // RAW-RTF opens an RTF group and switches the tokenizer to raw mode.
                        // Comment payloads inside are written verbatim at the top of handleTag,
                        // and the closing tag ends the group.
                        if (action.equalsIgnoreCase("RAW-RTF")) {
                            rawRtfExtensionActive = true;
                            Input.setMode(FileTokenizer.MODE_RAW);
                            Output.Print("\n{\n");
                            break;
                        } else
                        if (action.equalsIgnoreCase("INDEX-ENTRY")) {
                            // The element's text is hidden from the page. At the close, it becomes
                            // an index keyword, and comment payloads inside also become keywords.
                            keyWordExtensionActive = true;
                            CurrCtx.dumpText = false;
                            break;
                        } else
                        if (action.equalsIgnoreCase("DEFINE-CONTEXT-ID") ||
                            action.equalsIgnoreCase("PREFIX-CONTEXT-ID") ||
                            action.equalsIgnoreCase("CONTEXT-ID"))
                        {
                            if (action.equalsIgnoreCase("CONTEXT-ID")) {
                                Trace.Log("Warning: \"context-id\" HtmlToHlp extension has been deprecated.\n"
                                          + "Please use \"prefix-context-id\" instead.\n");
                            }
                            // The ID text is hidden and used at the close, or straight from a
                            // comment payload. CONTEXT-ID works like PREFIX-CONTEXT-ID.
                            topicIdExtensionActive = true;
                            topicIdFlavor = (action.equalsIgnoreCase("DEFINE-CONTEXT-ID")
                                             ? TOPIC_ID_FLAVOR_DEFINE
                                             : TOPIC_ID_FLAVOR_PREFIX);
                            CurrCtx.dumpText = false;

                            int counter = Tag.getNumericTagField(tag, "value");

                            // NO_VALUE, also used for image sizes, means no value was given. The
                            // given value replaces the counter even when it is lower, after the
                            // warning.
                            if (counter != Tag.NO_VALUE) {
                                // For example, a counter at 10 with value="5" gives the warning,
                                // and the next ID will still be 5.
                                if (identCounter > counter) {
                                    Trace.Log("Warning : Possible Topic ID number conflict ! The current Topic ID value ("
                                              + identCounter + ") is greater than the value defined here ("
                                              + counter + ")" + "\n"
                                              + "To avoid conflicts, give a value greater or equal to " +
                                              (identCounter + 1) + " to the \"value\" attribute." + "\n");
                                }
                                identCounter = counter;
                            }
                        } else
                        if (action.equalsIgnoreCase("POPUP")) {
                            if (popupExtensionActive) {
                                Trace.Log("<HTML action=\"POPUP\"> extensions cannot be nested.");
                            } else {
                                // The label is shown in the main output as a hotspot with a hidden
                                // jump to POPUP_TOPIC_n. Output and Popup are then swapped so the
                                // following content fills that topic in the popup file. Without a
                                // label, the content is hidden.
                                String label = Tag.getTagField(tag, "label", true, false);

                                if (label == null) {
                                    Trace.Log("Warning : no 'label' parameter for 'POPUP' HtmlToHlp extension. Ignoring.\n");
                                    CurrCtx.dumpText = false;
                                } else if (Popup != null) {	// a plain RTF document has no popup file: the text stays in place
                                    Output.Print("{\\cf1 {\\ul " + label + "}{\\v *POPUP_TOPIC_" + popupId + "}} ");
                                    popupExtensionActive = true;
                                    Popup.Print("#{\\footnote POPUP_TOPIC_" + popupId + "}" + RTFOutputFile.PARD + RTFOutputFile.PLAIN + "\n");
                                    RTFOutputFile temp = Output;
                                    Output = Popup;
                                    Popup = temp;
                                }
                            }
                        }
                    }
                } else {
                    // At the close, the text gathered inside (prev_texte) becomes a keyword or a
                    // topic ID, depending on which action is open.
                    if (keyWordExtensionActive) {
                        addKeywordToIndex(prev_texte);
                        keyWordExtensionActive = false;
                    }

                    if (popupExtensionActive) {
                        // Swapping back restores the main output. The page break ends the popup
                        // topic, and the next popup gets a new number.
                        RTFOutputFile temp = Popup;
                        Popup = Output;
                        Output = temp;
                        Popup.Print("\\page\n");
                        popupId++;
                        popupExtensionActive = false;
                        CurrCtx.dumpText = true;
                    }

                    if (topicIdExtensionActive) {
                        handleTopicIdExtension(prev_texte);
                        CurrCtx.dumpText = false;
                        topicIdExtensionActive = false;
                    }

                    // Raw mode ends and the group opened for RAW-RTF is closed.
                    if (rawRtfExtensionActive) {
                        rawRtfExtensionActive = false;
                        Input.setMode(FileTokenizer.MODE_CLEAN);
                        Output.Print("\n}\n");
                    }

                    extensionActive = false;
                }
                break;

                // Tags inutiles pour l'aide WIN (supportes par RTF)

            case Tag.FOOTER:
                if (!winhelpMode) {
                    outputRTF(open ? "{\\footer " : "}");
                }
                break;

            case Tag.HEADER:
                if (!winhelpMode) {
                    outputRTF(open ? "{\\header " : "}");
                }
                break;

            case Tag.TITLE:
                // In WinHelp mode, the title text is captured in raw mode and not printed. The
                // close turns it into the topic title, contents entry, keyword and optional
                // non-scrolling header.
                if (winhelpMode) {

                    if (open) {
                        closeLine("\\par\n");

                        titleDefined = false;
                        CurrCtx.dumpText = false;
                        storeTitle = true;
                        title = "";

                        Input.setMode(FileTokenizer.MODE_RAW);
                    } else {
                        Input.setMode(FileTokenizer.MODE_CLEAN);
                        storeTitle = false;

                        // Si pas de <TITLE>, prendre le nom du fichier a la place

                        if ((title == null) || (title.trim().length() == 0)){
                            title = Input.getCurrentDocumentFileName();
                        } else {
                            titleDefined = true;
                        }

                        String titreRtf = Tag.translateSpecialChars(title);

                        // Only the part after the last colon is kept for display, so "Package p:
                        // Class Bar" gives "Class Bar".
                        int p = titreRtf.lastIndexOf(':');

                        if (p >= 0) {
                            titreRtf = titreRtf.substring(p+1).trim();
                        }

                        // Cas specifique de javadoc

                        if (	Communs.Javadoc && (titreRtf.startsWith("Interface ") ||
                                titreRtf.startsWith("Class "))) {
                            String titre_index;

                            if (titreRtf.indexOf('.') >= 0) {
                                titre_index = titreRtf.substring(1+titreRtf.lastIndexOf(".")).trim();
                            } else {
                                titre_index = titreRtf.substring(1+titreRtf.indexOf(" ")).trim();
                            }

                            String keyw_id = htmlSource.linkName(Input.getCurrentDocumentFullPath()) + "_" + correctLink(titre_index);
                            usedKeywords.addElement(keyw_id);
                            outputRTF("${\\footnote " + titre_index + "}\n");
                            addKeyword(titre_index);
                        }

                        if (titleDefined) {
                            handleRealTitle(title);
                        }

                        // The title is repeated as a centred \keepn paragraph, which forms
                        // WinHelp's non-scrolling region. The bold and italic properties are
                        // applied around it.
                        if (Communs.nonScrollingArea) {
                            String tmp = titreRtf;

                            if (Communs.getBooleanProperty(Communs.NONSCROLL_FONT_ITALIC)) {
                                tmp = "{\\i " + tmp + "}";
                            }

                            if (Communs.getBooleanProperty(Communs.NONSCROLL_FONT_BOLD)) {
                                tmp = "{\\b " + tmp + "}";
                            }

                            outputRTF(RTFOutputFile.PLAIN + "\\keepn\\f2\\fs" + Communs.getNonScrollingAreaFontSize() +
                                      "\\qc " + tmp + "\n" +
                                      "\\par\\pard\\f0\\fs" + Communs.getDefaultFontSize() + "\n");
                        }

                        // The page's link name is recorded as used, and the title text and line
                        // state are cleared before the body starts.
                        usedKeywords.addElement(htmlSource.linkName(Input.getCurrentDocumentFullPath()));
                        Texte = "";
                        resetToTopOfPage();
                    }
                } else {
                    // In RTF mode, TITLE content is hidden from the text.
                    tagIgnoredInNonWinHelpMode(tag);
                    CurrCtx.dumpText = (!open);
                }
                break;

                // A-ref

            case Tag.A:
                // Links exist only in WinHelp mode. In RTF mode, the link text is kept as plain
                // text.
                if (!winhelpMode) {
                    tagIgnoredInNonWinHelpMode(tag);
                    break;
                }

                // An <a> while a link is still open closes the previous link first.
                if (open && IntoLink) handleTag("/A");

                if (open) {		// <a>
                    UrlLink = false;
                    currentLinkTag = tag;
                    boolean www_link = false;

                    String href = Tag.getTagField(tag, "href", true, false);
                    String data;

                    // An anchor becomes a # footnote "pagePrefix_name": page "page3" with
                    // name="sec.2" gives "page3_sec_2". An anchor without href clears open, so its
                    // context is popped at once. A user-defined page prefix gets a second
                    // footnote.
                    if ((data = Tag.getTagField(tag, "name", true, false)) != null) {
                        if (href == null) open = false;

                        String target_prefix = htmlSource.linkName(Input.getCurrentDocumentFullPath());
                        String correctLinkText = correctLink(data);
                        String target_id = target_prefix + "_" + correctLinkText;

                        outputRTF("\n{#{\\footnote " + target_id + "}}\n");

                        String userDefinedPrefix = htmlSource.userDefinedlinkName(Input.getCurrentDocumentFullPath());

                        if (userDefinedPrefix != null) {
                            target_id = userDefinedPrefix + "_" + correctLinkText;
                            outputRTF("\n{#{\\footnote " + target_id + "}}\n");
                        }

                        if (contextFile != null && Communs.autogenContextIds) {
                            contextFile.writeLine(	"#define " + target_id + " " + (identCounter++) + " " +
                                                    "/* <" + tag + ">, line " + Input.getCurrentLineNumber() + " */");
                        }

                        if (previousTokenWasAnImage)
                            outputRTF(" ");

                        outputRTF("\n");

                        String keyw_data = data;

                        if (Communs.Javadoc) {
                            // In Javadoc mode, method anchors are indexed by name, so "add(int)"
                            // gives "add". Navigation and summary anchors are skipped, and so are
                            // names made only of digits, because the loop adds the keyword only
                            // once it meets a non-digit.
                            int io = keyw_data.indexOf("(");
                            if (io > 0) keyw_data = keyw_data.substring(0, io);
                        }

                        String keyw_id = target_prefix + "_" + correctLink(keyw_data);

                        if (	Communs.Javadoc &&
                                (usedKeywords.indexOf(keyw_id) == -1) &&
                                !keyw_data.startsWith("_") &&
                                !keyw_data.equals("index") &&
                                !keyw_data.equals("methods") &&
                                !keyw_data.equals("variables") &&
                                !keyw_data.equals("constructors") &&
                                !keyw_data.endsWith("_summary") &&
                                !keyw_data.endsWith("_detail") &&
                                !keyw_data.startsWith("navbar_") &&
                                (keyw_data.indexOf("inherited_from") < 0))
                        {
                            for (int idx=0; idx < keyw_data.length(); idx++) {
                                if (!Character.isDigit(keyw_data.charAt(idx))) {
                                    usedKeywords.addElement(keyw_id);
                                    outputRTF("\n");
                                    addKeyword(keyw_data);
                                    break;
                                }
                            }
                        }
                    }

                    if (href != null) {
                        String file = "";
                        String target = "";

                        CurrCtx.link_ref = null;
                        CurrCtx.link_data = href;

                        // The href is split at '#': "f.htm#part" gives file "f.htm" and target
                        // "part", "#part" refers to the current file, and "f.htm" has no target.
                        int dp = href.indexOf('#');

                        if (dp == -1) {
                            file = href;
                            target = "";
                        } else {
                            if (dp >= 0) {
                                if (dp == 0) {	// Link in current file
                                    file = Input.getCurrentDocumentFileName();
                                } else {
                                    file = href.substring(0, dp);
                                }

                                target = href.substring(dp+1);
                            }
                        }

                        // Analyse des liens

                        www_link =	href.startsWith("http:") ||
                                    href.startsWith("ftp:") ||
                                    href.startsWith("news:") ||
                                    href.startsWith("mailto:");

                        // file: URLs are run as programs only when executeFileUrls is set, and
                        // they are not resolved as pages.
                        boolean execLink = Communs.executeFileUrls && href.startsWith("file:");

                        String absoluteName = null;

                        if (!execLink) {
                            absoluteName = htmlSource.getAbsoluteUrlFromCurrentPage(file);
                        }

                        // A local link is mapped to the linked page's topic name. If the page is
                        // unknown and AddMissingFiles is set, it is queued for conversion unless
                        // it already failed. Its page number picks the .hlp file.
                        if (!www_link && (absoluteName != null)) {
                            CurrCtx.link_ref = htmlSource.linkName(absoluteName);

                            if (CurrCtx.link_ref == null) {
                                if (!isInBrokenLinkList(href) && Communs.AddMissingFiles) {
                                    if (htmlSource.canAddMissingFile(absoluteName)) {
                                        htmlSource.addFiles(absoluteName, false, true);
                                        CurrCtx.link_ref = htmlSource.linkName(absoluteName);
                                    }
                                }
                            }

                            CurrCtx.link_page_number = htmlSource.findNumber(absoluteName);
                        }

                        if (CurrCtx.link_ref == null) {
                            if (www_link) {
                                UrlLink = true;		// Lien en dur
                                linkDeclaration = "{\\cf2 {\\uldb ";
                                CurrCtx.link_ref = Tag.getTagField(tag, "href", true, false);
                            } else
                            if (execLink) {
                                UrlLink = true;		// Lien en dur
                                linkDeclaration = "{\\cf2 {\\uldb ";
                                CurrCtx.link_ref = Tag.urlToFileName(Tag.getTagField(tag, "href", true, false));
                            } else {				// Assume it's a file
                                CurrCtx.link_ref = linkError(href);
                                linkDeclaration = "{\\cf1 {\\ul ";
                            }
                        } else {
                            if ((target.length() > 0) && !execLink)
                                CurrCtx.link_ref +=
                                    ("_" + correctLink(target));

                            linkDeclaration = "{\\cf1 {\\uldb ";
                        }

                        IntoLink = true;
                        linkJustOpened = true;
                    }
                } else {		// </a>
                    if (IntoLink) {
                        // If no text came after the <a>, the buffered opening is written now, so
                        // the link group is still opened before being closed.
                        if (linkDeclaration.length() > 0) {
                            linkJustOpened = false;
                            outputRTF(linkDeclaration);
                        }

                        if (UrlLink) {
                            int p = -1;

                            // Backquotes are removed from the command before it is written into
                            // the ExecFile macro.
                            while ((p = CurrCtx.link_ref.indexOf('`')) != -1) {
                                CurrCtx.link_ref =	CurrCtx.link_ref.substring(0, p) +
                                                    CurrCtx.link_ref.substring(p+1);
                            }

                            outputRTF("}{\\v *!ExecFile(\"" + CurrCtx.link_ref + "\")}}");

                        } else {
                            outputRTF(	"}{\\v *" + CurrCtx.link_ref +
                                      getHlpFileNameForLink(CurrCtx.link_page_number, true) + "}}");
                        }
                    }

                    IntoLink = false;
                    currentLinkHasText = false;
                }
                break;

            default:
                break;
        }

        // Tags without a close are popped right away, so their context changes do not last past
        // the tag.
        if (!tag_info.has_close_tag)
            open = false;

        //	Depiler le contexte courant

        if (!open) {
            // A pop on an empty stack means this close has no opening tag, and CurrCtx is left as
            // it is.
            if (!ContextStack.empty()) {
                CurrCtx = (Contexte)ContextStack.pop();
            } else {
                Trace.Warning("   Warning:  tag stack is empty. Some tags were not closed.\n");
            }
        }
    } // HandleTag()

    //	HandleTopicIdExtension: gere l'extension de definition
    //  de FileName/Topic.

    private void handleTopicIdExtension(String topicId) {
        if (topicId.length() >= 1) {
            // Invalid characters only produce a warning. The ID is still registered and written.
            for (int idx=0; idx < topicId.length(); idx++) {
                char car = topicId.charAt(idx);
                if (car == '#' || car == '=' || car == '>' || car == '%' || car == '@' || car == '!' || car == '\\' || car == ' ') {
                    Trace.Warning("   Topic ID '"+topicId+"' is invalid : a topic ID cannot contains spaces, #, =, >, @, !, or \\.\n");
                    break;
                }
            }

            if (topicIdFlavor == TOPIC_ID_FLAVOR_PREFIX) {
                htmlSource.nameContextId(Input.getCurrentDocumentFullPath(), topicId);
            }

            if (contextFile != null) {
                contextFile.writeLine("");
                // With a counter of 7 and the DEFINE flavor, this writes "#define id 7" with a
                // comment giving the source line, and leaves the counter at 8.
                contextFile.writeLine("#define " + topicId + " " + (identCounter++) +
                                      (topicIdFlavor == TOPIC_ID_FLAVOR_DEFINE ? (" /* " + "Topic ID defined, line " + Input.getCurrentLineNumber() + " */") : " /* New Topic ID prefix defined */"));
            }

            outputRTF("\n{#{\\footnote " + topicId + "}}\n");
        } else {
            Trace.Log("Missing Topic ID value for HtmlToHlp extension Topic-Id. Ignoring.\n");
        }
    }

    //	AddKeywordToIndex: ajoute un mot cle a l'index

    private void addKeywordToIndex(String texte) {
        // Index entries exist only in WinHelp. The value gets a $ title footnote and a K keyword
        // inside one group, and an empty value writes nothing.
        if (!winhelpMode) return;

        String value = Tag.translateSpecialChars(texte);

        if (value.length() > 0) {
            outputRTF("\n");
            outputRTF("{${\\footnote " + value + "}\n");
            addKeyword(value);
            outputRTF("}\n");
        }
    }

    //	addKeyword(String): transforme la chaine donnee en mot-cle valide et
    //	l'ajoute a l'index. Les deux-points et espaces initiaux sont enleves.

    private void addKeyword(String keyword) {
        // Leading colons and whitespace are removed, so "  :foo" becomes "foo". The keyword is
        // written as a K footnote with a leading semicolon.
        String validKeyword = keyword;
        while (	(validKeyword.length() > 0) &&
                ((validKeyword.charAt(0) == ':') || Character.isWhitespace(validKeyword.charAt(0))))
        {
            validKeyword = validKeyword.substring(1);
        }

        outputRTF("K{\\footnote ;" + validKeyword + "}\n");
    }

    //	closeOpenTag

    private void closeOpenTag(String tag) {
        // The context just pushed for the new tag is lifted off, so the recursive close matches
        // the previous sibling on top. It is then pushed back, and CurrCtx ends up as the state
        // saved before that sibling.
        Contexte tmp_ctx = (Contexte)ContextStack.pop();
        handleTag("/"+tag);
        ContextStack.push(tmp_ctx);
    }

    //	closeLine

    private void closeLine(String lineBreak) {
        // Nothing is written when the line is already closed, which keeps repeated requests from
        // stacking breaks. Inside a link, \line is used instead of the requested break, and an
        // active table is told of the break.
        if (!currentLineClosed) {
            if (IntoLink) {
                lineBreak = "\\line\n";
            }

            printText(lineBreak);

            if (tableActive) {
                currentTable.insertLineBreak();
            }
        }
    }

    //	lineFeed: produire une ligne vide

    private void lineFeed() {
        // After text, this writes two breaks: the first closes the line, and the second, now at
        // the start of a line, makes previousLineIsEmpty true. A second lineFeed then writes
        // nothing.
        String lineBreak = "\\par\n";

        if (IntoLink) {
            lineBreak = "\\line\n";
        }

        closeLine(lineBreak);

        if (!previousLineIsEmpty) printText(lineBreak);
    }

    //	resetToTopOfPage

    private void resetToTopOfPage() {
        // Restores the state of an empty page: no open line, no pending BR, no leading space, and
        // the previous line counted as empty.
        nextWordOnBol = true;
        initialBlankNeeded = false;
        currentLineClosed = true;
        lineBreakActive = false;
        previousLineIsEmpty = true;
    }

    //	dumpText()

    private void dumpText() {
        if (Texte.length() == 0) return;

        // In a hidden context, the text is dropped, not kept for later.
        if (!CurrCtx.dumpText) {
            Texte = "";
            return;
        }

        // Each newline in preformatted text becomes a paragraph break: "a\nb" gives "a\par\nb".
        // The index moves past the inserted text, so its own "\n" is not replaced again.
        if (CurrCtx.preformatte) {
            int p = 0;

            while ((p = Texte.indexOf('\n', p)) != -1) {
                Texte = Texte.substring(0, p)+"\\par\n"+Texte.substring(p+1);
                p += "\\par\n".length();
            }
        }

        printText(Texte);
        Texte = "";
    }

    //	printText

    private void printText(String texte) {
        // Special characters are translated, and each ¤ becomes a forced line break. The result
        // then updates the line state used by closeLine and lineFeed.
        int lastIndexOf;

        //	 Convertir les caracteres particuliers en generes RTF

        texte = Tag.translateSpecialChars(texte);

        //	 Convertir les ligne forcees en \line

        while ((lastIndexOf = texte.lastIndexOf("\u00a4")) != -1) {
            texte = texte.substring(0, lastIndexOf) + "\\line\n" + texte.substring(lastIndexOf+1);
        }

        outputRTF(texte);

        somethingHasBeenPrinted = true;
        checkCurrentLineStatus(texte);
    }

    //	outputRTF

    private void outputRTF(String data) {
        // Routing precedence: a link still waiting for its first text takes the data into its
        // declaration, then an active table cell, then the output file, whose result feeds
        // noError.
        if (linkJustOpened) {
            linkDeclaration += data;
        } else if (tableActive) {
            currentTable.addTextToCell(data);
        } else {
            noError = Output.Print(data);
        }
    }

    //  checkCurrentLineStatus: if the current text ends with a line break,
    //	the next word is on the beginning of a new line.

    private void checkCurrentLineStatus(String texte) {
        // Whitespace-only data leaves the state unchanged. Data ending in \par or \line closes the
        // line. The previous line counts as empty only if the data was a bare break written at the
        // start of a line.
        if (somethingHasBeenPrinted) {
            texte = texte.trim();

            if (texte.length() > 0) {
                if (!texte.endsWith("\\par") && !texte.endsWith("\\line")) {
                    currentLineClosed = false;
                    nextWordOnBol = false;
                } else {
                    currentLineClosed = true;
                    previousLineIsEmpty = (nextWordOnBol && (texte.equals("\\par") || texte.equals("\\line")));

                    if (currentLineClosed) {
                        lineBreakActive = false;
                        nextWordOnBol = true;
                        initialBlankNeeded  = false;
                    }
                }
            }
        }
    }

    //	doAlign()

    private void doAlign(String tag, boolean resetToLeft) {
        // Unknown align values are ignored. With no attribute, the alignment resets to left only
        // when resetToLeft is true.
        String al = Tag.getTagField(tag, "align");

        if (al != null) {
            al = al.toUpperCase();

            if (al.equals("RIGHT")) {
                CurrCtx.alignement = Contexte.ALIGN_RIGHT;
                outputRTF("\\qr ");
            } else
            if (al.equals("CENTER")) {
                CurrCtx.alignement = Contexte.ALIGN_CENTER;
                outputRTF("\\qc ");
            } else
            if (al.equals("LEFT")) {
                CurrCtx.alignement = Contexte.ALIGN_LEFT;
                outputRTF("\\ql ");
            }
        } else {
            if (resetToLeft) {
                outputRTF("\\ql ");
                CurrCtx.alignement = Contexte.ALIGN_LEFT;
            }
        }
    }

    //
    //	Gestion du vrai titre
    //

    private void handleRealTitle(String titre) {
        if (!winhelpMode) return;
        String titreRtf = Tag.translateSpecialChars(titre);

        Output.setWinHelpPageTitle(titreRtf);

        if (Communs.addTitleToIndex && (usedKeywords.indexOf(titreRtf) == -1)) {
            addKeyword(titreRtf);
            usedKeywords.addElement(titreRtf);
        }

        String titreAsc = Tag.translateSpecialChars(titre, true).trim();
        String ref = htmlSource.linkName(Input.getCurrentDocumentFullPath()) + getHlpFileNameForLink(htmlSource.getCurrentFileNumber()-1, false);

        if (CntFile != null) {
            CntFile.writeLine("1 " + titreAsc + "=" + ref);
        }
    }

    //
    // 	IsInBrokenLinkList : renvoie vrai si le lien est deja dans la liste des liens casses.
    //

    private boolean isInBrokenLinkList(String name) {
        // Compares by equals against every stored name, so the search time grows with the number
        // of broken links.
        for (int idx = 0; idx < brokenLinks.size(); idx++) {
            if (name.equals(brokenLinks.elementAt(idx))) {
                return true; // Yes, found it!
            }
        }
        return false;
    }

    //
    //	LinkError: cree une page d'erreur pour un lien casse et
    //	renvoie le nom du topic cree.
    //

    private String linkError(String link_name) {

        // Each call makes a new error topic label from the counter and then increments it, so
        // labels differ even when the same link breaks twice.
        String label = Communs.LABEL_ERROR+Communs.ErrNum;
        String page = Input.getCurrentDocumentFullPath();
        int p;

        if ((p = Input.getCurrentDocumentFullPath().lastIndexOf('/')) != -1) {
            page = page.substring(p+1);
        }

        if (Error != null) {
            String fileName = htmlSource.getCurrentUrl();
            StringBuffer okFileName = new StringBuffer();

            // Backslashes in the page URL are doubled so that RTF shows them literally.
            int len = fileName.length();
            for (int idx=0; idx < len; idx++) {
                char c = fileName.charAt(idx);
                if (c == '\\') okFileName.append('\\');
                okFileName.append(c);
            }

            fileName = okFileName.toString();

            Error.Print("#{\\footnote "+label+" }\n");

            Error.Print(RTFOutputFile.PARD + "{"+RTFOutputFile.PLAIN+"\\f0\\b\\fs" +
                        Communs.getFontSize(3) +
                        " Page not found }\\par\n");
            Error.Print("\\par\n");
            Error.Print("\\li0 {\\f1\\'B7} \\f0\\fs" +
                        Communs.getDefaultFontSize() +
                        " link is :\\par\n");
            Error.Print("\\li100 {\\f1\\fs" +
                        Communs.getDefaultFontSize() +
                        " \"" + link_name + "\" }\\par\n");
            Error.Print("\\li0 {\\f1\\'B7} \\f0\\fs" +
                        Communs.getDefaultFontSize() +
                        " in page :\\par\n");
            Error.Print("\\li100 {\\f1\\fs" +
                        Communs.getDefaultFontSize() +
                        " \"" + fileName + "\" }\\par\n");

            Error.Print(RTFOutputFile.PARD + "\\par\n");
            Error.Print("\\page\n");
        }

        Trace.Warning("   Broken link or file not found: '"+link_name+"'\n");

        brokenLinks.addElement(link_name);

        // The page header is written once, before its first broken link.
        if (BlFile != null) {
            if (!bfFileHeaderWritten) {
                BlFile.writeLine("");
                BlFile.writeLine("- File "+Input.getCurrentDocumentFullPath()+" :");
                bfFileHeaderWritten = true;
            }

            BlFile.writeLine("   " + link_name);
        }

        Communs.ErrNum++;

        return label;
    }

    //	Get image data in WMF format from an image file

    private String getWMFData(String imageFile, int width, int height) {
        String data;

        // The image path is resolved against the current page. If it cannot be resolved, the
        // placeholder text is returned.
        String cachedImageFile = htmlSource.getAbsoluteUrlFromCurrentPage(imageFile);

        if (cachedImageFile == null) {
            Trace.Log("   Cannot find WMF image file '" + imageFile + "'");
        } else {
            Communs.gui.updateCurrentAction("Converting image "+imageFile);

            imageFile = cachedImageFile;

            // Only positive sizes request scaling. When both are absent, the image loads at its
            // natural size.
            if (width <= 0) width = Tag.NO_VALUE;
            if (height <= 0) height = Tag.NO_VALUE;

            Image img;

            if ((width == Tag.NO_VALUE) && (height == Tag.NO_VALUE)) {
                img = AwtUtils.loadImage(imageFile);
            } else {
                img = AwtUtils.loadImage(imageFile, width, height);
            }

            if (img != null) {
                width = img.getWidth(null);
                height = img.getHeight(null);

                // In a table, the picture's size counts in its column's width, as for a bitmap.
                if (tableActive) {
                    currentTable.addImageWidthToCell(imageFile, new Dimension(width, height));
                }

                // Picture sizes are converted from pixels to twips. The WMF bytes are written as
                // hex text through HexValuesOutputStream and placed inside the \pict group.
                data = "{\\pict\\picw" + (Communs.PIX_TO_TWIPS*width) + "\\pich" + (Communs.PIX_TO_TWIPS*height) + "\\wmetafile8\n";

                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    HexValuesOutputStream wmfData = new HexValuesOutputStream(baos);

                    ImageToWMF itw = new ImageToWMF();

                    if (itw.convert(img,
                                    wmfData,
                                    OptionsStringConverter.textToColor(Communs.getProperty(Communs.WINDOW_BACKGROUND))))
                    {
                        // On success, the hex data is returned at once. When conversion fails or
                        // throws, the placeholder below is returned.
                        data += (baos.toString() + "}");
                        baos.close();
                        return data;
                    }
                } catch (IOException ioe) {
                    Trace.Warning("I/O while convertig "+imageFile+" to WMF : "+ioe+"\n");
                }
            }
        }

        return "{\\f1\\fs"+Communs.getDefaultFontSize()+" [Image Not Found]}";
    }

    //	FindBitmap()
    //	Convertit un GIF en BMP si necessaire, et renvoie le nom du bitmap

    public String findBitmap(String gif) {
        return findBitmap(gif, Tag.NO_VALUE, Tag.NO_VALUE);
    }

    //	FindBitmap(width, height):
    //	Idem mais avec redimensionnement de l'image

    public String findBitmap(String gif, int width, int height) {
        // Defaults to the unknown-image bitmap and its size when the source cannot be resolved or
        // loaded.
        String bmp = "inconnu.bmp";
        boolean found = false;
        Dimension imgSize = Communs.dimBmpInconnu;
        String displayName = gif;

        gif = htmlSource.getAbsoluteUrlFromCurrentPage(gif);
        String cachedGif = null;

        if (gif != null) {
            cachedGif = htmlSource.loadFileAndGiveCacheName(gif);
        }

        if (cachedGif != null) {
            gif = cachedGif;
            int idx = 0;
            // The cache key includes the requested size, so the same image at two sizes gives two
            // bitmaps, for example key "img/a.gif-32x32".
            String gifs = gif + "-" + width + "x" + height;

            for (; idx < Bmp.size(); idx++) {
                if (gifs.equals(Bmp.elementAt(idx))) {
                    found = true;
                    imgSize = (Dimension)BmpSizes.elementAt(idx);
                    break;
                }
            }

            if (found) {
                bmp = idx + ".bmp";
            } else {
                Communs.gui.pushCurrentAction();
                Communs.gui.updateCurrentAction("Converting image "+displayName);

                Image img = null;

                if (width <= 0) width = Tag.NO_VALUE;
                if (height <= 0) height = Tag.NO_VALUE;

                if (!(new File(gif)).exists()) {
                    Trace.Log("File not found : "+gif+"\n");
                } else {
                    // Loading is guarded by catching Throwable, which also covers memory errors,
                    // so one bad image does not stop the conversion.
                    try {
                        img = Jimi.getImage(gif, 2);
                    } catch (Throwable t) {		// May throw OutOfMemoryError
                        Trace.Log("Error while loading image "+gif+" ("+t.getMessage()+".\n");
                        img = null;
                    }
                }

                boolean loadOk = img != null;

                if (loadOk) {
                    // Scaling happens only when a size was given, and the code waits for the
                    // scaled image before reading its size.
                    if ((width != Tag.NO_VALUE) || (height != Tag.NO_VALUE)) {
                        img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
                        GraphicsUtils.waitForImage(img);
                    }

                    width = img.getWidth(null);
                    height = img.getHeight(null);
                    imgSize = new Dimension(width, height);
                    // The file is written into BitmapDir as BmpCount.bmp, but the reference
                    // returned holds only the file name. The cache is filled only after a
                    // successful write, so failed images are tried again next time.
                    bmp = Communs.BitmapDir + File.separator + BmpCount + ".bmp";

                    try {
                        img = removeTransparency(img);

                        Jimi.putImage(img, bmp);
                        bmp = BmpCount + ".bmp";
                        Bmp.addElement(gifs);
                        BmpSizes.addElement(imgSize);
                        BmpCount++;
                    } catch (Throwable t) {   // May throw OutOfMemoryError
                        Trace.Log("Error while converting "+gif+" to BMP ("+t.getMessage()+".\n");
                        bmp = "inconnu.bmp";
                    }

                    img.flush();
                } else {
                    Trace.Warning("   Warning: Cannot load image '"+gif+"'\n");
                    bmp = "inconnu.bmp";
                    width = 20;
                    height = 30;
                }

                Communs.gui.popCurrentAction();
            }
        } else {
            Trace.Warning("   Warning: Cannot acces image "+gif+"\n");
        }

        // In a table, the image size is passed to the cell, including the unknown-image size when
        // loading failed.
        if (tableActive) {
            currentTable.addImageWidthToCell(gif, imgSize);
        }

        return bmp;
    }

    //	Removes transparency chanel from an image

    private Image removeTransparency(Image img)
    {
        // Grabs all pixels as ARGB and replaces fully transparent ones (alpha 0) with the window
        // background colour. Partly transparent pixels are left as they are.
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        int pixels[] = new int[width*height];
        PixelGrabber pixGrabber = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
        int background = OptionsStringConverter.textToColor(Communs.getProperty(Communs.WINDOW_BACKGROUND)).getRGB();
        boolean hasTransparency = false;

        try
        {
            pixGrabber.grabPixels();

            if ((pixGrabber.status() & ImageObserver.ABORT) == 0)
            {
                for(int idx=0, len=pixels.length; idx < len; idx++)
                {
                    if((pixels[idx] & 0xff000000) == 0)
                    {
                        pixels[idx] = background;
                        hasTransparency = true;
                    }
                }

                // If no pixel was transparent, the original image is returned. If the grab is
                // aborted or interrupted, the original is returned too.
                if (!hasTransparency) return img;
                img.flush();
                return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels, 0, width));
            }
        }
        catch(InterruptedException ex)
        {
            Trace.Log("Interrupted while removing transparency from image data.");
        }

        return img;
    }

    //	handleInitialBlank: gere l'espace a mettre devant la chaine data si necessaire.

    private String handleInitialBlank(String data) {
        // A leading space is dropped at the start of a line or after a token ending in a blank,
        // unless a blank was requested. For example, " word" after "a " becomes "word".
        if (!initialBlankNeeded && data.startsWith(" ") && (nextWordOnBol || previousTokenEndsWithBlank )) {
            data = data.substring(1);
        }

        if (initialBlankNeeded) {
            initialBlankNeeded = false;

            // A requested blank is added only when the current source line has text and the data
            // does not already start with one.
            if (Input.isCurrentLineHaveText() && !data.startsWith(" ")) {
                data = " " + data;
            }
        }

        // At the end of a source line, trailing spaces are cut, and a blank is requested for the
        // next text instead. The line break thus becomes exactly one space.
        if (Input.isLastTextOnLine()) {
            while ((data.length() > 0) && data.endsWith(" ")) {
                data = data.substring(0, data.length()-1);
            }

            initialBlankNeeded |= Input.isCurrentLineHaveText();
        }

        return data;
    }

    //
    //	nextToken
    //

    private void nextToken() {
        // A "<" token followed by a letter, '/' or '!' starts a tag, gathered token by token up to
        // ">". Otherwise "<" is put back in front of the text, so "<" followed by "3" gives text
        // "<3".
        Token = "";

        String token = Input.nextFileToken();

        if (token == null) {
            TypeToken = TOKEN_EMPTY;
            return;
        }

        if (token.equals("<")) {
            token = Input.nextFileToken();

            if (token == null) {
                TypeToken = TOKEN_EMPTY;
                return;
            }

            if (	Character.isLowerCase(token.charAt(0)) ||
                    Character.isUpperCase(token.charAt(0)) ||
                    token.charAt(0) == '/' || token.charAt(0) == '!')	// Tag?
            {
                TypeToken = TOKEN_TAG;

                while ((token != null) && !token.equals(">")) {
                    // A line end inside a tag is marked by a space, so attributes on separate
                    // lines stay apart.
                    if (Input.endOfLineReached()) token += " ";

                    Token += token;

                    token = Input.nextFileToken();
                }

                return;
            } else {
                token = "<" + token;	// Nothing to do, it was not a tag!
            }
        }

        TypeToken = TOKEN_TEXT;

        // Outside PRE, whitespace is normalised: "a\t\n  b" becomes "a    b" after the tab and
        // newline replacements, and then "a b".
        if (!CurrCtx.preformatte) {			// Skip white space
            int p = 0;

            // Tabulations et LF are always spaces

            token = token.replace('\t', ' ');

            while ((p = token.indexOf('\n')) >= 0) {
                token = token.substring(0, p)+' '+token.substring(p+1);
            }

            // Two or more spaces become one

            while ((p = token.indexOf("  ", p)) >= 0) {
                token = token.substring(0, p)+token.substring(p+1);
            }

            // Handle line break attribute

            if (lineBreakActive) {
                for (int idx=0; idx < token.length(); idx++) {
                    if (!Character.isWhitespace(token.charAt(idx))) {
                        closeLine("\\par\n");
                        break;
                    }
                }
            }

            token = handleInitialBlank(token);
        } else {    // In preformatte section the last word is on the next line
            // In preformatted text, the end of each source line gets a ¤, which printText turns
            // into \line.
            if (Input.isLastTextOnLine()) token += "¤";
            if (lineBreakActive) closeLine("\\par\n");
            endPreformattedLine = true;
        }

        Token = token;

        // handleInitialBlank reads this for the next token, to decide whether that token's leading
        // space is redundant.
        previousTokenEndsWithBlank = token.endsWith(" ");
    }

    //	CorrectLink(): translates HTML link names to hlp link names

    private String correctLink(String link) {
        // Makes HTML anchor names usable in WinHelp topic IDs by turning punctuation and spaces
        // into underscores. For example, "Foo.bar(int, String)" becomes "Foo_bar_int__String_".
        link = link.replace('(', '_');
        link = link.replace(')', '_');
        link = link.replace('[', '_');
        link = link.replace(']', '_');
        link = link.replace('.', '_');
        link = link.replace('-', '_');
        link = link.replace(',', '_');
        link = link.replace(' ', '_');
        link = link.replace('/', '_');
        link = link.replace('\\', '_');
        link = link.replace('#', '_');
        link = link.replace('=', '_');
        link = link.replace('>', '_');
        link = link.replace('!', '_');
        link = link.replace('@', '_');
        link = link.replace('%', '_');

        return link;
    }

    //	StackDump: affiche le contenu de la Stack dans Trace.Debug()

    private void stackDump(Stack s) {
        Stack s1 = (Stack)s.clone();

        Trace.Debug(" - Stack dump");

        while (!s1.empty()) {
            Contexte c = (Contexte)s1.pop();
            Trace.Debug(" "+c.tag_str);
        }

        Trace.Debug("\n");
    }

    //	InStack: teste si le tag donne est dans la pile ou non

    private boolean inStack(String t) {
        // Works on a clone, so the real stack is left as it is, and every level is searched, not
        // only the top.
        Stack tmp = (Stack)ContextStack.clone();

        while (!tmp.empty()) {
            Contexte c = (Contexte)tmp.pop();
            if (c.tag_str.equals(t)) return true;
        }

        return false;
    }

    //	MessageIgnored: affiche un message disant que le tag a ete ignore en mode non-WinHelp

    private void tagIgnoredInNonWinHelpMode(String tag) {
        // Used when a tag has no meaning in plain RTF output, and the tag is shown in upper case.
        Trace.Warning("Tag <" + tag.toUpperCase() + "> ignored when converting to RTF\n");
    }
}
