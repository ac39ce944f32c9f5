/*
 * Holds the converter's global settings as static fields and a string property table, and derives
 * installation paths and font-size tables from them. initialize must run first. It creates the
 * single instance, clears per-run options with Reset and loads default properties. It then locates
 * the base directory, reads compiler settings from the config file the GUI names, and loads MIME
 * content types. buildFontSizeList scales three fixed size tables by the DEFAULT_FONT_SIZE
 * property, and getFontSize, getJavaFontSize and getHeaderSize read from those tables, so it must
 * run after that property is set. Exit reports the final status to the GUI and then ends either
 * the JVM or only the calling thread.
 */
package talvelor.franck.tools.rtfconv;

import talvelor.franck.tools.awt.MessageDialog;
import talvelor.franck.tools.awt.options.OptionsStringConverter;
import talvelor.franck.tools.io.FileUtils;
import talvelor.franck.tools.io.MimeTypeHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * this class should NOT be instancied, excepted for the instance
 * managed here.
 */
public class Communs
{
    public static final String NumVersion = "0.99h";
    public static final String DateVersion = "March 6, 2002";
    /**
     * Set by initialize; in the shown code it is only used to reach the class so the content-types
     * resource can be loaded.
     */
    private static Communs instance = null;
    public static final String Version =  NumVersion + " (" + DateVersion + ")";


    /**
     * Stays null when the GUI names no config file or the named file does not exist.
     */
    public static ConfigParameters configFile = null;


    public static final int LST_OFFSET = 500;

    /**
     * Three-state option values; TableBorders is put back to DEFAULT by Reset.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    public static final int DEFAULT = 2;

    public static final String LABEL_ERROR = "ERROR_";
    public static final String LABEL_LINK = "PAGE_";

    public static int ErrNum = 0;


    // twips per screen pixel
    public static final int PIX_TO_TWIPS = 15;

    /**
     * Read once when the class loads, so loading it queries the default AWT toolkit and needs a
     * display; later resolution changes are not seen.
     */
    public static int screenWidth  = Toolkit.getDefaultToolkit().getScreenSize().width;
    public static int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
    /**
     * Ratio from screen pixels to a 1024-unit scale: on a 1280-pixel-wide screen it is 0.8, so 100
     * pixels become 80 units.
     */
    public static final float PIX_TO_HELP_W_RATIO = 1024f / screenWidth;
    public static final float PIX_TO_HELP_H_RATIO = 1024f / screenHeight;


    /**
     * Keys into the properties table; each one gets a string default in loadDefaultProperties.
     */
    public static final String WINDOW_POSITION       = "WINDOW_POSITION";
    public static final String WINDOW_SIZE           = "WINDOW_SIZE";
    public static final String WINDOW_BACKGROUND     = "WINDOW_BACKGROUND";
    public static final String NSA_BACKGROUND        = "NSA_BACKGROUND";
    public static final String FIND_BUTTON_PRESENT   = "FIND_BUTTON_PRESENT";
    public static final String BACK_BUTTON_PRESENT   = "BACK_BUTTON_PRESENT";
    public static final String CONTENTS_BUTTON_PRESENT   = "CONTENTS_BUTTON_PRESENT";
    public static final String PRINT_BUTTON_PRESENT  = "PRINT_BUTTON_PRESENT";
    public static final String INDEX_BUTTON_PRESENT  = "INDEX_BUTTON_PRESENT";
    public static final String OPTIONS_BUTTON_PRESENT = "OPTIONS_BUTTON_PRESENT";
    public static final String BROWSE_BUTTON_PRESENT = "BROWSE_BUTTON_PRESENT";
    public static final String FIXED_FONT_NAME         = "FIXED_FONT_NAME";
    public static final String NORMAL_FONT_NAME        = "NORMAL_FONT_NAME";
    public static final String NONSCROLL_FONT_NAME     = "NONSCROLL_FONT_NAME";
    public static final String NONSCROLL_FONT_BOLD     = "NONSCROLL_FONT_BOLD";
    public static final String NONSCROLL_FONT_ITALIC   = "NONSCROLL_FONT_ITALIC";
    public static final String NONSCROLL_FONT_SIZE     = "NONSCROLL_FONT_SIZE";
    public static final String DEFAULT_FONT_SIZE       = "DEFAULT_FONT_SIZE";
    public static final String EXCLUDED_FILES        = "EXCLUDED_FILES";
    public static final String EXECUTE_FILE_URLS     = "EXECUTE_FILE_URLS";
    public static final String SCAN_ALL_DIR          = "SCAN_ALL_DIR";

