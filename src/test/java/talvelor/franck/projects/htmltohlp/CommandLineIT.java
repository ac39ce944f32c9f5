package talvelor.franck.projects.htmltohlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talvelor.franck.projects.htmltohlp.Fixtures.HCW;
import static talvelor.franck.projects.htmltohlp.Fixtures.page;
import static talvelor.franck.projects.htmltohlp.Fixtures.read;
import static talvelor.franck.projects.htmltohlp.Fixtures.run;
import static talvelor.franck.projects.htmltohlp.Fixtures.write;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line jobs, run as a user runs them: java -jar HtmlToHlp.jar options start. */
public class CommandLineIT
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File site, out;

	@Before
	public void setUp()
	{
		site = new File(tmp.getRoot(), "site");
		out = new File(tmp.getRoot(), "out");
		out.mkdirs();
	}

	String hlp(String name)
	{
		return new File(out, name).getPath();
	}

	Fixtures.Run convert(String... args) throws Exception
	{
		String[] all = new String[args.length + 2];
		all[0] = "-c";
		all[1] = HCW;
		System.arraycopy(args, 0, all, 2, args.length);
		Fixtures.Run run = run(tmp.getRoot(), all);
		assertEquals(run.output, 0, run.exit);
		return run;
	}

	// C1: from the first page, local links are followed (the site is named by an absolute path)
	@Test(timeout = 120000)
	public void convertsSiteFollowingLinksThenCompiles() throws Exception
	{
		File index = write(new File(site, "index.html"), page("Home",
			"<a href=\"sub/page2.html\">next</a> <a href=\"missing.html\">lost</a>"));
		write(new File(site, "sub/page2.html"), page("Second page", "<a href=\"../index.html\">back</a>"));

		convert("-n", hlp("Help.hlp"), index.getPath());

		String help = read(new File(out, "Help.hlp"));
		assertTrue(help, help.startsWith("Help\n# PAGE_000000\n$ Home\n# PAGE_000001\n$ Second page\n"));
		assertTrue(read(new File(out, "BrokenLinks.txt")).contains("missing.html"));
		assertTrue(read(new File(out, "Help.cnt")).contains("1 Second page=PAGE_000001@Help.hlp"));
		assertTrue(read(new File(out, "HtmlToHlp.log")).contains("Done."));
		assertFalse(new File(out, "Rtf").exists());
		assertFalse(new File(out, "Help.hpj").exists());

		// -k keeps the temporary files; -x keeps them and does not run the compiler
		convert("-n", hlp("Kept.hlp"), "-k", index.getPath());
		assertTrue(new File(out, "Kept.hlp").exists());
		assertTrue(new File(out, "Rtf/PAGE_000001.rtf").exists());
		convert("-n", hlp("Raw.hlp"), "-x", index.getPath());
		assertFalse(new File(out, "Raw.hlp").exists());
		assertTrue(new File(out, "Raw.hpj").exists());
		assertTrue(new File(out, "Raw_map.h").exists());

		// A compiler that fails after much output: the error is logged and the temporary files stay
		// for a retry.
		File failing = write(new File(tmp.getRoot(), "failing"), "#!/bin/sh\nhead -c 300000 /dev/zero\nexit 3\n");
		failing.setExecutable(true);
		Fixtures.Run r = run(tmp.getRoot(), "-c", failing.getPath(), "-n", hlp("Failed.hlp"), index.getPath());
		assertTrue(r.output, r.output.contains("WinHelp compiler returns an error code (3)"));
		assertTrue(new File(out, "Failed.hpj").exists());

		// The project template: a keyword twice on a line, with a shorter value, is expanded twice.
		File template = write(new File(tmp.getRoot(), "t.hpj"), "TITLE=:TITRE: - :TITRE:\n");
		Expandeur expandeur = new Expandeur(template.getPath(), hlp("t.out"));
		expandeur.addKeyword("TITRE", Expandeur.VALUE_STRING, "H");
		assertTrue(expandeur.doExpand());
		assertEquals("TITLE=H - H\n", read(new File(out, "t.out")));
	}

	// C2: a whole directory tree; -f keeps to the start path, -m follows no link
	@Test
	public void convertsDirectoryTree() throws Exception
	{
		write(new File(site, "index.html"), page("Home", "<a href=\"../outside.html\">out</a>"));
		write(new File(site, "a/b/deep.html"), page("Deep", "<a href=\"../../../outside.html\">out</a>"));
		write(new File(tmp.getRoot(), "outside.html"), page("Outside", "text"));

		convert("-n", hlp("Tree.hlp"), "-q", "-f", site.getPath());
		String help = read(new File(out, "Tree.hlp"));
		assertTrue(help, help.contains("$ Deep") && help.contains("$ Home"));
		assertFalse(help.contains("$ Outside"));

		convert("-n", hlp("Linked.hlp"), "-q", site.getPath());
		assertTrue(read(new File(out, "Linked.hlp")).contains("$ Outside"));

		convert("-n", hlp("Single.hlp"), "-m", new File(site, "index.html").getPath());
		help = read(new File(out, "Single.hlp"));
		assertTrue(help.contains("$ Home") && !help.contains("$ Outside"));
	}

	// C2, C3: -f from a page (or a list without DIRECTORY=) keeps to its folder; a "Class " title,
	// a nested table's cell (-y) and a Latin-1 text file keep their text
	@Test
	public void keepsToStartFolderAndKeepsText() throws Exception
	{
		File one = write(new File(site, "sub/one.html"), page("Class Rake",
			"<a href=\"two.html\">2</a> <a href=\"notes.txt\">n</a>"
			+ "<table><tr><td>Cell C<table><tr><td>Inner D</td></tr></table></td></tr></table>"
			+ "<p>It&#8217;s &#233;t&#233; &amp; fish &</p>"));
		write(new File(site, "sub/two.html"), page("Two &#65;", "<a href=\"../up.html\">up</a>"));
		write(new File(site, "up.html"), page("Up", "up"));
		write(new File(site, "sub/notes.txt"), "caf\u00e9\n");
		File list = write(new File(site, "sub/list.txt"), "one.html\n");

		convert("-n", hlp("F.hlp"), "-f", "-y", "-k", one.getPath());
		String help = read(new File(out, "F.hlp"));
		assertTrue(help, help.contains("$ Two") && !help.contains("$ Up"));
		assertTrue(read(new File(out, "BrokenLinks.txt")).contains("../up.html"));
		String rtf = read(new File(out, "Rtf/PAGE_000000.rtf"));
		assertFalse(rtf, rtf.contains("footnote Rake}") || rtf.contains("footnote ;Rake}"));
		assertTrue(rtf, rtf.matches("(?s).*Cell C\\\\cell.*Inner D\\\\cell.*"));
		assertTrue(rtf, rtf.contains("It&#8217;s \\'e9t\\'e9 \\'26 fish &\\par"));
		assertTrue(read(new File(out, "F.cnt")).contains("1 Two A=PAGE_000001@F.hlp"));
		assertTrue(read(new File(out, "Rtf/PAGE_000002.rtf")).contains("caf\\'e9\\par"));

		convert("-n", hlp("L.hlp"), "-f", "-0", list.getPath());
		help = read(new File(out, "L.hlp"));
		assertTrue(help, help.contains("$ Two") && !help.contains("$ Up"));
	}

	// C3: the files named in an HTML file list, in the list's order
	@Test
	public void convertsFileList() throws Exception
	{
		write(new File(site, "one.html"), page("One", "1"));
		write(new File(site, "two.html"), page("Two", "2"));
		write(new File(site, "all/three.html"), page("Three", "3"));
		write(new File(site, "all/sub/four.html"), page("Four", "4"));
		File list = write(new File(tmp.getRoot(), "list.txt"), "# two.html\n"
			+ "DIRECTORY=" + site.getPath() + "\ntwo.html\none.html\nmissing.html\n"
			+ "DIRECTORY=" + site.getPath() + "/all\n*/*\n");

		convert("-n", hlp("List.hlp"), "-0", list.getPath());

		String help = read(new File(out, "List.hlp"));
		assertTrue(help, help.matches("(?s).*\\$ Two.*\\$ One.*\\$ Three.*\\$ Four.*"));
	}

	// C4: -r splits the output into several help files, linked across files
	@Test
	public void splitsIntoSeveralHelpFiles() throws Exception
	{
		File index = write(new File(site, "a.html"), page("A", "<a href=\"b.html\">b</a> <a href=\"c.txt\">c</a>"));
		write(new File(site, "b.html"), page("B", "<a href=\"a.html\">a</a>"));
		write(new File(site, "c.txt"), "text\n");

		convert("-n", hlp("S.hlp"), "-r", "1", "-k", index.getPath());

		assertTrue(read(new File(out, "Rtf/PAGE_000000.rtf")).contains("{\\v *PAGE_000001@S.1.hlp}"));
		assertTrue(read(new File(out, "Rtf/PAGE_000001.rtf")).contains("{\\v *PAGE_000000@S.hlp}"));
		assertTrue(read(new File(out, "S.1.hpj")).contains("Rtf/PAGE_000001.rtf"));
		assertTrue(read(new File(out, "S.2.hlp")).contains("# PAGE_000002"));
		String cnt = read(new File(out, "S.cnt"));
		assertTrue(cnt, cnt.contains(":Index S=S.hlp\n:Index S=S.1.hlp\n:Index S=S.2.hlp\n1 "));
		assertFalse(cnt.contains("S.3.hlp"));
		assertTrue(cnt.contains("1 B=PAGE_000001@S.1.hlp") && cnt.contains("1 c.txt=PAGE_000002@S.2.hlp"));
	}

	// C5: context IDs in the map file, and the HtmlToHlp extensions
	@Test
	public void writesContextIdsAndHandlesExtensions() throws Exception
	{
		File index = write(new File(site, "ext.html"), page("Ext",
			"<a name=\"here\">here</a>\n"
			+ "<HTML action=\"PREFIX-CONTEXT-ID\" value=\"100\"><!-- MY_PAGE --></HTML>\n"
			+ "<HTML action=\"DEFINE-CONTEXT-ID\"><!-- MY_TOPIC --></HTML>\n"
			+ "<HTML action=\"INDEX-ENTRY\"><!-- my keyword --></HTML>\n"
			+ "<HTML action=\"RAW-RTF\"><!-- {\\qc raw} --></HTML>\n"
			+ "<HTML action=\"POPUP\" label=\"more\">popup text</HTML> end"));

		convert("-n", hlp("Ext.hlp"), "-2", "ids.h", "-k", index.getPath());

		String map = read(new File(out, "ids.h"));
		assertTrue(map, map.contains("#define PAGE_000000 0 ")
			&& map.contains("#define PAGE_000000_here 1 ")
			&& map.contains("#define MY_PAGE 100 ") && map.contains("#define MY_TOPIC 101 "));
		String rtf = read(new File(out, "Rtf/PAGE_000000.rtf"));
		assertTrue(rtf, rtf.contains("K{\\footnote ;my keyword}") && rtf.contains("{\\qc raw}")
			&& rtf.contains("{\\cf1 {\\ul more}{\\v *POPUP_TOPIC_0}}"));
		assertTrue(read(new File(out, "Rtf/Popups.rtf")).contains("popup text"));
		assertTrue(read(new File(out, "Ext.hlp")).contains("# MY_PAGE\n# MY_TOPIC\n"));

		// -6: only the IDs that the pages define
		convert("-n", hlp("Six.hlp"), "-2", "six.h", "-6", index.getPath());
		map = read(new File(out, "six.h"));
		assertTrue(map, map.contains("#define MY_PAGE 100 ") && !map.contains("PAGE_000000"));
	}

	// C6: pictures become numbered BMP files, scaled and with transparency removed
	@Test
	public void convertsImagesToBitmaps() throws Exception
	{
		BufferedImage image = new BufferedImage(10, 4, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 4; y++)
				image.setRGB(x, y, x < 5 ? 0xFFFF0000 : 0);
		site.mkdirs();
		ImageIO.write(image, "png", new File(site, "pic.png"));
		write(new File(site, "broken.gif"), "not a picture");
		File index = write(new File(site, "img.html"), page("Images",
			"<img src=\"pic.png\"><img src=\"pic.png\" width=\"20\" align=\"left\">"
			+ "<img src=\"broken.gif\"><applet code=\"App.class\"></applet>"
			+ "<img src=pic.png width=30 align=left><img\nsrc=\"pic.png\"\nwidth=\"40\">"));

		convert("-n", hlp("Img.hlp"), "-k", index.getPath());

		String rtf = read(new File(out, "Rtf/PAGE_000000.rtf"));
		assertTrue(rtf, rtf.contains("\\{bmc 0.bmp\\}\\{bml 1.bmp\\}\\{bmc inconnu.bmp\\}"));
		assertTrue(rtf.contains("\\{bmc nojava.bmp\\}") && rtf.contains("\\{bml 2.bmp\\}\\{bmc 3.bmp\\}"));
		BufferedImage bmp = ImageIO.read(new File(out, "bitmaps/0.bmp"));
		assertEquals(0xFF0000, bmp.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, bmp.getRGB(9, 0) & 0xFFFFFF);
		bmp = ImageIO.read(new File(out, "bitmaps/1.bmp"));
		assertEquals(20, bmp.getWidth());
		assertEquals(8, bmp.getHeight());
		assertEquals(30, ImageIO.read(new File(out, "bitmaps/2.bmp")).getWidth());
		assertEquals(40, ImageIO.read(new File(out, "bitmaps/3.bmp")).getWidth());
		assertTrue(new File(out, "bitmaps/nojava.bmp").exists() && new File(out, "bitmaps/inconnu.bmp").exists());
	}

	// C7: linked files that are not HTML become topics
	@Test
	public void wrapsOtherFilesAsTopics() throws Exception
	{
		site.mkdirs();
		ImageIO.write(new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), "gif", new File(site, "pic.gif"));
		write(new File(site, "notes.txt"), "a {brace}\\\n");
		write(new File(site, "tool.zip"), "PK\u0003\u0004");
		File index = write(new File(site, "index.html"), page("Home",
			"<a href=\"notes.txt\">t</a><a href=\"pic.gif\">p</a><a href=\"tool.zip\">z</a>"));

		convert("-n", hlp("W.hlp"), "-k", index.getPath());

		assertTrue(read(new File(out, "Rtf/PAGE_000001.rtf")).contains("a \\{brace\\}\\\\\\par"));
		assertTrue(read(new File(out, "W.cnt")).contains("1 notes.txt=PAGE_000001@W.hlp"));
		assertTrue(read(new File(out, "Rtf/PAGE_000002.rtf")).contains("\\{bml 0.bmp\\}"));
		assertTrue(read(new File(out, "Rtf/PAGE_000003.rtf")).contains("files of this type are not viewable"));
	}

	// C8: the other conversion options
	@Test
	public void appliesConversionOptions() throws Exception
	{
		write(new File(site, "b.html"), page("Beta", "<table><tr><td>cell</td></tr></table>"));
		File index = write(new File(site, "a.html"), page("Alpha", "<a href=\"b.html\">b</a>"));

		convert("-n", hlp("O.hlp"), "-t", "My title", "-i", "My index", "-g", "(c) me", "-o",
			"-9", "-4", "-e", "-u", "-a", "y", "-k", index.getPath());

		String hpj = read(new File(out, "O.hpj"));
		assertTrue(hpj, hpj.contains("TITLE=My title\n") && hpj.contains("COPYRIGHT=(c) me\n")
			&& hpj.contains("COMPRESS=FALSE\n") && hpj.contains("main=\"My title\""));
		assertTrue(read(new File(out, "O.cnt")).startsWith(":Title My index\n:Index My title=O.hlp\n1 Alpha=PAGE_000000@O.hlp\n1 Beta="));
		String rtf = read(new File(out, "Rtf/PAGE_000001.rtf"));
		assertFalse(rtf, rtf.contains("K{\\footnote") || rtf.contains("\\keepn"));
		assertTrue(rtf.contains("\\intbl\\box ") && rtf.contains("Source: " + new File(site, "b.html").getPath()));

		convert("-n", hlp("N.hlp"), "-8", index.getPath());
		assertFalse(new File(out, "N.cnt").exists());
	}

	// C9: version, usage, and the argument errors
	@Test
	public void reportsVersionUsageAndArgumentErrors() throws Exception
	{
		Fixtures.Run r = run(tmp.getRoot(), "-v", "x");
		assertTrue(r.exit == 0 && r.output.contains("HtmlToHlp version 0.99h"));
		r = run(tmp.getRoot(), "-h", "x");
		assertTrue(r.output, r.exit == 0 && r.output.startsWith("Usage: HtmlToHlp -c <compiler> -n <help file>"));

		String[][] wrong = {
			{ "-n", "H.hlp", "x.html" }, { "-c", "/no/hcw", "-n", "H.hlp", "x.html" },
			{ "-c", HCW, "-n", "H.hlp" }, { "-c", HCW, "-n", "H.hlp", "x.html", "y.html" }, { "-c", HCW, "x.html" } };
		String[] messages = { "You must give the help compiler path with '-c' option",
			"Cannot access help compiler: '/no/hcw'", "missing directory/file name",
			"only one directory/file name allowed", "no output file name specified" };
		for (int idx = 0; idx < wrong.length; idx++)
		{
			r = run(tmp.getRoot(), wrong[idx]);
			assertEquals(r.output, 1, r.exit);
			assertTrue(r.output, r.output.contains(messages[idx]));
		}
	}
}
