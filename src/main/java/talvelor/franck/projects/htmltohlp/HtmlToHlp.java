/*
 * Converts a tree of HTML and other files into WinHelp inputs: one RTF topic file per source page,
 * bitmaps, a contents (.cnt) file, a broken-links list and context-id map files. It then builds
 * and removes the project files for each output help file through HpjGeneration. The class runs as
 * a thread. setInputData must be called before run, because run parses the stored arguments into
 * the static fields of Communs and then calls lancerLaConversion. lancerLaConversion prepares the
 * directories, opens the files shared by every page and calls Examiner, which takes files one by
 * one from the HtmlSource and starts a new help file each time the per-file limit is passed.
 * Almost all settings and progress state live in Communs and are shared with the GUI, and
 * stopPlease sets a flag that the conversion loop checks between files.
 */
package talvelor.franck.projects.htmltohlp;

import talvelor.franck.tools.awt.options.OptionsStringConverter;
import talvelor.franck.tools.io.FileUtils;
import talvelor.franck.tools.io.MimeTypeHandler;
import talvelor.franck.tools.io.TextFile;
import talvelor.franck.tools.rtfconv.Analyser;
import talvelor.franck.tools.rtfconv.Communs;
import talvelor.franck.tools.rtfconv.DiskSource;
import talvelor.franck.tools.rtfconv.FileTokenizer;
import talvelor.franck.tools.rtfconv.FileWrapper;
import talvelor.franck.tools.rtfconv.GuiIntf;
import talvelor.franck.tools.rtfconv.HtmlSource;
import talvelor.franck.tools.rtfconv.MinimalGui;
import talvelor.franck.tools.rtfconv.RTFOutputFile;
import talvelor.franck.tools.rtfconv.Trace;
import talvelor.franck.tools.utils.GetOpt;
import talvelor.franck.tools.utils.QSortVector;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;

public class HtmlToHlp extends Thread {
    private final String me = getClass().getName();
    /**
     * Created in lancerLaConversion. It supplies the files that Examiner reads and is then handed
     * to every HpjGeneration.
     */
    private HtmlSource htmlSource;
    /**
     * Holds the value of the last getNext call. Examiner uses it only to tell when the source is
     * exhausted.
     */
    private Reader currentHtmlSource;
    /**
     * Erreurs and Popups are single RTF outputs shared by all pages. They are opened before
     * Examiner and closed after it, and every Analyser call receives both.
     */
    private RTFOutputFile Erreurs;
    private RTFOutputFile Popups;
    /**
     * Stays null when NoCntFile is set, which is why every write and close is guarded by that same
     * flag.
     */
    private TextFile CntFile = null;
    private TextFile blFile;  // Broken links list
    private String[] arguments = null;

    /**
     * stopPlease may be called from a thread other than the one running the conversion; volatile
     * makes its write visible to the Examiner loop.
     */
    protected volatile boolean stopRequested = false;
    /**
     * Updated for each file that Examiner opens, so that the crash report in run can name the file
     * being processed when the exception occurred.
     */
    private String currentFilePath = "<not available at this time>";