    public static final String licenceFileName = "license.txt";
    /**
     * A Hashtable rejects null values, so setProperty with a null value throws
     * NullPointerException; unknown keys read back as null.
     */
    public static Hashtable properties = new Hashtable();
    public static String DestDir;
    public static String HlpFileName;
    public static String HelpTitle;
    public static String IndexTitle;
    public static int HlpFileSuffix;
    public static int MaxHtmlFilesPerHlpFile = 1500;
    public static boolean Javadoc;
    public static String LogFileName;
    public static String BrokenLinksFileName;
    public static String DefaultHcwPath;
    public static String HlpCompilerPath;
    /**
     * Reset leaves this and HlpCompilerPath alone; only initialize changes them, from the config
     * file.
     */
    public static String HlpCompilerOptions = "/C /E /R";
    public static boolean HlpGenerationFlag;
    public static boolean KeepTempFiles;
    public static boolean NoCntFile;
    public static boolean SortCntFile;
    public static boolean smartTables;
    public static boolean identifyHTML;
    public static String IconName;
    public static String HlpFilePath;
    public static String BasePath;
    public static String DataPath;
    public static String HpjTemplateName;
    public static String HtmlFileListTemplateName;
    public static String UsageFileName;
    public static String StdBmpPath;
    public static boolean AddMissingFiles;
    public static int TableBorders;
    public static String RtfDir;
    public static String BitmapDir;
    public static boolean WarningsEnabled;
    public static boolean TableWarningsEnabled;
    public static boolean sourcePathAndDown;
    public static boolean nonScrollingArea;
    public static String copyrightString;
    /**
     * 9000 twips is 600 screen pixels at PIX_TO_TWIPS = 15.
     */
    public static int maxTwipsWidth;
    public static boolean compressionOn;
    public static boolean handleFrames;
    public static String contextFileName;
    public static boolean autogenContextIds;
    public static boolean addTitleToIndex;
    public static boolean executeFileUrls;
    public static boolean exitWhenFinished;
    public static boolean autoStartConversion;
    public static boolean commandLineMode = false;
    public static boolean useFileListefinition = false;
    /**
     * Reset sets each margin to 560 twips, about 37 pixels at 15 twips per pixel.
     */
    public static int leftMarginInTwips;
    public static int topMarginInTwips;
    public static int rightMarginInTwips;
    public static int bottomMarginInTwips;


    public static final String BitmapDirName = "bitmaps";
    public static final String RtfDirName = "Rtf";
    public static final String DataDir = "data";
    public static final String StdBmpDir = DataDir + File.separator +"StandardBMP";
    public static final String HcwDir = "hcw";

    public static final String DefaultLogFileName = "HtmlToHlp.log";
    public static final String DefaultBrokenLinksFileName = "BrokenLinks.txt";
    public static final String DefaultTocFileName = "TableOfContents.txt";

    /**
     * initialize asks this object for the config file name, so a different GUI must be installed
     * before initialize to affect which file is read.
     */
    public static GuiIntf gui = new MinimalGui();
    public static String licenseFilePath;
    // taille d'image RTF utilisee pour les images non trouvees
    // ou inconnues
    public static final Dimension dimBmpInconnu = new Dimension(31, 32);

    // font sizes
    public static int rtfFontSizes[] = new int[6];
    /**
     * Parallel to rtfFontSizes: all three arrays are indexed by the FS_ constants, 0 through 5.
     */
    public static int javaFontSizes[] = new int[6];
    public static int headerFontSizes[] = new int[6];

