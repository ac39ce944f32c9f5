package talvelor.franck.tools.rtfconv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** L1: one HTML page to a plain RTF document, as the README's example calls it. */
public class RtfConversionIT
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsPageToRtfWithWmfPicture() throws Exception
	{
		BufferedImage image = new BufferedImage(5, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFF0000FF);
		ImageIO.write(image, "png", tmp.newFile("pic.png"));
		File page = tmp.newFile("page.html");
		Files.writeString(page.toPath(), "<html><body><header>Head</header><h1>Title</h1>\n"
			+ "<p>x<sup>2</sup> <u>under</u></p><ol><li>one</li><li>two<ol><li>inner</li></ol></li><li>three</li></ol>\n"
			+ "<table border=\"1\"><tr><td>cell</td></tr></table><img src=\"pic.png\">\n"
			+ "<HTML action=\"POPUP\" label=\"more\">popup text</HTML>\n"
			// cells spanning rows and columns, and a column holding only a picture
			+ "<table><tr><td rowspan=2>A</td><td>B</td><td rowspan=2>C</td></tr><tr><td>D</td><td>E</td></tr></table>\n"
			+ "<table><tr><td colspan=2>F</td><td>G</td></tr><tr><td>H</td></tr></table>\n"
			+ "<table><tr><td><img src=\"pic.png\"></td><td>I</td></tr></table></body></html>\n");

		Communs.initialize("HtmlToHlp.jar");
		Communs.buildFontSizeList();
		DiskSource source = new DiskSource(page.getPath());
		source.getNext();
		FileTokenizer input = new FileTokenizer(source.getCurrentUrl());
		String rtfName = new File(tmp.getRoot(), "page.rtf").getPath();
		RTFOutputFile output = new RTFOutputFile(rtfName);
		assertTrue(new Analyser().RTFConversion(input, output, source, tmp.getRoot().getPath()));
		output.close();

		String rtf = new String(Files.readAllBytes(new File(rtfName).toPath()), "ISO-8859-1");
		assertTrue(rtf, rtf.startsWith("{\\rtf1\\ansi\\deff0\n{\\fonttbl{\\f0\\fswiss Arial;}"));
		assertTrue(rtf, rtf.contains("{\\header Head}") && rtf.contains("{\\plain\\fs34\\b Title}")
			&& rtf.contains("x{\\super 2} {\\ul under}") && rtf.contains("\\clbrdrl\\brdrs"));
		assertTrue(rtf, rtf.matches("(?s).*1\\. one.*2\\. two.*1\\. inner.*3\\. three.*"));
		assertTrue(rtf, rtf.contains("popup text"));
		// A and C merge with the spacers below them; D and E take the second and fourth columns
		assertTrue(rtf, rtf.matches("(?s).*\\\\trowd\\\\clvmgf\\\\cellx\\d+\\\\cellx\\d+\\\\clvmgf\\\\cellx\\d+\\\\pard.*"
			+ "\\\\trowd\\\\clvmrg\\\\cellx\\d+\\\\cellx\\d+\\\\clvmrg\\\\cellx\\d+\\\\cellx\\d+\\\\pard\n"
			+ "\\\\intbl \\\\ql \\\\cell\n\\\\intbl \\\\ql D\\\\cell\n\\\\intbl \\\\ql \\\\cell\n\\\\intbl \\\\ql E\\\\cell.*"));
		// Every cell gets a width: G after the two columns of F, the picture's column
		Matcher cells = Pattern.compile("\\\\trowd\\\\cellx(\\d+)\\\\cellx(\\d+)\\\\pard\n\\\\intbl \\\\ql (F|\\{)").matcher(rtf);
		for (int table = 0; table < 2; table++)
		{
			assertTrue(rtf, cells.find());
			assertTrue(rtf, Integer.parseInt(cells.group(1)) > 0 && Integer.parseInt(cells.group(2)) > Integer.parseInt(cells.group(1)));
		}

		// The picture: a Windows metafile, in hexadecimal, at the image's size.
		Matcher m = Pattern.compile("\\{\\\\pict\\\\picw75\\\\pich30\\\\wmetafile8\n([0-9a-f]+)\\}").matcher(rtf);
		assertTrue(rtf, m.find());
		String hex = m.group(1);
		ByteBuffer wmf = ByteBuffer.allocate(hex.length() / 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int idx = 0; idx < hex.length(); idx += 2)
			wmf.put((byte) Integer.parseInt(hex.substring(idx, idx + 2), 16));
		int dibBytes = 40 + 2 * 16;	// info header, then 2 rows of 5 pixels padded to 16 bytes
		int stretchWords = 14 + dibBytes / 2;
		assertEquals(2 * (9 + 5 + 5 + stretchWords + 3), wmf.capacity());
		// Header: memory metafile of 9 words, version 3, size in words, largest record
		assertEquals(1, wmf.getShort(0));
		assertEquals(9, wmf.getShort(2));
		assertEquals(0x0300, wmf.getShort(4));
		assertEquals(wmf.capacity() / 2, wmf.getInt(6));
		assertEquals(stretchWords, wmf.getInt(12));
		// Window extent (height, width), then StretchDIB with source and destination sizes
		assertEquals(0x020C, wmf.getShort(32));
		assertEquals(2, wmf.getShort(34));
		assertEquals(5, wmf.getShort(36));
		assertEquals(stretchWords, wmf.getInt(38));
		assertEquals(0x0F43, wmf.getShort(42));
		assertEquals(0x00CC0020, wmf.getInt(44));
		assertEquals(5, wmf.getShort(52));
		assertEquals(5, wmf.getShort(60));
		assertEquals(40, wmf.getInt(66));
		assertEquals(24, wmf.getShort(80));
		// Rows bottom-up, pixels blue, green, red: the top-left pixel is blue, the transparent
		// ones take the window background (white).
		int pixels = 66 + 40;
		assertEquals(0xFFFFFF, wmf.getInt(pixels) & 0xFFFFFF);
		assertEquals(0xFF, wmf.get(pixels + 16) & 0xFF);
		assertEquals(0, wmf.get(pixels + 18));
		// End record
		assertEquals(3, wmf.getInt(wmf.capacity() - 6));
		assertEquals(0, wmf.getShort(wmf.capacity() - 2));
	}
}
