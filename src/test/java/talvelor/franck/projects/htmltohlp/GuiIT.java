/*
 * Each test runs the whole program in this JVM through Screen and uses it with the mouse, then
 * checks the files it writes and the exits it records. Screen.launch runs HtmlToHlp.main on its
 * own thread, and Screen.accept clicks "I Agree" and returns the main window. Before each test the
 * setup file, the recorded opens and the exits are cleared, and two linked pages are written under
 * a new temporary folder. After each test every window is disposed, so a later test only finds its
 * own windows. trapExits must run first, because until it does a System.exit from the program
 * would end the test JVM.
 */
package talvelor.franck.projects.htmltohlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talvelor.franck.projects.htmltohlp.Fixtures.HCW;
import static talvelor.franck.projects.htmltohlp.Fixtures.page;
import static talvelor.franck.projects.htmltohlp.Fixtures.read;
import static talvelor.franck.projects.htmltohlp.Fixtures.write;
import static talvelor.franck.projects.htmltohlp.Screen.accept;
import static talvelor.franck.projects.htmltohlp.Screen.await;
import static talvelor.franck.projects.htmltohlp.Screen.button;
import static talvelor.franck.projects.htmltohlp.Screen.click;
import static talvelor.franck.projects.htmltohlp.Screen.exits;
import static talvelor.franck.projects.htmltohlp.Screen.find;
import static talvelor.franck.projects.htmltohlp.Screen.launch;
import static talvelor.franck.projects.htmltohlp.Screen.option;
import static talvelor.franck.projects.htmltohlp.Screen.showing;
import static talvelor.franck.projects.htmltohlp.Screen.valueAfter;
import static talvelor.franck.projects.htmltohlp.Screen.window;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import talvelor.franck.projects.htmltohlp.ui.SampleHelpWindow;
import talvelor.franck.tools.awt.ColorPickerPanel;
import talvelor.franck.tools.awt.Icone;
import talvelor.franck.tools.awt.options.ColorOption;
import talvelor.franck.tools.awt.options.TextFieldOption;
import talvelor.franck.tools.awt.options.TextFilePanel;
import talvelor.franck.projects.htmltohlp.ui.SizerOption;
import talvelor.franck.tools.rtfconv.Communs;

/**
 * The GUI jobs, driven with the mouse as a user does: each test starts the program as
 * java -jar HtmlToHlp.jar [args] would, on a new user's setup, and accepts the license first.
 */
public class GuiIT
{
	/**
	 * Deleted before each test, so the license is asked again and no compiler path or default is
	 * carried over from an earlier test.
	 */
	static final File SETUP = new File("target/data/HtmlToHlp.setup");
	// Recorded by the xdg-open of target/test-bin, which the RUNDLL32 stand-in calls (see pom.xml).
	static final File OPENED = new File("target/test-bin/opened.txt");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * site holds the pages to convert and out receives Help.hlp and the files that go with it.
	 */
	File site, out;

	@BeforeClass
	public static void trapExits() throws Exception
	{
		// Sets up the Robot and the SecurityManager that turns each System.exit into an entry of
		// exits.
		Screen.trapExits();
		// The script appends its arguments, joined by spaces, as one line of OPENED; it must be
		// executable to be run as a command.
		write(new File("target/test-bin/xdg-open"), "#!/bin/sh\nprintf '%s\\n' \"$*\" >> " + OPENED.getAbsolutePath() + "\n")
			.setExecutable(true);
	}

	@SuppressWarnings("removal")
	@AfterClass
	public static void releaseExits()
	{
		// Removes the trap so that exits after this class are no longer recorded.
		System.setSecurityManager(null);
	}

	@Before
	public void setUp() throws Exception
	{
		// Cleared so that exits.get(0) is the status of this test's run.
		exits.clear();
		SETUP.delete();
		// Deleted so that await(OPENED::exists) only succeeds on an open made by this test.
		OPENED.delete();
		// A static field, so a value set during one test would otherwise carry over into the next
		// test in this JVM.
		Communs.autoStartConversion = false;
		site = new File(tmp.getRoot(), "site");
		out = new File(tmp.getRoot(), "out");
		out.mkdirs();
		// index.html and sub/page2.html link to each other, so a conversion starting at index
		// finds exactly 2 files, as G2 checks.
		write(new File(site, "index.html"), page("Home", "<a href=\"sub/page2.html\">next</a>"));
		write(new File(site, "sub/page2.html"), page("Second", "<a href=\"../index.html\">back</a>"));
	}