    /*---------------------- Application starts here -----------------------------*/
    /**
     * Actual conversion starts here
     *
     * @param start_file Path to start to perform the conversion
     */
    public void lancerLaConversion(String start_file) {
        // Set when the user named a context file with -2. The per-help-file map files are then
        // kept even when temporary files are removed.
        boolean keepMapFiles = false;

        Trace.setDebugLevel(1);

        Communs.buildFontSizeList();

        // lorsque le fichier hlp doit etre regenere dans un ou plusieurs fichiers,
        // on doit generer tous les fichiers intermediaires dans le rep. dest.
        Communs.RtfDir = Communs.DestDir + File.separator + Communs.RtfDirName;
        // Both working directories sit under DestDir, so every intermediate file of a run ends up
        // next to the help files.
        Communs.BitmapDir = Communs.DestDir + File.separator + Communs.BitmapDirName;

        // Nettoyer le repertoire rtf
        File f = new File(Communs.RtfDir);
        // File.mkdir creates only the last path level, so DestDir itself must already exist. If
        // the directory cannot be created, the run ends with code 1.
        if (!f.exists() && !f.mkdir()) {
            Trace.Error("FATAL ERROR: cannot create " + Communs.RtfDir + " directory\n");
            Communs.Exit(1);
        }
        // Supprimer les eventuels vieux .RTF
        try {
            // Removes old RTF files left by an earlier run. A failure to delete is ignored, so
            // stale files may remain.
            FileUtils.deleteDir(Communs.RtfDir, true);
        }
        catch (IOException e) {
        }

        // Nettoyer le repertoire bitmaps
        f = new File(Communs.BitmapDir);
        if (!f.exists() && !f.mkdir()) {
            Trace.Error("FATAL ERROR: cannot create "+Communs.BitmapDir+" directory\n");
            Communs.Exit(1);
        }
        // Supprimer les eventuels vieux .bmp
        try {
            FileUtils.deleteDir(Communs.BitmapDir, true);
        }
        catch (IOException e) {
        }

        // The two default bitmaps are copied after the cleanup so that the deletion just above
        // does not remove them. The RTF produced for unknown files can then refer to them.
        FileUtils.copyFile(Communs.StdBmpPath + File.separator + "nojava.bmp",
                Communs.BitmapDir + File.separator + "nojava.bmp");
        FileUtils.copyFile(Communs.StdBmpPath + File.separator + "inconnu.bmp",
                Communs.BitmapDir + File.separator + "inconnu.bmp");

        // Base path without extension. Help file n > 0 later uses this path followed by "." and n.
        Communs.HlpFilePath = Communs.DestDir + File.separator + Communs.HlpFileName;

        // The log opens only here, after the directory checks above.
        Trace.openLogFile(Communs.LogFileName);

        /* Chercher l'argument dans la liste */

        Trace.Log("Searching for HTML files...\n");
        // DiskSource builds the list of files to convert from the start path. getTotalNumber is
        // its count.
        htmlSource = new DiskSource(start_file);
        String cntFileName;
        cntFileName = Communs.DestDir + File.separator + Communs.HlpFileName + ".cnt";

        // When no file is found, no conversion, contents file or help compilation takes place;
        // only the summary below is logged.
        if (htmlSource.getTotalNumber() > 0) {
            StringBuffer cntFileInit = new StringBuffer();

            /* Creation du fichier .cnt segmente ? */
            if (!Communs.NoCntFile) {
                // The .cnt file is opened empty, and entries are appended to it during conversion.
                // The :Title and :Index header lines are kept in cntFileInit and written ahead of
                // those entries later by sortCntFile.
                CntFile = new TextFile(cntFileName, TextFile.MODE_WRITE);
                CntFile.open();
                cntFileInit.append(":Title ").append(Communs.IndexTitle).append("\n");
                // Index line for the first help file, which has no numeric suffix; lines for the
                // extra files are added after Examiner has counted them.
                cntFileInit.append(":Index ").append(Communs.HelpTitle).append("=").append(Communs.HlpFileName).append(".hlp").append("\n");
            }
            // Opened unconditionally and passed to every Analyser call, which presumably adds the
            // broken links it finds.
            blFile = new TextFile(Communs.BrokenLinksFileName, TextFile.MODE_WRITE);
            blFile.open();
            blFile.writeLine("Broken links list");
            blFile.writeLine("-----------------");

            Erreurs = new RTFOutputFile(Communs.RtfDir,"Erreurs.rtf");
            Popups = new RTFOutputFile(Communs.RtfDir,"Popups.rtf");

            if (Communs.contextFileName != null) {
                keepMapFiles = true;
            }

            Trace.Log("Beginning processing (warnings may appear below).\n");
            // Examiner may raise Communs.HlpFileSuffix when it starts new help files. Every loop
            // below runs from 0 to that final value.
            boolean noError = Examiner();
            // After a stop request the counter is not pushed to the total, so the GUI keeps
            // showing how far processing actually got.
            if (!stopRequested)
                Communs.gui.updateProcessedFileNumber(htmlSource.getTotalNumber());

            // All shared files are closed here, before sortCntFile reopens the .cnt for reading,
            // so that everything written during conversion is on disk.
            Erreurs.close();
            Popups.close();
            if (!Communs.NoCntFile) {
                CntFile.close();
            }
            blFile.close();

            // A conversion error only clears HlpGenerationFlag. The HPJ steps below still run and
            // receive the flag, and intermediate files are still handled as usual.
            if (!noError) {
                Trace.Log("\n");
                Trace.Log("ERRORS OCCURED. Help file will not be generated.\n");
                Trace.Log("\n");
                Communs.HlpGenerationFlag = false;
            }
            // Creation du fichier .cnt (ordonné)
            if (!Communs.NoCntFile) {
                // The header is written only here, ahead of the entries gathered during
                // conversion, once Examiner has split the output: one index line per help file,
                // e.g. Help.hlp, Help.1.hlp and Help.2.hlp.
                for (int idx = 1; idx <= Communs.HlpFileSuffix; idx++) {
                    cntFileInit.append(":Index ").append(Communs.HelpTitle).append("=").append(Communs.HlpFileName).append(".").append(idx).append(".hlp").append("\n");
                }
                // Rewrites the .cnt file with the header first, then the collected entries, sorted
                // or not.
                sortCntFile(cntFileInit, cntFileName);
            }

            {
                String say = "Generating Help file";
                // Plural as soon as at least one extra help file exists (suffix 1 or more).
                if (Communs.HlpFileSuffix > 0) say += "s";
                say += " (this may take a while)...";

                Communs.gui.updateCurrentAction(say);
            }

            HpjGeneration h;
            int idx;
            // Two passes. First every project file is generated, then each one is run. A failure
            // in either pass sets KeepTempFiles, so the RTF and bitmap files stay available for
            // inspection.
            for (idx = 0; idx <= Communs.HlpFileSuffix; idx++) {
                h = new HpjGeneration(htmlSource, Communs.HlpGenerationFlag,idx);
                if (!h.generateHpjFile()) {
                   Trace.Log("Error while generating HPJ file #"+idx+".\n");
                   Trace.Log("RTF and bitmap files will not be deleted.\n");
                   Communs.KeepTempFiles = true;
                }
            }

            String name;
            for (idx = 0; idx <= Communs.HlpFileSuffix; idx++) {
                h = new HpjGeneration(htmlSource, Communs.HlpGenerationFlag,idx);
                if (!h.run()) {
                   Trace.Log("RTF and bitmap files will not be deleted.\n");
                   Communs.KeepTempFiles = true;
                }
                // Example: with HlpFilePath "out/Help", index 0 gives "out/Help" and index 2 gives
                // "out/Help.2", matching the names listed in the .cnt header.
                name = Communs.HlpFilePath;
                if (idx > 0) name += "."+idx;

                // These four by-products are deleted in every case. The .hpj and map files are
                // deleted only when temporary files are not kept.
                new File(name + ".ph").delete();
                new File(name + ".hlp.err").delete();
                new File(name + ".gid").delete();
                new File(name + ".fts").delete();
                if (!Communs.KeepTempFiles) {
                    new File(name + ".hpj").delete();
                    // Map files are kept when a context file was requested. In that case they are
                    // the include files reported in the summary below.
                    if (!keepMapFiles)
                        new File(Communs.getMapFileName(idx)).delete();
                }
            }
            if (!Communs.HlpGenerationFlag) {
                Trace.Log("Help file not generated on user request\n");
            }

            // The whole RTF and bitmap directories are removed only when nothing asked for them to
            // be kept (-k, -x, or a failed HPJ step).
            if (!Communs.KeepTempFiles) {
                try {
                    Communs.gui.updateCurrentAction("Cleanup...");
                    FileUtils.deleteDir(Communs.RtfDir);
                    FileUtils.deleteDir(Communs.BitmapDir);
                }
                catch (IOException e) {
                    System.err.println(e);
                }
            }
            else {
                Trace.Log("\n");
                Trace.Log("Generated RTF directory ("+Communs.RtfDir+") not deleted\n");
                Trace.Log("Generated bitmaps directory ("+Communs.BitmapDir+") not deleted\n");
                Trace.Log("\n");
            }
        }
        // Reported after the files have been closed and cleaned up, because the conversion stops
        // at the next file boundary rather than at once.
        if (stopRequested) {
            Trace.Log("\n");
            Trace.Log("Stopped on user request.\n");
            Trace.Log("\n");
        }

        Trace.Log("\n");
        Trace.Log("Note :\n");
        Trace.Log("  Help file(s) are in in directory "+Communs.DestDir+"\n");
        Trace.Log("  Broken links are reported in "+Communs.BrokenLinksFileName+"\n");
        Trace.Log("  Entire process log is in "+Communs.LogFileName+"\n");

        if (Communs.NoCntFile) {
            Trace.Log("  Content (.cnt) file has not been generated.");
        }
        if (Communs.contextFileName != null) {
            // With extra help files, the summary gives the range of map names from the first to
            // the last suffix.
            if (Communs.HlpFileSuffix > 0) {
                Trace.Log("  Context identifiers include files are named from "
                        + Communs.contextFileName + " to "
                        + Communs.getMapFileName(Communs.HlpFileSuffix) + "\n");
            } else {
                Trace.Log("  Context identifiers include file is "
                        + Communs.contextFileName+"\n");
            }
        }
        Trace.Log("\n");
        Trace.Log("Done.\n");
        Trace.close();

        // In batch or auto-start mode the process ends here. Otherwise control returns to run.
        if (Communs.exitWhenFinished ||
                Communs.autoStartConversion) {
            Communs.Exit(0);
        }
    }

