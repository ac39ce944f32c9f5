package talvelor.franck.projects.htmltohlp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helpers: writing and reading files, and running the packaged program in its own JVM. */
class Fixtures
{
	static final String JAR = new File("target/HtmlToHlp.jar").getAbsolutePath();
	static final String HCW = new File("stubs/hcw").getAbsolutePath();

	static File write(File file, String text) throws IOException
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	static String page(String title, String body)
	{
		return "<html><head><title>" + title + "</title></head><body>\n" + body + "\n</body></html>\n";
	}

	/** Exit code and output (standard output and error) of a run of the program. */
	static class Run
	{
		int exit;
		String output;
	}

	static Run run(File dir, String... args) throws Exception
	{
		List<String> command = new ArrayList<>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java", "-jar", JAR));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		Run run = new Run();
		run.output = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		run.exit = p.waitFor();
		return run;
	}
}