    /**
     * Restores the unscaled sizes. buildFontSizeList calls this before scaling, so repeated builds
     * start from these values instead of compounding earlier ratios.
     */
    public static void resetFontSizes ()
    {
        rtfFontSizes[FS_2]  = 15;
        rtfFontSizes[FS_3]  = 18;
        rtfFontSizes[FS_4]  = 21;
        rtfFontSizes[FS_5]  = 25;
        rtfFontSizes[FS_6]  = 28;
        rtfFontSizes[FS_7]  = 32;

        javaFontSizes[FS_2]  = 10;
        javaFontSizes[FS_3]  = 12;
        javaFontSizes[FS_4]  = 14;
        javaFontSizes[FS_5]  = 17;
        javaFontSizes[FS_6]  = 19;
        javaFontSizes[FS_7]  = 21;

        headerFontSizes[FS_2]  = 12;
        headerFontSizes[FS_3]  = 14;
        headerFontSizes[FS_4]  = 18;
        headerFontSizes[FS_5]  = 24;
        headerFontSizes[FS_6]  = 28;
        headerFontSizes[FS_7]  = 34;
    }

    /**
     * Indices 0 to 5 stand for HTML font sizes 2 to 7; sizes below 2 share FS_2.
     */
    public static final int FS_2        = 0;
    public static final int FS_3        = 1;
    public static final int FS_4        = 2;
    public static final int FS_5        = 3;
    public static final int FS_6        = 4;
    public static final int FS_7        = 5;
    /**
     * Shares index 3 with FS_5.
     */
    public static final int FS_NSA      = 3;

    protected Communs ()
    {
    }

    /**
     * Overwrites any existing entry with the same key; boolean options are stored as the strings
     * "true" or "false" and read back by exact comparison.
     */
    public static void loadDefaultProperties ()
    {
        setProperty (WINDOW_POSITION, ";");
        setProperty (WINDOW_SIZE, ";");
        setProperty (WINDOW_BACKGROUND, OptionsStringConverter.colorToText(Color.white));
        setProperty (NSA_BACKGROUND, OptionsStringConverter.colorToText(Color.white));
        setProperty (FIND_BUTTON_PRESENT, "true");
        setProperty (BACK_BUTTON_PRESENT, "true");
        setProperty (CONTENTS_BUTTON_PRESENT, "true");
        setProperty (PRINT_BUTTON_PRESENT, "false");
        setProperty (INDEX_BUTTON_PRESENT, "true");
        setProperty (OPTIONS_BUTTON_PRESENT, "false");
        setProperty (BROWSE_BUTTON_PRESENT, "false");
        setProperty (FIXED_FONT_NAME, "Courier New");
        setProperty (NORMAL_FONT_NAME, "Arial");
        setProperty (NONSCROLL_FONT_NAME, "Helvetica");
        setProperty (NONSCROLL_FONT_BOLD, "true");
        setProperty (NONSCROLL_FONT_ITALIC, "false");
        setProperty (NONSCROLL_FONT_SIZE, "10");
        setProperty (DEFAULT_FONT_SIZE,   "10");
        setProperty (EXCLUDED_FILES, "");
        setProperty (EXECUTE_FILE_URLS, "true");
        setProperty (SCAN_ALL_DIR, "false");

    }

    /**
     * Order matters: instance must exist before the content-types lookup, Reset and the defaults
     * come before anything reads options, and BasePath must be resolved before any derived path is
     * built.
     */
    public static void initialize (String className)
    {
        instance = new Communs();
        Reset();
        loadDefaultProperties();

        try
        {
            BasePath = FileUtils.getAccesPath(className);
        } catch (IOException e)
        {
            // The hidden temporary frame gives the modal error dialog an owner; after the user
            // closes it the JVM exits with status 1.
            Frame temp = new Frame();
            temp.show();
            temp.setVisible(false);
            MessageDialog md = new MessageDialog(temp, MessageDialog.ERROR_DIALOG, "Initialization Error",
                "HtmlToHlp cannot locate the \"" + className + "\" file.\n\nPlease check your CLASSPATH variable, to include the path to this file.");
            md.showAndWait();
            temp.dispose();
            System.exit(1);
        }

        // All of these paths sit under BasePath; the license file is looked up one directory above
        // it.
        DataPath = BasePath + File.separator + DataDir;
        StdBmpPath = BasePath + File.separator + StdBmpDir;
        DefaultHcwPath = BasePath + File.separator + HcwDir + File.separator + "hcw.exe";
        HtmlFileListTemplateName = DataPath + File.separator + "HtmlFileListTemplate.txt";
        HpjTemplateName = DataPath + File.separator + "Template.hpj";
        UsageFileName = DataPath + File.separator + "Usage.txt";
        licenseFilePath = BasePath + File.separator + ".." + File.separator + licenceFileName;

        String configFileName = gui.getConfigFileName();
        // With no config name the config step is skipped, and HlpCompilerPath keeps whatever it
        // held before (null on a first run).
        if (configFileName != null)
        {
            String configFilePath = DataPath + File.separator + configFileName ;
            File f = new File (configFilePath);

            if (! f.exists() || gui == null)
            {
                System.err.println("Warning : setup file (" + configFilePath + ") not found. Using default config.");
                HlpCompilerPath = DefaultHcwPath;
            }
            else
            {
                // The constructor calls Communs.Exit(1) if the file cannot be read.
                // readStringParam returns null for an absent key, so a file without
                // COMPILER_OPTIONS replaces the default options with null.
                configFile = new ConfigParameters (configFilePath) ;
                HlpCompilerPath = configFile.readStringParam("COMPILER_PATH");
                HlpCompilerOptions = configFile.readStringParam("COMPILER_OPTIONS");
            }
        }

        sourcePathAndDown = false;

        try
        {
            // The resource is resolved relative to this class's package; a read failure is only
            // logged and initialization still completes.
            MimeTypeHandler.init(new InputStreamReader(instance.getClass().getResourceAsStream("content-types.txt")));
        }
        catch (IOException ex)
        {
            Trace.Log("Cannot load content types definitions.");
        }
    }