	@After
	public void tearDown() throws Exception
	{
		// Also joins the launched threads, so a start that is still running can't open a window
		// during the next test.
		Screen.closeAll();
	}

	/** The setup a user made earlier: the compiler path given in the Setup dialog. */
	void setupCompiler(String compiler) throws Exception
	{
		// The setup holds no AGREE_TERMS_OF_USE line, so the license is still asked;
		// OPEN_LAST_FILE=true is what makes G3's plain restart reopen mine.h2h.
		write(SETUP, "#ID@:SETUP_OPTIONS\nCOMPILER_PATH=\"" + compiler + "\"\nCOMPILER_OPTIONS=\"/C /E /R\"\nOPEN_LAST_FILE=true\n");
	}

	/** A parameter file converting the site to out/Help.hlp, with more lines for its groups. */
	File parameters(String name, String more, String window) throws Exception
	{
		// more and window are written as raw lines under their group headers, so each must end
		// with a newline; G7 for instance passes "EXCLUDED_FILES=\"...|\"\n".
		return write(new File(tmp.getRoot(), name), "#ID@:MAIN_OPTIONS\nSCAN_ALL_DIR=false\nSTART_PATH=\""
			+ new File(site, "index.html") + "\"\nHELP_FILE_NAME=\"" + new File(out, "Help.hlp") + "\"\n"
			+ "#ID@:MORE_OPTIONS\n" + more + "#ID@:WINDOW_OPTIONS\n" + window);
	}

	TextArea statusArea()
	{
		// The first TextArea of the main window, searched depth first.
		return find(TextArea.class, Screen.mainWindow());
	}

	void awaitIdle()
	{
		// The end of a conversion is taken as both the START ! button showing and the activity
		// reading "Idle.".
		await(() -> button("START !").isShowing() && valueAfter("Activity :").equals("Idle."), "end of conversion");
	}

	// G1
	@Test
	public void agreementIsRememberedOrEndsTheProgram() throws Exception
	{
		// Each launch returns the thread that runs main.
		Thread main = launch();
		accept();
		click(button("Exit"));
		await(() -> !exits.isEmpty(), "exit");
		assertEquals(0, (int) exits.get(0));
		assertTrue(read(SETUP).contains("AGREE_TERMS_OF_USE=\"yes\""));

		// Accepted once: the next start goes straight to the main window.
		main = launch();
		main.join(30000);
		assertFalse(main.isAlive() || showing("License Agreement"));
		Screen.closeAll();

		// Without the setup the license is asked again; refusing it exits and writes no setup
		// file.
		SETUP.delete();
		exits.clear();
		launch();
		window("License Agreement");
		click(button("I Do Not Agree"));
		await(() -> !exits.isEmpty(), "exit");
		assertFalse(SETUP.exists());
	}

	// G2
	@Test
	public void startConvertsWithProgressAndStopThenAbortEndIt() throws Exception
	{
		setupCompiler(HCW);
		launch();
		Frame frame = accept();
		((TextFilePanel) option("START_PATH")).setText(new File(site, "index.html").getPath());
		((TextFilePanel) option("HELP_FILE_NAME")).setText(new File(out, "Help.hlp").getPath());
		click(button("START !"));
		awaitIdle();
		assertTrue(statusArea().getText(), statusArea().getText().endsWith("Done.\n"));
		// The two linked pages of setUp.
		assertEquals("2", valueAfter("Files found :"));
		assertEquals("2", valueAfter("Files processed :"));
		assertTrue(frame.getTitle().endsWith("(100%)"));
		// The help file holds the title of the linked page, "Second".
		assertTrue(read(new File(out, "Help.hlp")).contains("$ Second"));

		// Many pages and a compiler that takes its time: STOP ends the pages early, ABORT the rest.
		String table = "<table border=1>" + "<tr><td>a <b>bold</b> cell</td><td>another cell</td></tr>\n".repeat(100) + "</table>";
		for (int idx = 0; idx < 3000; idx++)
			write(new File(site, "p" + idx + ".html"), page("P" + idx, table));
		File slow = write(new File(tmp.getRoot(), "slowhcw"), "#!/bin/sh\nsleep 20\n");
		slow.setExecutable(true);
		// The earlier run's windows are disposed first, so window lookups find only the new main
		// window.
		Screen.closeAll();
		setupCompiler(slow.getPath());
		launch();
		accept();
		((TextFilePanel) option("START_PATH")).setText(new File(site, "p0.html").getPath());
		((TextFilePanel) option("HELP_FILE_NAME")).setText(new File(out, "Big.hlp").getPath());
		click(button("START !"));
		// STOP is only clicked once at least one page has been processed, so it falls during the
		// page conversion.
		await(() -> Integer.parseInt(valueAfter("Files processed :")) > 0, "first files");
		click(button("STOP"));
		// "Command line" in the status marks the start of the compiler, which comes after STOP.
		await(() -> statusArea().getText().contains("Command line"), "compiler start");
		// Fewer pages processed than found shows that STOP ended the page conversion early.
		assertTrue(valueAfter("Files processed :") + " " + statusArea().getText(), Integer.parseInt(valueAfter("Files processed :")) < Integer.parseInt(valueAfter("Files found :")));
		click(button("ABORT"));
		awaitIdle();
		assertTrue(statusArea().getText().endsWith("Aborted.\n"));
	}

