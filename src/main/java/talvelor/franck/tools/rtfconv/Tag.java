package talvelor.franck.tools.rtfconv;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class provide tools to work on tags and contains a list of all tags with some infos.
 */
public class Tag {


// Tags list ---------------------------------------------------------------------------------------------------------------------------------

  public static final int NO_VALUE = -999999;     // Value returned if missing numeric field
  /**
   * Code -1 lies outside every tag code defined below, which are all 0 or positive.
   */
  public static final int NO_TAG = -1;

    /**
     * BODY alone has code 0; the other codes fall in blocks of a hundred per family, as the
     * comments beside them mark, with 1401 to 1441 holding character styles and headings.
     */
    public static final int BODY 		 = 0;
     // HEAD tags
    public static final int HEAD          = 101;
    public static final int TITLE         = 102;
    public static final int BASE          = 103;
    public static final int BASEFONT      = 104;
    public static final int BGSOUND       = 105;
    public static final int ISINDEX       = 106;
    public static final int LINK          = 107;
    public static final int STYLE         = 108;
    public static final int SCRIPT        = 109;
    public static final int NOSCRIPT      = 110;

     // FRAME tags
    public static final int META          = 201;
    public static final int FRAMESET      = 202;
    public static final int NOFRAMES      = 203;
    public static final int FRAME         = 204;
    public static final int HTML          = 205;

     // Form tags
    public static final int FORM          = 301;
    public static final int INPUT         = 302;
    public static final int SELECT        = 303;
    public static final int OPTION        = 304;
    public static final int TEXTAREA      = 305;

     // Hypertext
    public static final int A             = 403;

     // List tags
    public static final int UL            = 501;
    public static final int LI            = 502;
    public static final int OL            = 503;
    public static final int DL            = 504;
    public static final int DT            = 505;
    public static final int DD            = 506;
    public static final int MENU          = 507;
    public static final int DIR           = 508;

     // Map tags
    public static final int MAP           = 601;
    public static final int AREA          = 602;
    /**
     * Codes 701 to 706 group line-break and paragraph-level tags; from HR on, each family holds
     * one or a few codes in its own hundred.
     */
    public static final int BR            = 701;
    public static final int NOBR          = 702;
    public static final int WBR           = 703;
    public static final int P             = 704;
    public static final int CENTER        = 705;
    public static final int DIV           = 706;
    public static final int HR            = 801;
    public static final int IMG           = 901;
    public static final int SPACER        = 1001;
    public static final int IFRAME        = 1101;
    public static final int EMBED         = 1201;
    public static final int NOEMBED       = 1202;
    public static final int TABLE         = 1301;
    public static final int CAPTION       = 1302;
    public static final int TR            = 1303;
    public static final int TD            = 1304;
    public static final int TH            = 1305;
     // Character styles
    public static final int BOLD          = 1401;
    public static final int ITALIC        = 1402;
    public static final int UNDERLINE     = 1403;
    public static final int MONOTYPE      = 1405;
    public static final int STRIKE        = 1406;
    public static final int SUP           = 1407;
    public static final int SUB           = 1408;
    public static final int B             = 1409;
    public static final int FONT          = 1410;
    public static final int H1            = 1411;
    public static final int H2            = 1412;
    public static final int H3            = 1413;
    public static final int H4            = 1414;
    public static final int H5            = 1415;
    public static final int H6            = 1416;
    public static final int BIG           = 1417;
    public static final int SMALL         = 1418;
    public static final int EM            = 1419;
    public static final int CITE          = 1420;
    public static final int CODE          = 1421;
    public static final int KBD           = 1422;
    public static final int COMMENT       = 1423;
    /**
     * EXCLAM is the code the constructor registers for the comment opener "!--"; COMMENT and
     * EXCLAM_CMT are separate codes.
     */
    public static final int EXCLAM        = 1424;
    public static final int SAMP          = 1425;
    public static final int STRONG        = 1426;
    public static final int VAR           = 1427;
    public static final int XMP           = 1428;
    public static final int ADDRESS       = 1429;
    public static final int BLOCKQUOTE    = 1430;
    public static final int PRE           = 1431;
    public static final int BLINK         = 1432;
    public static final int DFN           = 1433;
    public static final int Q             = 1434;
    public static final int PERSON        = 1435;
    public static final int AU            = 1436;
    public static final int EXCLAM_CMT    = 1437;
    public static final int TT            = 1438;
    public static final int EMPH          = 1439;
    public static final int U             = 1440;
    public static final int SPAN          = 1441;

    public static final int MULTICOL      = 1501;

    public static final int MARQUEE       = 1601;
    public static final int APPLET        = 1602;
    public static final int PARAM         = 1603;

    public static final int HTMLTOHLP     = 1701;

    public static final int HEADER        = 1900;
    public static final int FOOTER        = 1901;

    /**
     * TagList maps each upper-case tag name, plus "!--", to its TagInfo; it is shared by all Tag
     * instances and stays empty until the constructor has run once.
     */
    private static Hashtable TagList     = new Hashtable();
    /**
     * colorList maps lower-case color names to RGB hex strings without a leading '#'; decodeColor
     * lower-cases its input before the lookup, so only lower-case keys can ever be found.
     */
    private static Hashtable colorList   = new Hashtable();