    /**
     * Resets per-run conversion options. It does not touch the property table, the compiler path
     * and options, MaxHtmlFilesPerHlpFile, commandLineMode, autoStartConversion or
     * sourcePathAndDown.
     */
    public static void Reset()
    {
        DestDir = "";
        HlpFileName = "";
        HelpTitle = "";
        IndexTitle = "";
        RtfDir = "";
        BitmapDir = "";
        HlpFileSuffix = 0;
        Javadoc = false;
        LogFileName = "";
        BrokenLinksFileName = "";
        HlpGenerationFlag = true;
        KeepTempFiles = false;
        NoCntFile = false;
        SortCntFile = false;
        IconName = null;
        HlpFilePath = "";
        AddMissingFiles = true;
        TableBorders = DEFAULT;
        WarningsEnabled = true;
        smartTables = false;
        identifyHTML = false;
        nonScrollingArea = true;
        copyrightString = "";
        maxTwipsWidth = 9000;
        compressionOn = true;
        handleFrames = false;
        contextFileName = null;
        autogenContextIds = true;
        TableWarningsEnabled = true;
        addTitleToIndex = true;
        executeFileUrls = false;
        exitWhenFinished = false;
        leftMarginInTwips = 560;
        topMarginInTwips = 560;
        rightMarginInTwips = 560;
        bottomMarginInTwips = 560;
        useFileListefinition = false;
    }

    /**
     * Count 0 gives the plain name: with HlpFileName "guide", 0 yields "guide.hlp" and 2 yields
     * "guide.2.hlp".
     */
    public static String getHlpFileName(int hlpFileCount)
    {
        String suffix="";

        if (hlpFileCount > 0)
            suffix = "." + hlpFileCount;

        return HlpFileName + suffix + ".hlp";
    }

    /**
     * With no contextFileName the map file is built from DestDir and HlpFileName. Count 0 returns
     * the name unchanged. A nonzero count goes before the last dot, so "guide_map.h" with count 2
     * becomes "guide_map.2.h"; a name without a dot gets ".2" appended.
     */
    public static String getMapFileName(int hlpFilecount)
    {
        String name = contextFileName;

        if (name == null)
            name = DestDir + File.separator + HlpFileName + "_map.h";

        if (hlpFilecount == 0)
            return name;

        // lastIndexOf runs on the whole path string, so any dot in it counts, not only one in the
        // file name.
        int p = name.lastIndexOf('.');
        if (p != -1)
            return name.substring(0, p) + "." + hlpFilecount + "." + name.substring(p+1);

        return name + "." + hlpFilecount;
    }

    /**
     * Uses the same 1.8 factor as buildFontSizeList: a property of "10" gives 18. A missing or
     * non-integer value makes parseInt throw NumberFormatException.
     */
    public static int getNonScrollingAreaFontSize()
    {
        return (int) Math.round(1.8 * Integer.parseInt (getProperty(NONSCROLL_FONT_SIZE)));
    }

