package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Small helpers the tests share: a variable map from name/value pairs, text files, and a run's printed text. */
public final class TestFiles
{
	private TestFiles()
	{
	}

	/** A variable map from name, value, name, value, ... */
	public static Map<String, Object> vars(Object... pairs)
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			vars.put((String) pairs[i], pairs[i + 1]);
		return vars;
	}

	/** The same, for tests that hand over their pairs as a String[]. */
	public static Map<String, Object> vars(String... pairs)
	{
		return vars((Object[]) pairs);
	}

	/** Writes the lines, each ended by a line separator, in UTF-8, making the file's folders. */
	public static Path write(Path file, String... lines) throws IOException
	{
		Files.createDirectories(file.getParent());
		return Files.write(file, Arrays.asList(lines));
	}

	public static File write(File file, String... lines) throws IOException
	{
		write(file.toPath(), lines);
		return file;
	}

	public static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** An executable shell script: #!/bin/sh, then the lines. */
	public static Path script(Path file, String... lines) throws IOException
	{
		List<String> all = new ArrayList<String>();
		all.add("#!/bin/sh");
		all.addAll(Arrays.asList(lines));
		write(file, all.toArray(new String[0])).toFile().setExecutable(true);
		return file;
	}

	public static File script(File file, String... lines) throws IOException
	{
		script(file.toPath(), lines);
		return file;
	}

	/** Runs the classes from the launcher with the input on standard input; gives what they printed. */
	public static String printed(Map<String, Object> vars, String input, String... classes) throws Exception
	{
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try
		{
			RunCustomCode.run(vars, classes);
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}
}