    // HTML standard characters escape
    // First element is the entity name
    // 2nd element is the RTF hex code
    // 3rd element is the plain character equivalent
    private static String[][] Specials = {{"quot","22","\""}, {"amp","26","&"}, {"le","3C\\'3D","<="}, {"lt","3C","<"}, {"gt","3E",">"}, {"ge","3E\\'3D",">="},
                                         {"reg","AE","\u00AE"}, {"copy","A9","\u00A9"}, {"agrave","E0","\u00E0"},
                                         {"aacute","E1","\u00E1"}, {"acirc","E2","\u00E2"},
                                         {"atilde","E3","\u00E3"}, {"auml","E4","\u00E4"}, {"aring","E5","\u00E5"}, {"aelig","E6","\u00E6"}, {"ccedil","E7","\u00E7"},
                                         {"egrave","E8","\u00E8"}, {"eacute","E9","\u00E9"}, {"ecirc","EA","\u00EA"}, {"euml","EB","\u00EB"}, {"endash","2D","-"},
                                         {"igrave","EC","\u00EC"}, {"iacute","ED","\u00ED"}, {"icirc","EE","\u00EE"}, {"iuml","EF","\u00EF"},
                                         {"eth","F0","\u00F0"}, {"middot","B7","\u00B7"},
                                         {"ntilde","F1","\u00F1"}, {"ograve","F2","\u00F2"}, {"oacute","F3","\u00F3"}, {"ocirc","F4","\u00F4"},
                                         {"otilde","F5","\u00F5"}, {"ouml","F6","\u00F6"}, {"szlig","DF","\u00DF"}, {"ugrave","F9","\u00F9"}, {"uacute","FA","\u00FA"},
                                         {"ucirc","FB","\u00FB"}, {"uuml","FC","\u00FC"}, {"yacute","FD","\u00FD"}, {"thorn","FE","\u00FE"}, {"yuml","FF","\u00FF"},
                                         {"Agrave","C0","\u00C0"}, {"Aacute","C1","\u00C1"}, {"Acirc","C2","\u00C2"},
                                         {"Atilde","C3","\u00C3"}, {"Auml","C4","\u00C4"}, {"Aring","C5","\u00C5"}, {"Aelig","C6","\u00C6"}, {"Ccedil","C7","\u00C7"},
                                         {"Egrave","C8","\u00C8"}, {"Eacute","C9","\u00C9"}, {"Ecirc","CA","\u00CA"}, {"Euml","CB","\u00CB"},
                                         {"Igrave","CC","\u00CC"}, {"Iacute","CD","\u00CD"}, {"Icirc","CE","\u00CE"}, {"Iuml","CF","\u00CF"},
                                         {"Eth","D0","\u00D0"}, {"Ntilde","D1","\u00D1"}, {"Ograve","D2","\u00D2"}, {"Oacute","D3","\u00D3"}, {"Ocirc","D4","\u00D4"},
                                         {"Otilde","D5","\u00D5"}, {"Ouml","D6","\u00D6"}, {"Oslash","D8","\u00D8"}, {"Ugrave","D9","\u00D9"}, {"Uacute","DA","\u00DA"},
                                         {"Ucirc","DB","\u00DB"}, {"Uuml","DC","\u00DC"}, {"Yacute","DD","\u00DD"}, {"nbsp","20"," "}, {"times","D7","\u00D7"}
                                      };