    /**
     * The scale is the property divided by 10: "10" gives ratio 1, while "12" gives base 21.6 and
     * ratio 1.2, so rtfFontSizes[FS_3] goes from 18 to round(21.6) = 22.
     */
    public static void buildFontSizeList()
    {
        resetFontSizes();

        // If the property is missing or not an integer, base stays 18, giving a ratio of 1.
        double base = 18;

        try
        {
            base = 1.8 * Integer.parseInt(getProperty (Communs.DEFAULT_FONT_SIZE));
        } catch (Exception ex){}

        double ratio = base / 18;

        for ( int idx = 0; idx < rtfFontSizes.length; idx++)
        {
            rtfFontSizes[idx]    = (int) Math.round(ratio * rtfFontSizes[idx]);
            javaFontSizes[idx]    = (int) Math.round(ratio * javaFontSizes[idx]);
            headerFontSizes[idx]    = (int) Math.round(ratio * headerFontSizes[idx]);
        }
    }

    /**
     * Sizes of 2 or less, including zero and negatives, map to FS_2; 3 to 6 map one-to-one; 7 and
     * above map to FS_7. At default scale, size 4 gives index 2, which is 21.
     */
    public static int getFontSize(int absSize)
    {
        if (absSize <= 2)
            return rtfFontSizes[FS_2];

        return  absSize == 3 ? rtfFontSizes[FS_3] :
            absSize == 4 ? rtfFontSizes[FS_4] :
            absSize == 5 ? rtfFontSizes[FS_5] :
            absSize == 6 ? rtfFontSizes[FS_6] :
            rtfFontSizes[FS_7];
    }

    /**
     * H1 through H5 select FS_7 down to FS_3. Every other value, including H6, gets FS_2, the
     * smallest size.
     */
    public static int getHeaderSize(int headerSize)
    {
        return  headerFontSizes[headerSize == Tag.H1 ? FS_7 :
            headerSize == Tag.H2 ? FS_6 :
            headerSize == Tag.H3 ? FS_5 :
            headerSize == Tag.H4 ? FS_4 :
            headerSize == Tag.H5 ? FS_3 :
            FS_2 ];
    }

    /**
     * FS_3 matches HTML size 3, the starting font_size of a new Contexte.
     */
    public static int getDefaultFontSize()
    {
        return rtfFontSizes[FS_3];
    }

    /**
     * Same clamping as getFontSize, applied to the javaFontSizes table.
     */
    public static int getJavaFontSize(int absSize)
    {
        if (absSize <= 2)
            return javaFontSizes[FS_2];

        return  absSize == 3 ? javaFontSizes[FS_3] :
            absSize == 4 ? javaFontSizes[FS_4] :
            absSize == 5 ? javaFontSizes[FS_5] :
            absSize == 6 ? javaFontSizes[FS_6] :
            javaFontSizes[FS_7];
    }

    public static void setQuietMode(boolean b)
    {
        if (gui != null)
            gui.setQuietMode(b);
    }

    public static void setProperty (String name, String value)
    {
        properties.put(name, value);
    }

    public static String getProperty (String name)
    {
        return (String) properties.get(name);
    }

    /**
     * Only the exact lowercase "true" counts as true, so "TRUE" or "yes" give false; the default
     * applies only when the key is absent.
     */
    public static boolean getProperty (String name, boolean deflt)
    {
        String value = (String) properties.get(name);
        if (value == null)
            return deflt;
        return value.equals("true");
    }

    /**
     * An absent key reads as false; there is no caller-supplied default here.
     */
    public static boolean getBooleanProperty (String name)
    {
        return "true".equals(properties.get(name));
    }

    /**
     * A nonzero value puts an error message in the status area first; stopDone is always called.
     */
    public static void Exit(int value)
    {
        if (value != 0)
            gui.updateSatusArea("Unrecoverable error(s) - Stopped.");

        gui.stopDone();

        // The JVM exits in command-line mode, or on success when auto-start or exit-when-finished
        // is set. Otherwise only the current thread is stopped and the GUI keeps running.
        if (commandLineMode || (value == 0 && (autoStartConversion || exitWhenFinished)))
            System.exit(value);
        else
            Thread.currentThread().stop();
    }

}