	// G3
	@Test
	public void parameterFilesAreSavedLoadedAndReopened() throws Exception
	{
		setupCompiler(HCW);
		File h2h = parameters("mine.h2h", "", "");
		// The parameter file is given as the program's argument.
		launch(h2h.getPath());
		Frame frame = accept();
		assertEquals("HtmlToHlp 0.99h - mine.h2h", frame.getTitle());
		// The field holds the value read from the file.
		assertEquals(new File(out, "Help.hlp").getPath(), option("HELP_FILE_NAME").getStringValue());

		((TextFieldOption) option("WINDOW_TITLE")).setText("Saved title");
		click(button("Save"));
		assertTrue(read(h2h).contains("WINDOW_TITLE=\"Saved title\""));

		// Unsaved edits: New asks first, and Cancel keeps them.
		((TextFieldOption) option("WINDOW_TITLE")).setText("Unsaved title");
		click(button("New"));
		// New with unsaved edits asks first.
		click(button(window("Save current edits"), "Cancel"));
		assertEquals("Unsaved title", option("WINDOW_TITLE").getStringValue());

		// The current file is opened again at the next start.
		click(button("Exit"));
		// No exits without saving, so the file keeps "Saved title".
		click(button(window("Save current edits"), "No"));
		await(() -> !exits.isEmpty(), "exit");
		Screen.closeAll();
		// No argument: join waits until main returns, and the file is reopened through
		// OPEN_LAST_FILE in the setup.
		launch().join(30000);
		assertEquals("HtmlToHlp 0.99h - mine.h2h", Screen.mainWindow().getTitle());
		assertEquals("Saved title", option("WINDOW_TITLE").getStringValue());
		// With no unsaved edits, New asks nothing.
		click(button("New"));
		await(() -> Screen.mainWindow().getTitle().equals("HtmlToHlp 0.99h - noname.h2h"), "new file");
		assertEquals("", option("HELP_FILE_NAME").getStringValue());
	}

	// G4
	@Test
	public void conversionOptionsAreCheckedAndKeptAsDefaults() throws Exception
	{
		setupCompiler(HCW);
		launch(parameters("o.h2h", "", "").getPath());
		accept();
		click(button("Conversion..."));
		Window dialog = window("Conversion options");
		TextFieldOption max = (TextFieldOption) option("HTML_PER_HLP");
		// Not a number: OK shows "Number format error" and leaves the dialog open.
		max.setText("abc");
		click(button(dialog, "OK"));
		click(button(window("Number format error"), "OK"));
		assertTrue(dialog.isShowing());

		max.setText("2");
		// Make default writes into the setup file and not into o.h2h; Restore default then reads 2
		// back from it.
		click(button(dialog, "Make default"));
		assertTrue(read(SETUP).contains("HTML_PER_HLP=\"2\""));
		max.setText("9");
		click(button(dialog, "Restore default"));
		assertEquals("2", max.getText());

		// The log and broken links files in other places: links are still followed
		click(Screen.labelled(Checkbox.class, "Put these files in the generated help file directory"));
		((TextFilePanel) option("LOG_FILE")).setText(new File(tmp.getRoot(), "my.log").getPath());
		((TextFilePanel) option("LINKS_FILE")).setText(new File(tmp.getRoot(), "links.txt").getPath());
		click(button(dialog, "OK"));
		await(() -> !dialog.isShowing(), "dialog closed");
		click(button("START !"));
		awaitIdle();
		// The page linked from index is still converted, and the log at its chosen place gets
		// "Done.".
		assertTrue(read(new File(out, "Help.hlp")).contains("$ Second"));
		assertTrue(read(new File(tmp.getRoot(), "my.log")).contains("Done."));
	}