    /**
     * Loop html files, parse them and transform them to RTF
     * @return false if an error occured.
     */
    private boolean Examiner() {
        // Declared outside the loop, so it keeps the last HTML page's output object while later
        // non-HTML files are processed.
        RTFOutputFile out_file = null;
        Analyser analyse = new Analyser();
        // Map file for help file 0. It is replaced by the next file's map each time a new help
        // file starts, and every Analyser call receives the current one.
        TextFile mapIncludeFile = createMapFile(0);
        // Counts the files placed in the current help file. It starts at 1 and goes back to 1
        // whenever a new help file is started.
        int fileCount = 1;
        boolean noError = true;

        // The loop ends on the first conversion error, on a stop request, or when the source has
        // no more files. getNext is called only when the first two checks pass, so no file is
        // consumed needlessly.
        while (noError && !stopRequested && ((currentHtmlSource = htmlSource.getNext()) != null)) {

            /*
             * Instanciate a FileTokenizer object
             * which will scan the input HTML file
             */
            FileTokenizer input = new FileTokenizer(htmlSource.getCurrentUrl());
            // Trace attaches the current file to its messages until it is reset to null at the end
            // of the iteration.
            Trace.setFileInfo(input);
            currentFilePath = input.getCurrentDocumentFullPath();

            // The file name, without surrounding spaces, serves as the contents title for wrapped
            // non-HTML files.
            String currentFileName = input.getCurrentDocumentFileName().trim();

            // Check wether an error occurred during the flux construction (mainly file errors)
            if (input.error())
                continue;

            // The check looks at the path. HTML goes through the Analyser, while every other file
            // is wrapped into an RTF topic by FileWrapper.
            if (MimeTypeHandler.getInstance().isHTML(currentFilePath)) {
                /* Create an RTFOutputFile object.
                 * Upon the instanciation, the file is created with
                 * the given name, and the header is written
                 */
                out_file = new RTFOutputFile(Communs.RtfDir,htmlSource.rtfFileName(currentFilePath)+".rtf");
                // A file whose RTF output cannot be created is skipped through continue, as is an
                // input error above. Neither case counts toward fileCount. Otherwise the Analyser
                // result becomes noError, and false ends the loop.
                if (out_file.error())
                        continue;
                // HTML file: parse it
                noError = analyse.winHelpConversion(input,    // the file we just scanned
                        out_file,
                        Erreurs,
                        Popups,
                        htmlSource,
                        Communs.DestDir,
                        CntFile,
                        blFile,
                        mapIncludeFile); // file that contains ids list
            }
            else {
                // Non-html file: wrap it in an rtf file.
                String page_id = htmlSource.linkName(currentFilePath);
                // Unlike HTML pages, whose titles come from the Analyser, wrapped files get their
                // bare file name as contents title.
                String title = currentFileName;
                // The reference names the help file that receives this page.
                String tocRef = page_id + "@" + Communs.getHlpFileName(Communs.HlpFileSuffix);
                // Wrapped files use the same RTF naming as HTML pages, taken from
                // htmlSource.rtfFileName.
                String rtfName = Communs.RtfDir +
                        File.separator + htmlSource.rtfFileName(currentFilePath)+".rtf";
                // There are three cases. Images are wrapped around the bitmap that the Analyser
                // finds for them. Binary files become a warning page built from the INCONNU kind.
                // Any other file is wrapped as text, and only this last kind gets a contents
                // entry.
                if (MimeTypeHandler.getInstance().isImage(currentFilePath)) {
                    new FileWrapper(FileWrapper.IMAGE,
                            analyse.findBitmap(currentFilePath),
                            rtfName, page_id, true);
                } else if (MimeTypeHandler.getInstance().isBinary(currentFilePath)) {
                    Trace.Log("  This file cannot be viewed with WinHelp :\n", false);
                    Trace.Log("  a warning page will appear instead.\n",false);
                    new FileWrapper(FileWrapper.INCONNU,currentFilePath,
                            rtfName,page_id, true);
                } else {
                    new FileWrapper(currentFilePath,rtfName,page_id, true);
                    if (!Communs.NoCntFile) {
                        // Writes a level-1 contents entry of the form "1 <title>=<page_id>@<help
                        // file name>", pointing at the help file currently being filled.
                        CntFile.writeLine("1 "+title+"="+tocRef);
                    }
                }
            }
            if (out_file != null)
                out_file.close();
            Trace.setFileInfo(null);

            /*
             * Check wether it's time to create a new output file:
             * the current one is full and files remain to be read.
             */
            fileCount++;
            // Example with a limit of 100: after the 100th file, fileCount becomes 101. If the
            // source still has files left, the suffix goes up and the count restarts at 1. The
            // second check stops an empty help file from being started after the last input file.
            if ((fileCount > Communs.MaxHtmlFilesPerHlpFile)
                     && (htmlSource.getCurrentFileNumber() < htmlSource.getTotalNumber())) {

                Communs.HlpFileSuffix++;
                fileCount = 1;

                Trace.Log("\n --> Creating a new HLP file: "+Communs.getHlpFileName(Communs.HlpFileSuffix)+"\n\n");

                // The old map file is closed before the next one is created, because only one map
                // is open at a time.
                mapIncludeFile.close();
                mapIncludeFile = createMapFile(Communs.HlpFileSuffix);
            }
        } // while current file not null

        // Closes the map of the last help file, including after an early stop or error.
        mapIncludeFile.close();
        return noError;
    }