        /**
         * Fills the two static tables. Each construction puts the same keys again, so
         * Hashtable.put replaces entries with equal ones and the tables do not grow; any code that
         * calls findTag, or decodeColor with a color name, needs one Tag built first.
         */
        public Tag() {
            super();
          // Each entry pairs a lookup key with a TagInfo holding the name, the numeric code and
          // three flags whose use lies in TagInfo and its callers. Keys must be upper case,
          // because findTag looks them up without changing case.
          TagList.put( "A"            , new TagInfo("A"           , A            , true, true, true) );
          TagList.put( "ADDRESS"      , new TagInfo("ADDRESS"     , ADDRESS      , true, true, true) );
          TagList.put( "APPLET"       , new TagInfo("APPLET"      , APPLET       , true, true, true) );
          TagList.put( "AREA"         , new TagInfo("AREA"        , AREA         , true, true, true) );
          TagList.put( "AU"           , new TagInfo("AU"          , AU           , true, true, true) );
          TagList.put( "B"            , new TagInfo("B"           , B            , true, true, true) );
          TagList.put( "BASE"         , new TagInfo("BASE"        , BASE         , false, true, true) );
          TagList.put( "BASEFONT"     , new TagInfo("BASEFONT"    , BASEFONT     , false, false, false) );
          TagList.put( "BGSOUND"      , new TagInfo("BGSOUND"     , BGSOUND      , false, true, false) );
          TagList.put( "BIG"          , new TagInfo("BIG"         , BIG          , true, true, true) );
          TagList.put( "BLINK"        , new TagInfo("BLINK"       , BLINK        , true, true, true) );
          TagList.put( "BLOCKQUOTE"   , new TagInfo("BLOCKQUOTE"  , BLOCKQUOTE   , true, true, false) );
          TagList.put( "BODY"         , new TagInfo("BODY"        , BODY         , true, true, false) );
          TagList.put( "BOLD"         , new TagInfo("BOLD"        , BOLD         , true, true, true) );
          TagList.put( "BR"           , new TagInfo("BR"          , BR           , true, false, true) );
          TagList.put( "CAPTION"      , new TagInfo("CAPTION"     , CAPTION      , true, true, true) );
          TagList.put( "CENTER"       , new TagInfo("CENTER"      , CENTER       , true, true, false) );
          TagList.put( "CITE"         , new TagInfo("CITE"        , CITE         , true, true, true) );
          TagList.put( "CODE"         , new TagInfo("CODE"        , CODE         , true, true, true) );
          TagList.put( "COMMENT"      , new TagInfo("COMMENT"     , COMMENT      , false, true, true) );
          TagList.put( "DD"           , new TagInfo("DD"          , DD           , true, true, false) );
          TagList.put( "DFN"          , new TagInfo("DFN"         , DFN          , true, true, true) );
          TagList.put( "DIR"          , new TagInfo("DIR"         , DIR          , true, true, false) );
          TagList.put( "DIV"          , new TagInfo("DIV"         , DIV          , true, true, false) );
          TagList.put( "DL"           , new TagInfo("DL"          , DL           , true, true, false) );
          TagList.put( "DT"           , new TagInfo("DT"          , DT           , true, true, false) );
          TagList.put( "EM"           , new TagInfo("EM"          , EM           , true, true, true) );
          TagList.put( "EMBED"        , new TagInfo("EMBED"       , EMBED        , true, true, true) );
          TagList.put( "EMPH"         , new TagInfo("EMPH"        , EMPH         , true, true, true) );
          // The comment opener is keyed as "!--"; findTag returns this entry for it but stays
          // silent for any other unknown name that begins with '!'.
          TagList.put( "!--"          , new TagInfo("!--"         , EXCLAM       , true, true, false) );
          TagList.put( "FONT"         , new TagInfo("FONT"        , FONT         , true, true, true) );
          TagList.put( "FORM"         , new TagInfo("FORM"        , FORM         , true, true, false) );
          TagList.put( "FRAME"        , new TagInfo("FRAME"       , FRAME        , true, true, true) );
          TagList.put( "FRAMESET"     , new TagInfo("FRAMESET"    , FRAMESET     , true, true, true) );
          TagList.put( "H1"           , new TagInfo("H1"          , H1           , true, true, true) );
          TagList.put( "H2"           , new TagInfo("H2"          , H2           , true, true, true) );
          TagList.put( "H3"           , new TagInfo("H3"          , H3           , true, true, true) );
          TagList.put( "H4"           , new TagInfo("H4"          , H4           , true, true, true) );
          TagList.put( "H5"           , new TagInfo("H5"          , H5           , true, true, true) );
          TagList.put( "H6"           , new TagInfo("H6"          , H6           , true, true, true) );
          TagList.put( "HEAD"         , new TagInfo("HEAD"        , HEAD         , true, true, false) );
          TagList.put( "HR"           , new TagInfo("HR"          , HR           , true, false, false) );
          TagList.put( "HTML"         , new TagInfo("HTML"        , HTML         , true, true, false) );
          TagList.put( "HTMLTOHLP"    , new TagInfo("HTMLTOHLP"   , HTMLTOHLP    , false, true, true) );
          TagList.put( "IFRAME"        , new TagInfo("IFRAME"       , IFRAME        , true, true, false) );
          TagList.put( "IMG"          , new TagInfo("IMG"         , IMG          , true, false, true) );
          TagList.put( "INPUT"        , new TagInfo("INPUT"       , INPUT        , true, true, true) );
          TagList.put( "ISINDEX"      , new TagInfo("ISINDEX"     , ISINDEX      , false, false, false) );
          TagList.put( "I"            , new TagInfo("I     "      , ITALIC       , true, true, true) );
          TagList.put( "ITALIC"       , new TagInfo("ITALIC"      , ITALIC       , true, true, true) );
          TagList.put( "KBD"          , new TagInfo("KBD"         , KBD          , true, true, true) );
          TagList.put( "LI"           , new TagInfo("LI"          , LI           , true, true, false) );
          TagList.put( "LINK"         , new TagInfo("LINK"        , LINK         , false, false, false) );
          TagList.put( "MAP"          , new TagInfo("MAP"         , MAP          , false, false, false) );
          TagList.put( "MARQUEE"      , new TagInfo("MARQUEE"     , MARQUEE      , true, true, true) );
          TagList.put( "MENU"         , new TagInfo("MENU"        , MENU         , true, true, false) );
          TagList.put( "META"         , new TagInfo("META"        , META         , false, false, false) );
          TagList.put( "MONOTYPE"     , new TagInfo("MONOTYPE"    , MONOTYPE     , true, true, true) );
          TagList.put( "MULTICOL"     , new TagInfo("MULTICOL"    , MULTICOL     , true, true, false) );
          TagList.put( "NOBR"         , new TagInfo("NOBR"        , NOBR         , true, true, true) );
          TagList.put( "NOEMBED"        , new TagInfo("NOEMBED"       , NOEMBED        , true, true, true) );
          TagList.put( "NOFRAMES"     , new TagInfo("NOFRAMES"    , NOFRAMES     , true, true, true) );
          TagList.put( "NOSCRIPT"     , new TagInfo("NOSCRIPT"    , NOSCRIPT     , true, true, true) );
          TagList.put( "OL"           , new TagInfo("OL"          , OL           , true, true, false) );
          TagList.put( "OPTION"       , new TagInfo("OPTION"      , OPTION       , true, true, true) );
          TagList.put( "PARAM"        , new TagInfo("PARAM"       , PARAM        , true, false, true) );
          TagList.put( "P"            , new TagInfo("P"           , P            , true, true, true) );
          TagList.put( "PERSON"       , new TagInfo("PERSON"      , PERSON       , true, true, true) );
          TagList.put( "PRE"          , new TagInfo("PRE"         , PRE          , true, true, true) );
          TagList.put( "Q"            , new TagInfo("Q"           , Q            , true, true, true) );
          TagList.put( "SAMP"         , new TagInfo("SAMP"        , SAMP         , true, true, true) );
          TagList.put( "SCRIPT"       , new TagInfo("SCRIPT"      , SCRIPT       , true, true, true) );
          TagList.put( "SELECT"       , new TagInfo("SELECT"      , SELECT       , true, true, true) );
          TagList.put( "SMALL"        , new TagInfo("SMALL"       , SMALL        , true, true, true) );

          TagList.put("SPACER"        , new TagInfo("SPACER"      , SPACER       , true, true, true) );
          TagList.put( "SPAN"         , new TagInfo("SPAN"        , SPAN         , true, true, true) );
          TagList.put( "STRIKE"       , new TagInfo("STRIKE"      , STRIKE       , true, true, true) );
          TagList.put( "STRONG"       , new TagInfo("STRONG"      , STRONG       , true, true, true) );
          TagList.put( "STYLE"        , new TagInfo("STYLE"       , STYLE        , false, true, false) );
          TagList.put( "SUB"          , new TagInfo("SUB"         , SUB          , true, true, true) );
          TagList.put( "SUP"          , new TagInfo("SUP"         , SUP          , true, true, true) );
          TagList.put( "TABLE"        , new TagInfo("TABLE"       , TABLE        , true, true, true) );
          TagList.put( "TD"           , new TagInfo("TD"          , TD           , true, true, true));
          TagList.put( "TEXTAREA"     , new TagInfo("TEXTAREA"    , TEXTAREA     , true, true, true) );
          TagList.put( "TH"           , new TagInfo("TH"          , TH           , true, true, true) );
          TagList.put( "TITLE"        , new TagInfo("TITLE"       , TITLE        , false, true, true) );
          TagList.put( "TR"           , new TagInfo("TR"          , TR           , true, true, true) );
          TagList.put("TT"           , new TagInfo("TT"          , TT           , true, true, true) );
          TagList.put( "UL"           , new TagInfo("UL"          , UL           , true, true, false) );
          TagList.put( "UNDERLINE"    , new TagInfo("UNDERLINE"   , UNDERLINE    , true, true, true) );
          TagList.put( "U"           , new TagInfo("U"          , U            , true, true, true) );
          TagList.put( "VAR"          , new TagInfo("VAR"         , VAR          , true, true, true) );
          TagList.put( "WBR"          , new TagInfo("WBR"         , WBR          , true, true, true) );
          TagList.put( "XMP"          , new TagInfo("XMP"         , XMP          , true, true, true) );
          TagList.put( "HEADER"       , new TagInfo("HEADER"      , HEADER       , true, true, true) );
          TagList.put( "FOOTER"       , new TagInfo("FOOTER"      , FOOTER       , true, true, true) );

          // Predefined color table (HTML standard name = RGB hex value)
          colorList.put("aliceblue","F0F8FF");
          colorList.put("antiquewhite","FAEBD7");
          colorList.put("aqua","00FFFF");
          colorList.put("aquamarine","7FFFD4");
          colorList.put("azure","F0FFFF");

          colorList.put("beige","F5F5DC");
          colorList.put("bisque","FFE4C4");
          // decodeColor parses these values with radix 16, so short strings give the same int as
          // their zero-padded form: "0" gives 0, "80" (navy) gives 128, "6400" (darkgreen) gives
          // 25600, "8000" (green) gives 32768 and "8080" (teal) gives 32896.
          colorList.put("black","0");
          colorList.put("blanchedalmond","FFEBCD");
          colorList.put("blue","0000FF");
          colorList.put("blueviolet","8A2BE2");
          colorList.put("brown","A52A2A");
          colorList.put("burlywood","DEB887");

          colorList.put("cadetblue","5F9EA0");
          colorList.put("chartreuse","7FFF00");
          colorList.put("chocolate","D2691E");
          colorList.put("coral","FF7F50");
          colorList.put("cornflowerblue","6495ED");
          colorList.put("cornsilk","FFF8DC");
          colorList.put("crimson","DC143C");
          // Some names share a value, as aqua and cyan or fuchsia and magenta, and so decode to
          // the same int.
          colorList.put("cyan","00FFFF");

          colorList.put("darkblue","00008B");
          colorList.put("darkcyan","008B8B");
          colorList.put("darkgoldenrod","B8860B");
          colorList.put("darkgray","A9A9A9");
          colorList.put("darkgreen","6400");
          colorList.put("darkkhaki","BDB76B");
          colorList.put("darkmagenta","8B008B");
          colorList.put("darkolivegreen","556B2F");
          colorList.put("darkorange","FF8C00");
          colorList.put("darkorchid","9932CC");
          colorList.put("darkred","8B0000");
          colorList.put("darksalmon","E9967A");
          colorList.put("darkseagreen","8FBC8F");
          colorList.put("darkslateblue","483D8B");
          colorList.put("darkslategray","2F4F4F");
          colorList.put("darkturquoise","00CED1");
          colorList.put("darkviolet","9400D3");
          colorList.put("deeppink","FF1493");
          colorList.put("deepskyblue","00BFFF");
          colorList.put("dimgray","696969");
          colorList.put("dodgerblue","1E90FF");

          colorList.put("firebrick","B22222");
          colorList.put("floralwhite","FFFAF0");
          colorList.put("forestgreen","228B22");
          colorList.put("fuchsia","FF00FF");
          colorList.put("ghostwhite","F8F8FF");
          colorList.put("gainsboro","DCDCDC");
          colorList.put("gold","FFD700");
          colorList.put("goldenrod","DAA520");
          colorList.put("gray","808080");
          colorList.put("green","8000");
          colorList.put("greenyellow","ADFF2F");
          colorList.put("honeydew","F0FFF0");
          colorList.put("hotpink","FF69B4");

          colorList.put("indianred","CD5C5C");
          colorList.put("indigo","4B0082");
          colorList.put("ivory","FFFFF0");
          colorList.put("khaki","F0E68C");

          colorList.put("lavender","E6E6FA");
          colorList.put("lavenderblush","FFF0F5");
          colorList.put("lawngreen","7CFC00");
          colorList.put("lemonchiffon","FFFACD");
          colorList.put("lightblue","ADD8E6");
          colorList.put("lightcoral","F08080");
          colorList.put("lightcyan","E0FFFF");
          colorList.put("lightgoldenrodyellow","FAFAD2");
          colorList.put("lightgreen","90EE90");
          colorList.put("lightgrey","D3D3D3");
          colorList.put("lightpink","FFB6C1");
          colorList.put("lightsalmon","FFA07A");
          colorList.put("lightseagreen","20B2AA");
          colorList.put("lightskyblue","87CEFA");
          colorList.put("lightslategray","778899");
          colorList.put("lightsteelblue","B0C4DE");
          colorList.put("lightyellow","FFFFE0");
          colorList.put("lime","00FF00");
          colorList.put("limegreen","32CD32");
          colorList.put("linen","FAF0E6");

          colorList.put("magenta","FF00FF");
          colorList.put("maroon","800000");
          colorList.put("mediumaquamarine","66CDAA");
          colorList.put("mediumblue","0000CD");
          colorList.put("mediumorchid","BA55D3");
          colorList.put("mediumpurple","9370DB");
          colorList.put("mediumseagreen","3CB371");
          colorList.put("mediumslateblue","7B68EE");
          colorList.put("mediumspringgreen","00FA9A");
          colorList.put("mediumturquoise","48D1CC");
          colorList.put("mediumvioletred","C71585");
          colorList.put("midnightblue","191970");
          colorList.put("mintcream","F5FFFA");
          colorList.put("mistyrose","FFE4E1");
          colorList.put("moccasin","FFE4B5");

          colorList.put("navajowhite","FFDEAD");
          colorList.put("navy","80");
          colorList.put("oldlace","FDF5E6");
          colorList.put("olive","808000");
          colorList.put("olivedrab","6B8E23");
          colorList.put("orange","FFA500");
          colorList.put("orangered","FF4500");
          colorList.put("orchid","DA70D6");

          colorList.put("palegoldenrod","EEE8AA");
          colorList.put("palegreen","98FB98");
          colorList.put("paleturquoise","AFEEEE");
          colorList.put("palevioletred","DB7093");
          colorList.put("papayawhip","FFEFD5");
          colorList.put("peachpuff","FFDAB9");
          colorList.put("peru","CD853F");
          colorList.put("pink","FFC0CB");
          colorList.put("plum","DDA0DD");
          colorList.put("powderblue","B0E0E6");
          colorList.put("purple","800080");

          colorList.put("red","FF0000");
          colorList.put("rosybrown","BC8F8F");
          colorList.put("royalblue","4169E1");

          colorList.put("saddlebrown","8B4513");
          colorList.put("salmon","FA8072");
          colorList.put("sandybrown","F4A460");
          colorList.put("seagreen","2E8B57");
          colorList.put("seashell","FFF5EE");
          colorList.put("sienna","A0522D");
          colorList.put("silver","C0C0C0");
          colorList.put("skyblue","87CEEB");
          colorList.put("slateblue","6A5ACD");
          colorList.put("slategray","708090");
          colorList.put("snow","FFFAFA");
          colorList.put("springgreen","00FF7F");
          colorList.put("steelblue","4682B4");

          colorList.put("tan","D2B48C");
          colorList.put("teal","8080");
          colorList.put("thistle","D8BFD8");
          colorList.put("tomato","FF6347");
          colorList.put("turquoise","40E0D0");

          colorList.put("violet","EE82EE");

          colorList.put("wheat","F5DEB3");
          colorList.put("white","FFFFFF");
          colorList.put("whitesmoke","F5F5F5");

          colorList.put("yellow","FFFF00");
          colorList.put("yellowgreen","9ACD32");

        }

// Static tools ================================================================================================================================

// Get information for the passed tag ----------------------------------------------------------------------------------------------------------

