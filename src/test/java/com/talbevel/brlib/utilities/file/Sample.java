package com.talbevel.brlib.utilities.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sample input for the file job tests: variables and small text files. */
final class Sample
{
	static Map<String, Object> vars(Object... pairs)
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			vars.put((String) pairs[i], pairs[i + 1] instanceof File ? ((File) pairs[i + 1]).getPath() : pairs[i + 1]);
		return vars;
	}

	/** Writes the lines, each ended by \n, and returns the file. */
	static File write(File file, String... lines) throws Exception
	{
		file.getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder();
		for (String line : lines)
			sb.append(line).append('\n');
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static List<String> lines(File file) throws Exception
	{
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	static List<String> list(String... lines)
	{
		return Arrays.asList(lines);
	}
}