    /**
     * Opens the map file for help file number hlpFilecount and writes its header. The caller then
     * passes the file to the Analyser, which adds one identifier per topic.
     */
    private TextFile createMapFile(int hlpFilecount) {
        TextFile mapFile = new TextFile(Communs.getMapFileName(hlpFilecount), TextFile.MODE_WRITE);
        mapFile.open();
        // write a header
        mapFile.writeLine("/* ----------------------------------------------------------------------");
        mapFile.writeLine(" * This file contains the context identifier of each topic");
        mapFile.writeLine(" * for file "+Communs.getHlpFileName(hlpFilecount));
        mapFile.writeLine(" * HtmlToHlp creates a topic when beginning a new page");
        mapFile.writeLine(" * and for each <a name='...'> tag.");
        mapFile.writeLine(" * ");
        mapFile.writeLine(" * You'll find on every line the original tag or page name.");
        mapFile.writeLine(" * Generated on "+new Date()+".");
        mapFile.writeLine(" * ---------------------------------------------------------------------- */");
        return mapFile;
    }

    /**
     * Reads back every contents line written during conversion and optionally sorts them. It then
     * rewrites the file with the header text first and the entries after it, one per line.
     */
    private void sortCntFile(StringBuffer header, String finalName) {
        Communs.gui.updateCurrentAction("Creating contents file...");
        try {
            QSortVector vec=new QSortVector();
            BufferedReader br=new BufferedReader(new FileReader(finalName));
            String s;
            while ((s=br.readLine())!=null) {
                vec.addElement(s);
            }
            br.close();
            // Sorting needs -9 and is skipped when -0 is given, so the list then stays in the
            // order the files were processed.
            if (Communs.SortCntFile && !Communs.useFileListefinition) {
                Communs.gui.updateCurrentAction("Sorting alphabetically contents file...");
                vec.sort();
            }

            // The file is deleted and reopened without append, so the header and the entries
            // replace everything that was there.
            new File(finalName).delete();
            BufferedWriter out = new BufferedWriter
                (new FileWriter(finalName,false));
            try {
                // The header already ends each line with a newline, so it is written as it is,
                // with no newLine after it.
                out.write(header.toString());
                for (Enumeration en=vec.elements();
                     en.hasMoreElements();
                     ) {
                    String element=(String)en.nextElement();
                    out.write(element);
                    out.newLine();
                }
            } catch (IOException ioe) {
                Trace.Warning("Cannot write the help content file.");
                new File(finalName).delete();
            }
            out.close();
        } catch (FileNotFoundException fnfe) {
            // FileNotFoundException can come only from opening the reader, so at that point the
            // file on disk has not been touched.
            Trace.Warning("Cannot find the help contents file.");
        } catch (IOException ioe) {
            Trace.Warning("Cannot read the help content file..");
        }
    }