  public static TagInfo findTag(String tag) {
      // Only the text before the first space is looked up, or before the first tab when there is
      // no space, so "TD width=5" finds the TD entry. The lookup is case-sensitive against the
      // upper-case keys, so "td" misses. A miss returns null and warns unless the name is empty or
      // starts with '!'. A null tag throws NullPointerException at indexOf.
      int p = tag.indexOf(' ');
      if (p < 0) p = tag.indexOf('\t');                    // tab too
      if (p >= 0) {
        tag = tag.substring(0, p);
      }
      if (TagList.containsKey(tag)) {
        return (TagInfo) TagList.get(tag);
      }
      else {
          if (tag.length()>0 && tag.charAt(0) != '!') {
              Trace.Warning("   Warning: Unknown tag : "+tag+"\n");
          }
          return null;
      }
  }

// Get all attibutes and value from HTML-TAG, return specified Value -------------------------------------------------------------------

    // Returns the value following the "=" sign of the named attribute, null if the attribute or its "=" is missing
    // If getValue is false, returns the upper-cased attribute name when present
  public static String getTagField(String tag, String field_name, boolean getValue, boolean ignoreSpaces) {
      // value collects the attribute value token by token; the tokens come from the tokenizer
      // below, which also returns each delimiter as a token of its own.
      String value = "";
      String token = "";
      boolean found = false;              // Flag: true if correct name found
      boolean in_string = false;          // Flag: inside a delimited value
      // The name is upper-cased here and each token is upper-cased before the compare, so the
      // match ignores case; the name returned when getValue is false is this upper-cased form.
      field_name = field_name.toUpperCase();

      // With returnDelims true, '=', space, tab and both quote characters come back as
      // one-character tokens, which lets the loops below find "=" and see quotes and spaces.
      // Example: FONT color="dark red" size=3 yields FONT, space, color, =, double quote, dark,
      // space, red, double quote, space, size, =, 3.
      StringTokenizer st = new StringTokenizer(tag, "= \t\"'", true);
      // Stops at the first token equal to the name and leaves the tokenizer just after it, so the
      // search for "=" continues from there.
      while (!found && st.hasMoreTokens()) {
          found = st.nextToken().toUpperCase().equals(field_name);
      }
      if (!found) {
          return null;              // Attribute not found
      }
      // Returns the upper-cased name rather than the original spelling, so callers can only test
      // the result against null.
      if (!getValue) {
          return field_name;        // just check if in the list
      }

      found = false;
      // Skips any tokens between the name and the next "="; if no "=" follows, the result is null
      // even though the name was found.
      while (!found && st.hasMoreTokens()) {
          found = st.nextToken().equals("=");
      }
      if (!found) {
          return null;              // Attribute not found
      }

      // delimiter stays a space until a quote opens the value. Once set, only a token equal to it
      // toggles in_string.
      char delimiter = ' ';
      // Walk-through for color in the example with ignoreSpaces true. The double quote sets
      // delimiter and turns in_string on, and dark is added. The space inside the quotes is
      // dropped, red is added, and the closing quote turns in_string off. The next space ends the
      // loop, giving "darkred". With ignoreSpaces false the inner space is kept and the result is
      // "dark red". If "=" is the last token, the loop never runs and the result is "".
      while (st.hasMoreTokens()) {
          token = st.nextToken();
          // A double quote always becomes the delimiter, a single quote only when none is set yet,
          // so a single quote inside a double-quoted value is kept as text.
          if (token.equals("\"") || (token.equals("'") && delimiter == ' ')) {
              delimiter = token.charAt(0);
          }
          // A token equal to the delimiter only toggles in_string and is never copied into the
          // value.
          if (delimiter != ' ' && token.charAt(0) == delimiter) {
              in_string = !in_string;
              continue;
          }
          // Every token other than a single space is appended unchanged, including '=', tab and
          // the other quote character.
          if (!token.equals(" ")) {
              value += token;
              continue;
          }
          // An unquoted space ends the value only once something has been collected. So with
          // ignoreSpaces true, spaces between "=" and an unquoted value are skipped, and "size= 3"
          // still gives "3".
          if (!in_string && value.length()>0) {
                break;            // no space allowed
          }
          if (!ignoreSpaces) {
              value += token;   // spaces ok, place space
          }
      }
      return value;
  }

// Same as before, ignoring spaces
  public static String getTagField(String tag, String field_name, boolean getValue) {
      // Delegates with ignoreSpaces true, so spaces inside a quoted value are removed.
      return getTagField(tag, field_name, getValue, true);
  }

// Same as before, getting the value and ignoring spaces
  public static String getTagField(String tag, String field_name) {
      // Form used by the numeric and color readers below; a missing attribute or a missing "="
      // gives null.
      return getTagField(tag, field_name, true, true);
  }

// Get a numeric field flag of a tag
  static int getNumericTagField(String tag, String field) {
    // A missing attribute and a value that Integer.parseInt rejects, such as "100%" or an empty
    // "width=", both give NO_VALUE. For example, "TABLE border=2" with field border gives 2.
    int value = NO_VALUE;
    String s = Tag.getTagField(tag, field);
    if (s != null) try {
        value = Integer.parseInt(s);
    } catch (Exception ex) {}
    return value;
  }

// Get a color field of a tag as an RGB value (names or #RRGGBB), NO_VALUE if missing
  static int getColorTagField(String tag, String field) {
    // A missing attribute gives NO_VALUE, but a present value that cannot be decoded gives 0 after
    // decodeColor's warning, the same int as black.
    int value = NO_VALUE;
        String s = Tag.getTagField(tag, field);
        if (s != null) {
            return decodeColor(s);
        } else {
            return value;
        }
  }

// Translate specials chars (&xxx; to escape sequence defined in Specials[][]
  static String translateSpecialChars(String value) {
      // Defaults to RTF mode, so named and numeric entities become \'hh escapes.
      return translateSpecialChars(value,false);
  }