	// G5
	@Test
	public void setupDialogChecksAndSavesTheCompiler() throws Exception
	{
		launch();
		accept();
		click(button("HtmlToHlp Setup..."));
		Window dialog = window("HtmlToHlp setup");
		TextFilePanel compiler = (TextFilePanel) option("COMPILER_PATH");
		// An empty compiler path: OK shows "Missing data" and the dialog stays open.
		compiler.setText("");
		click(button(dialog, "OK"));
		click(button(window("Missing data"), "OK"));
		compiler.setText(HCW);
		click(button(dialog, "OK"));
		await(() -> !dialog.isShowing(), "dialog closed");
		// The valid path closes the dialog and is saved into the setup file.
		assertTrue(read(SETUP).contains("COMPILER_PATH=\"" + HCW + "\""));
	}

	// G6
	@Test
	public void helpWindowParametersReachTheProjectFile() throws Exception
	{
		setupCompiler(HCW);
		// KEEP_FILES=true goes under MORE_OPTIONS; the test later reads Help.hpj and
		// Rtf/PAGE_000000.rtf from out.
		launch(parameters("w.h2h", "KEEP_FILES=true\n", "").getPath());
		accept();
		click(button("Help Window Parameters..."));
		Window dialog = window("Help Window Parameters");
		// With no size stored yet, the sample window keeps the size it was built with
		for (Window w : Window.getWindows())
			if (w instanceof SampleHelpWindow && w.isDisplayable())
				assertEquals(new java.awt.Dimension(320, 200), w.getSize());
		((SizerOption) option("WINDOW_POSITION")).setText("100;50");
		((SizerOption) option("WINDOW_SIZE")).setText("640;480");
		// labelled waits until the converted text shows: 15 twips a pixel, so 100;50 gives
		// 1500,750 and 640;480 gives 9600 x 7200.
		assertEquals("In twips : 1500,750 - 9600 x 7200", Screen.labelled(java.awt.Label.class, "In twips : 1500,750 - 9600 x 7200").getText());
		click(Screen.labelled(Checkbox.class, "Print"));
		((TextFieldOption) option("NORMAL_FONT_NAME")).setText("Verdana");
		click(button(dialog, "Show Sample Window"));
		window("Sample Help Window");

		ColorOption background = (ColorOption) option("WINDOW_BACKGROUND");
		click(button(background, "Choose..."));
		Window chooser = window("Color Chooser");
		// A click inside the picker panel picks a colour; the test only requires it to differ from
		// white and to reach the sample window.
		click(find(ColorPickerPanel.class, chooser), 100, 30);
		click(button(chooser, "OK"));
		Color picked = background.getColor();
		assertFalse(picked.equals(Color.white));
		assertEquals(picked, ((SampleHelpWindow) window("Sample Help Window")).getWindowComponent().getBackground());
		click(button(dialog, "OK"));
		await(() -> !showing("Help Window Parameters"), "dialog closed");

		click(button("START !"));
		awaitIdle();
		// The .hpj coordinates are on a 1024-unit scale of the screen, truncated by the casts: on
		// a 1280 x 1024 screen, ratioW is 0.8, so x 100 gives 80 and width 640 gives 512, while y
		// and height stay 50 and 480.
		float ratioW = 1024f / Toolkit.getDefaultToolkit().getScreenSize().width;
		float ratioH = 1024f / Toolkit.getDefaultToolkit().getScreenSize().height;
		String hpj = read(new File(out, "Help.hpj"));
		assertTrue(hpj, hpj.contains("main=\"Help\",(" + (int) (100 * ratioW) + "," + (int) (50 * ratioH) + ","
			+ (int) (640 * ratioW) + "," + (int) (480 * ratioH) + ")," + (52236 + 0x2000) + ",(" + picked.getRed() + ", "
			+ picked.getGreen() + ", " + picked.getBlue() + "),(255, 255, 255)") && hpj.contains("DEFFONT=Verdana,"));
		// The first RTF page uses the chosen normal font in its font table.
		assertTrue(read(new File(out, "Rtf/PAGE_000000.rtf")).contains("{\\f0\\fswiss Verdana;}"));
	}