    /** Analyse la ligne de commande apres lancement programme */

    private void parseArguments() {
        GetOpt opts = null;
        boolean browseWholeDir = false;

        boolean blfGiven = false;
        boolean logGiven = false;
        String tmpHcwPath = null;

        /* ----------------------------------------------------------------------
         * Option positionnelle sur la ligne de commande
         * ---------------------------------------------------------------------- */
        Communs.setProperty(Communs.SCAN_ALL_DIR,"false");

        try {
            /* La ligne avec les options commencant par ':', ':c' indique que
             * l'on doit faire suivre cette option ('c') d'un argument
             */
            opts = new GetOpt("a:b:c:d:efg:hi:jkl:mn:op:qr:s:t:uvw:xyz12:34567890", arguments,
                              '-');

            /*  Analyse d'options  */
            while (opts.hasMoreArgs()) {
                // Each option's only effect is to set a field in Communs or a local flag. The
                // defaults and checks that depend on several options come after the loop.
                char opt = opts.getNextArg();

                switch (opt) {
                case 'a': {
                    char answer =
                        opts.getOptArg().toUpperCase().charAt(0);
                    // Only the first character counts, case-insensitively: Y gives YES, N gives NO,
                    // anything else leaves TableBorders unchanged. An empty argument makes charAt
                    // throw, which lands in the catch below and exits with 1.
                    if (answer == 'Y' || answer == 'N')
                        Communs.TableBorders =
                            (answer == 'Y' ? Communs.YES :
                             (answer == 'N' ? Communs.NO : Communs.DEFAULT));
                    else
                        System.out.println("Warning : '-a' option: bad argument. Please give 'y' or 'n'. Option ignored");
                }
                    break;
                // Marks the name as given, so that the default broken-links path in DestDir is not
                // applied later.
                case 'b':
                    Communs.BrokenLinksFileName = opts.getOptArg();
                    blfGiven = true;
                    break;
                case 'c':
                    // Kept in a local until after the loop, where it is checked for presence and
                    // existence before being stored in Communs.
                    tmpHcwPath = opts.getOptArg();
                    break;
                case 'd':
                    Communs.DestDir = opts.getOptArg();
                    break;
                case 'e':
                    Communs.nonScrollingArea = false;
                    break;
                case 'f':
                    Communs.sourcePathAndDown = true;
                    break;
                case 'g':
                    Communs.copyrightString = opts.getOptArg();
                    break;
                case 'h': {
                    // Prints the usage file and ends the process, as -v does.
                    TextFile usage = new TextFile(Communs.UsageFileName, TextFile.MODE_READ);
                    String line;
                    if (usage.open()) {
                        while ((line = usage.readLine()) != null)
                            System.out.println(line);
                        usage.close();
                    }
                    Communs.Exit(0);
                }
                    break;
                case 'i':
                    Communs.IndexTitle = opts.getOptArg();
                    break;
                case 'j':
                    Communs.Javadoc = true;
                    break;
                case 'k':
                    Communs.KeepTempFiles = true;
                    break;
                case 'l':
                    Communs.LogFileName = opts.getOptArg();
                    logGiven = true;
                    break;
                case 'm':
                    Communs.AddMissingFiles = false;
                    break;
                case 'n':
                    Communs.HlpFileName = opts.getOptArg();
                    // Example: "-n out/Help.HLP" first loses its extension, case-insensitively,
                    // giving "out/Help". The parent "out" then becomes DestDir and "Help" the
                    // name, overriding an earlier -d.
                    if (Communs.HlpFileName.toUpperCase().endsWith(".HLP"))
                        Communs.HlpFileName = Communs.HlpFileName.substring(0,Communs.HlpFileName.length()-4);
                    {
                        File f = new File(Communs.HlpFileName);
                        if (f.getParent() != null) {
                            Communs.DestDir = f.getParent();
                            Communs.HlpFileName = f.getName();
                        }
                    }
                    break;
                case 'o':
                    Communs.compressionOn = false;
                    break;
                case 'p':
                    Communs.HlpCompilerOptions = opts.getOptArg();
                    break;
                case 'q':
                    browseWholeDir = true;
                    Communs.setProperty(Communs.SCAN_ALL_DIR,"true");
                    break;
                case 'r':
                    // Sets the number of files per help file that Examiner uses to decide when to
                    // start a new one.
                    Communs.MaxHtmlFilesPerHlpFile = opts.getOptNumArg();
                    break;
                case 's':
                    Communs.IconName = opts.getOptArg();
                    break;
                case 't':
                    Communs.HelpTitle = opts.getOptArg();
                    break;
                case 'u':
                    Communs.identifyHTML = true;
                    break;
                case 'v':
                    System.out.println("");
                    System.out.println
                        ("HtmlToHlp version " + Communs.Version);
                    System.out.println("");
                    Communs.Exit(0);
                    break;
                case 'w':
                    Communs.maxTwipsWidth = opts.getOptNumArg();
                    break;
                case 'x':
                    // -x turns off help compilation and forces KeepTempFiles. As a result the RTF,
                    // bitmap, .hpj and map files all stay in place.
                    Communs.HlpGenerationFlag = false;
                    Communs.KeepTempFiles = true;
                    break;
                case 'y':
                    Communs.smartTables = true;
                    break;
                case 'z':
                    Communs.WarningsEnabled = false;
                    break;
                case '0':
                    Communs.useFileListefinition = true;
                    break;
                case '1':
                    Communs.handleFrames = true;
                    break;
                case '2':
                    Communs.contextFileName = opts.getOptArg();
                    break;
                case '3':
                    Communs.TableWarningsEnabled = false;
                    break;
                case '4':
                    Communs.addTitleToIndex = false;
                    break;
                case '5':
                    Communs.executeFileUrls = true;
                    break;
                case '6':
                    Communs.autogenContextIds = false;
                    break;
                case '7':
                    Communs.exitWhenFinished = true;
                    break;
                case '8':
                    Communs.NoCntFile = true;
                    break;
                case '9':
                    Communs.SortCntFile = true;
                    break;
                // Any other character returned by GetOpt is silently ignored.
                default:
                    break;
                }
            }
        }
        catch(Exception e) {
            // Any exception while reading options, such as an empty -a argument, prints the
            // exception with a hint about -h and ends the process with code 1.
            System.err.println(e);
            System.err.println("Try -h option to get help");
            Communs.Exit(1);
        }

        /* Extraire les arguments positionnels */
        {
            // getLastArg is the index of the first positional argument. Example: "-c hcw.exe -n
            // Help docs" gives index 4 in a length-5 array, so exactly one positional remains.
            int  nb_files = arguments.length - opts.getLastArg();
            if (nb_files <= 0) {
                System.err.println("HtmlToHlp: missing directory/file name.");
                Communs.Exit(1);
            }

            if (nb_files > 1) {
                System.err.println("HtmlToHlp: only one directory/file name allowed.");
                Communs.Exit(1);
            }

        }

        {
            // Derive the maximum page width from the configured window size.
            int maxPageWidthinTwips = Communs.maxTwipsWidth;
            // Takes the first value of the WINDOW_SIZE property, multiplies it by
            // PIX_TO_HELP_W_RATIO and truncates it to an int. It then removes 40 and converts the
            // result with PIX_TO_TWIPS.
            String w = OptionsStringConverter.getSizerValue1(
                                Communs.getProperty(Communs.WINDOW_SIZE));
            try {
                maxPageWidthinTwips = (int)(Integer.parseInt(w)*Communs.PIX_TO_HELP_W_RATIO);
                // A zero or negative result, or a value that cannot be parsed, leaves
                // maxTwipsWidth as set by -w or its default. A usable window size overrides -w.
                if (maxPageWidthinTwips > 0) {
                    Communs.maxTwipsWidth = (maxPageWidthinTwips-40) * Communs.PIX_TO_TWIPS;
                }
            }
            catch (Exception e) {}
        }

        // -c is required and must name an existing path. Otherwise the process ends with code 1
        // before any file is touched.
        if (tmpHcwPath == null) {
            System.err.println("You must give the help compiler path with '-c' option");
            Communs.Exit(1);
        } else if (!(new File(tmpHcwPath).exists())) {
            System.err.println("Cannot access help compiler: '"+tmpHcwPath+"'");
            Communs.Exit(1);
        } else {
            Communs.HlpCompilerPath = tmpHcwPath;
        }

        // The single positional argument, which the checks above guarantee exists unless Exit
        // returned.
        String fileToParse = arguments[opts.getLastArg()];

        File f1 = new File(fileToParse);

        // With -q, a file argument is replaced by its directory, or by "." when it has no parent,
        // so the whole directory is scanned.
        if (browseWholeDir && !f1.isDirectory()) {
            // Scanning the whole directory: use the file's parent directory.
            if (f1.getParent() != null)
                fileToParse = f1.getParent();
            else
                fileToParse = ".";
        }

        // Without -d or a path in -n, DestDir defaults to the parent of the argument as typed,
        // even after -q changed fileToParse.
        if (Communs.DestDir.length() == 0) {
            if (f1.getParent() != null)
                Communs.DestDir = f1.getParent();
            else
                Communs.DestDir = ".";
        }

        if (Communs.HlpFileName.length() == 0) {
            System.err.println("HtmlToHlp: no output file name specified. Please give one with -n option");
            Communs.Exit(1);
        }

        // The defaults chain together: HelpTitle falls back to HlpFileName, and IndexTitle falls
        // back to the final HelpTitle.
        if (Communs.HelpTitle.length() == 0)
            Communs.HelpTitle = Communs.HlpFileName;

        // ne sert q'a creer l'index, inutile s'il n'y a pas de creation de .cnt
        if (Communs.IndexTitle.length() == 0)
            Communs.IndexTitle = Communs.HelpTitle;

        // Default log and broken-links paths are built only here, once DestDir has reached its
        // final value.
        if (!logGiven) {
            Communs.LogFileName = Communs.DestDir + File.separator + Communs.DefaultLogFileName;
        }
        if (!blfGiven) {
            Communs.BrokenLinksFileName = Communs.DestDir + File.separator + Communs.DefaultBrokenLinksFileName;
        }

        // Pas de chemin ? on applique le dest dir par defaut
        if (Communs.contextFileName != null &&
            Communs.contextFileName.indexOf(File.separator) == -1) {
            // Only the platform separator is looked for, so a bare name such as "ids.h" becomes
            // DestDir plus the separator plus "ids.h".
            Communs.contextFileName =
                Communs.DestDir + File.separator +
                Communs.contextFileName;
        }

        // Everything above only fills Communs, and the conversion starts from here.
        lancerLaConversion(fileToParse);
    }