   /**
    * Scans for each '&', decides whether an entity follows, and splices its replacement into
    * value, returning the rewritten text. In RTF mode named entities become \' escapes built from
    * the table's hex column; in asciiOnly mode they become the plain characters.
    */
   static String translateSpecialChars(String value, boolean asciiOnly) {

      // p is the scan position, and every path below moves it forward or returns, so the loop
      // ends.
      int p = 0;
      String word = null;
      String subst = null;

      while ((p = value.indexOf('&', p)) >= 0) {
          // atEndOfLine is set only when the entity ends at the '\244' character instead of ';'.
          boolean atEndOfLine = false;
          subst = null;
          try {
              // charAt(p + 1) throws when '&' is the last character; the outer catch then returns
              // the text as it stands.
              if (value.charAt(p + 1) == ' ') {
                  p++;                               // a lone '&' is left as is
                  continue;
              }
              // nb is the first space and q the first ';' after the '&'. With no ';', q falls back
              // to the first '\244' character, which also ends an entity but stays in the output
              // (see lastPos below).
              int nb = value.indexOf(' ', p);        // find space
              int q = value.indexOf(';', p);         // find ';' term
              if (q==-1) {                              // if no ';'
                 q = value.indexOf('\244',p);           // special end of line
                 atEndOfLine = (q>-1);
              }
              // A space before the terminator means this '&' opens no entity. It is left as is and
              // the scan goes on, so "a &b c &amp;" gives "a &b c \'26".
              if (nb>p && nb<q) {
                  p++;
                  continue;
              }
              // With neither terminator q is -1 and the text is returned at once. Entities after
              // this '&' stay untranslated, while those before it already are: "&amp; x &y" gives
              // "\'26 x &y".
              if (q <= 0) {
                  return value;                       // if string not terminated, return it
              }
              // word is the text between '&' and its terminator. An empty word, as in "&;", makes
              // charAt(0) throw, and the inner catch treats it as untranslatable.
              word = value.substring(p + 1, q);
              try {
                  if (word.charAt(0) != '#') {
                      for (int idx=0; idx<Specials.length; idx++) {
                          // Names are compared case-sensitively, so "&Eacute;" and "&eacute;" find
                          // different entries and "&EACUTE;" finds none.
                          if (Specials[idx][0].equals(word)) {
                              // asciiOnly takes the plain-character column, otherwise the RTF hex
                              // column of the same row.
                              if (asciiOnly) {
                                  subst = Specials[idx][2];
                              }
                              else {
                                  subst = Specials[idx][1];
                              }
                              break;
                          }
                      }
                  }
                 // Numerical escape (&#xxx;): use its hex code
                 else try {
                        // "&#233;" gives 233, then "e9" (toHexString writes lower case), then
                        // "\'e9" in RTF mode, or the character itself in asciiOnly mode. Codes
                        // below 32, and above 255 in RTF mode, are not translated and get the
                        // warning below.
                        int intValue = Integer.parseInt(word.substring(1,word.length()));
                        // If below ASCII 32, set parameter to null
                        if (intValue<32 || (!asciiOnly && intValue>255)) subst=null;
                        else if (asciiOnly) subst = String.valueOf((char)intValue);
                        // Otherwise, set it ok
                        else                subst = Integer.toHexString(intValue);
                  } catch (NumberFormatException e) {
                        // A code that is not decimal, such as "&#x41;", fails parseInt and is
                        // reported like an unknown name.
                        subst=null;
                  }
              }
              catch (StringIndexOutOfBoundsException e) {
                  subst = null;
              }
              if (subst != null) {
                  // lastPos is where the kept text resumes: one past a ';', so the ';' is
                  // consumed, or at the '\244' character itself, which then stays in the output
                  // after the substitute.
                  int lastPos = q;
                  if (!atEndOfLine) {
                     lastPos++;
                  }
                  if (!asciiOnly && subst.length()>0) {
                      // The table entry already holds the inner escapes. So "&eacute;" gives
                      // "\'E9", "&le;" gives "\'3C\'3D", and in asciiOnly mode "&le;" gives "<=".
                      subst = "\\'" + subst;
                  }
                  // After the splice p still points at the first character of the substitute, and
                  // the p++ below steps past it. So a '&' produced by "&amp;" in asciiOnly mode is
                  // not read again as an entity: "&amp;lt;" gives "&lt;", not "<".
                  value = value.substring(0, p) + subst + value.substring(lastPos);
              }
              else {
                  // An untranslatable entity stays in the text. p skips the word here and the p++
                  // below skips one more, so scanning resumes at its terminator.
                  p+=word.length();
                  Trace.Warning("   Warning: cannot translate string '&"+word+"' to valid char (2)\n");
              }
          } catch (java.lang.StringIndexOutOfBoundsException e) {
              return value;                           // a '&' ending the text is left as is
          }
          p++;
      }
      return value;
  }