	// G7
	@Test
	public void excludedFilesAreNotConverted() throws Exception
	{
		setupCompiler(HCW);
		String excluded = new File(site, "sub/page2.html").getPath();
		// The exclusion list is stored as paths, each ending with "|".
		launch(parameters("x.h2h", "KEEP_FILES=true\n", "EXCLUDED_FILES=\"" + excluded + "|\"\n").getPath());
		accept();
		click(button("Exclude Files..."));
		Window dialog = window("Exclusion list");
		List files = find(List.class, dialog);
		assertEquals(excluded, files.getItem(0));
		// Cancel puts back the entry that was removed
		click(files, 20, 8);
		click(button(dialog, "Remove"));
		assertEquals(0, files.getItemCount());
		// Cancel drops the removal; the dialog opened again still shows the entry.
		click(button(dialog, "Cancel"));
		click(button("Exclude Files..."));
		assertEquals(excluded, find(List.class, window("Exclusion list")).getItem(0));
		click(button(dialog, "OK"));

		click(button("START !"));
		awaitIdle();
		// The excluded page is not converted, its link is listed as broken, and only one RTF page
		// is written.
		assertFalse(read(new File(out, "Help.hlp")).contains("$ Second"));
		assertTrue(read(new File(out, "BrokenLinks.txt")).contains("sub/page2.html"));
		assertFalse(new File(out, "Rtf/PAGE_000001.rtf").exists());
	}

	// G8
	@Test
	public void fileListIsOpenedForEditing() throws Exception
	{
		launch();
		accept();
		// The check box makes the list file the one the Edit button opens.
		click(Screen.labelled(Checkbox.class, "Use an HTML file list :"));
		File list = write(new File(tmp.getRoot(), "my list.txt"), "index.html\n");
		((TextFilePanel) option("START_LIST")).setText(list.getPath());
		click(button("Edit"));
		await(OPENED::exists, "editor");
		assertEquals(list.getPath() + "\n", read(OPENED));
	}

	// G9
	@Test
	public void aboutOpensLinksAndShowsTheLicense() throws Exception
	{
		launch();
		accept();
		click(button("About..."));
		Window about = window("About HtmlToHlp");
		click(find(Icone.class, about), 30, 171);
		await(OPENED::exists, "browser");
		assertEquals("http://www.htmltohlp.example/javadoc\n", read(OPENED));
		click(button(about, "Terms of Use..."));
		// Terms of Use shows the license dialog again; accept closes it and waits for the main
		// window.
		accept();
		click(button(about, "Close"));
		await(() -> !about.isShowing(), "about closed");
	}

	// G10
	@Test
	public void exitAsksBeforeLosingEditsAndCanCloseAfterConversion() throws Exception
	{
		setupCompiler(HCW);
		launch();
		accept();
		((TextFieldOption) option("WINDOW_TITLE")).setText("edited");
		click(button("Exit"));
		// Cancel keeps the program running with no exit recorded.
		click(button(window("Save current edits"), "Cancel"));
		assertTrue(exits.isEmpty() && Screen.mainWindow().isShowing());
		click(button("Exit"));
		click(button(window("Save current edits"), "No"));
		await(() -> !exits.isEmpty(), "exit");
		Screen.closeAll();

		// Cleared so that exits.get(0) below is the second run's status.
		exits.clear();
		File h2h = parameters("c.h2h", "", "");
		launch(h2h.getPath());
		// The first run's accept wrote the agreement into the setup, so the main window comes with
		// no license dialog.
		Screen.mainWindow();
		click(Screen.labelled(Checkbox.class, "Close program when conversion is finished"));
		click(button("START !"));
		// The changed check box counts as an unsaved edit; Yes writes it into c.h2h, as the last
		// assertion checks.
		click(button(window("Save current edits"), "Yes"));
		await(() -> !exits.isEmpty(), "exit");
		// The check box makes the program exit with status 0 once the conversion ends.
		assertEquals(0, (int) exits.get(0));
		assertTrue(read(new File(out, "Help.hlp")).contains("$ Second"));
		assertTrue(read(h2h).contains("EXIT_WHEN_FINISHED=true"));
	}

	// B1
	@Test
	public void batchConvertsAndExits() throws Exception
	{
		setupCompiler(HCW);
		// With -batch, the conversion runs once the license is accepted, with no click on START !,
		// and the program then exits with status 0.
		launch("-batch", parameters("b.h2h", "", "").getPath());
		accept();
		await(() -> !exits.isEmpty(), "exit");
		assertEquals(0, (int) exits.get(0));
		assertTrue(read(new File(out, "Help.hlp")).contains("$ Second"));
	}
}