    /**
     * Set the arg list and the GUI to report progress to.
     */
    public void setInputData(String[] args, GuiIntf gui) {
        // The GUI is stored statically in Communs, so every progress call in this document reaches
        // this object.
        Communs.gui = gui;
        arguments=args;
    }

    /**
     * Set the arg list, with a minimal GUI.
     */
    public void setInputData(String[] args) {
        // Used for command-line mode. MinimalGui receives the same progress calls as the full GUI.
        Communs.gui = new MinimalGui();
        arguments=args;
    }

    public void run() {
        // Communs is reset before parseArguments writes options into it. stopRequested is cleared
        // so that an earlier stop does not end this run at once.
        Communs.Reset();
        stopRequested = false;

        try {
        parseArguments();

        // Ends the process after a normal conversion on the command line, in batch mode or when the
        // GUI is to close when finished; otherwise only this conversion thread ends.
        Communs.Exit(0);
        }
        catch (Exception e) {
            // Clears the per-file context, so the crash messages that follow are not tied to the
            // file being processed.
            Trace.setFileInfo(null);
            Toolkit.getDefaultToolkit().beep();
            Trace.Log("\nFATAL ERROR : Exception occured during processing:\n");
            Trace.Log("   HtmlToHlp cannot continue safely.\n");
            Trace.Log("   Some temporary files may have not been deleted\n");
            Trace.Log("\n");
            Trace.Log("   Please report the following stack trace to bugs@helpcompiler.example :\n");
            Trace.Log("\n");
            try {
            PrintStream err = System.err;
            PrintStream out = System.out;
            // stdout and stderr are redirected to a file so printStackTrace output can be replayed
            // into the log. Both are restored before the replay.
            PrintStream pw = new PrintStream(new FileOutputStream("stackDump.txt"));
            System.setErr(pw);
            System.setOut(pw);
            // The trace goes into stackDump.txt, because both standard streams point to that file
            // at this moment.
            e.printStackTrace();
            pw.close();
            System.setOut(out);
            System.setErr(err);

            // Copies the dump line by line into the log, then adds version details and deletes the
            // temporary dump file.
            TextFile t = new TextFile("stackDump.txt", TextFile.MODE_READ);
            String s;
            if (t.open()) {
                while ((s=t.readLine())!=null) {
                    Trace.Log(s+"\n");
                }
                t.close();
                Trace.Log("\n");
                Trace.Log("HtmlToHlp "+Communs.NumVersion+", "+
                          "Java "+System.getProperty("java.version")+", "+ System.getProperty("java.vendor")+"\n");
                Trace.Log("\n");
                new File("stackDump.txt").delete();

                Trace.Log("If possible, attach the following file to your mail :\n"
                          + "   "+ currentFilePath +"\n");
            }
            }
            catch (IOException es) {
                // When the dump file cannot be created or opened, only this message is printed and
                // the stack trace is not logged.
                System.err.println("Cannot create stackDump.txt file.");
            }
            Trace.Log("\nAborted.\n");
            // Exit code 2 marks a crash, while 1 is used for bad options or missing directories.
            Communs.Exit(2);
        }
    }

    public void stopPlease() {
        // Only sets the flag. The file being converted is finished first, and the Examiner loop
        // ends before taking the next one.
        stopRequested = true;
        Trace.Log("Stopping, please wait for the end of current action, or click 'ABORT' (some temporary files may not be deleted ater abort).\n");
    }
    /*-------------------------- Point d'entree --------------------------------*/
    public static void main(String[] args) {
            // Communs is initialised before any mode is chosen, because all three paths read its
            // fields.
            Communs.initialize("HtmlToHlp.jar");

            if (args.length == 2 && args[0].toLowerCase().equals("-batch")) {
                new Gui(args[1], true);
            } else if (args.length <= 1) { // GUI
                String file = args.length > 0 ? args[0] : null;
                new Gui(file,false);
            } else { // command line
                Communs.commandLineMode = true;
                HtmlToHlp h = new HtmlToHlp();
                h.setInputData(args);
                // run is called directly rather than through start, so the conversion runs to
                // completion on the main thread.
                h.run();
                Communs.Exit(0);
            }
    }

};