    // Decode a color.
    // out: the RGB color value, 0 if invalid
    public static int decodeColor(String colorString) {
        // A leading '#' means hex, so "#FF0000" gives 16711680. The digits are trimmed and parsed
        // as a signed int, so values above 7FFFFFFF, like "#FFFFFFFF", fail and give 0 with a
        // warning.
        if (colorString.startsWith("#")) {
            try {
                 return Integer.parseInt(colorString.substring(1).trim(), 16);
             } catch (NumberFormatException nfe) {
                Trace.Warning("   Warning: incorrect color value : " + colorString + "\n");
                return 0;
            }
        }

        // Names are matched after lower-casing, so "Red" and "RED" both give 16711680; this needs
        // the table filled by the constructor.
        String colorNum = (String)colorList.get(colorString.toLowerCase());
        if (colorNum!= null) {
            return Integer.parseInt(colorNum,16);
        }
        else {           // unknown name: try it as a hex value
            // An unknown name is retried as hex, so "ff0000" without '#' gives 16711680. An
            // unknown word such as "nocolor" ends in the hex branch's warning, which shows
            // "#nocolor", and gives 0. Before any Tag is built, every name takes this path, so
            // "red" also gives 0.
            return decodeColor("#"+colorString);
        }
    }


    /**
     * Convert a file:// URL to a file name with doubled backslashes.
     * @return the file name, or the URL unchanged if it is not a file:// URL
     */
    public static String urlToFileName(String url) {
        // By example:  file://c|/dir/file.rtf
        // gives (on Windows):  c:\\dir\\file.rtf
        String sUrl = url.toUpperCase();
        int p = sUrl.indexOf("FILE://");
        if (p==-1) {
           Trace.Warning("   Not a file:// URL : "+url+"\n");
           return url;
        } 
        // Remove FILE:// and what comes before it
        url = url.substring(p + 7);
        // Remove possible leading /
        if (url.startsWith("/")) {
           url = url.substring(1);
        }
        // Replace all | by :
        url = url.replace('|',':');
        // Replace all / by File.seprator
        url = url.replace('/',File.separatorChar);
        // Double all backslash
        StringBuffer temp = new StringBuffer();
        // Splitting on backslashes and re-joining with two between tokens doubles each separator,
        // so "c:\dir\file.rtf" gives "c:\\dir\\file.rtf". StringTokenizer skips empty tokens, so
        // leading, trailing and repeated backslashes do not survive. Where the separator is '/',
        // no backslash appears and the path comes back as "c:/dir/file.rtf".
        StringTokenizer st = new StringTokenizer(url,"\\");
        while (st.hasMoreTokens()) {
           temp.append(st.nextToken());
           if (st.hasMoreTokens()) temp.append("\\\\");
        }
        return temp.toString();
    }

    /**
     * Print the file name converted from the URL given as first argument.
     */
  public static void main(String[] args) {
    // Sets the WarningsEnabled flag before any call that may warn. The Tag built next fills the
    // shared tables, though urlToFileName itself does not read them.
    Communs.WarningsEnabled = true;
    new Tag();
    // Reads only args[0]; with no argument, the array access throws ArrayIndexOutOfBoundsException
    // before anything is printed.
    System.out.println(args[0] + " = '" + Tag.urlToFileName(args[0])+"'");
    System.exit(0);
  }


    }
