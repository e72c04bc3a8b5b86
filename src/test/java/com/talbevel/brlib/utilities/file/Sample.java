package com.talbevel.brlib.utilities.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sample input for the file job tests: variables (a File value as its path), the lines of a file, a list. */
final class Sample
{
	static Map<String, Object> vars(Object... pairs)
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			vars.put((String) pairs[i], pairs[i + 1] instanceof File ? ((File) pairs[i + 1]).getPath() : pairs[i + 1]);
		return vars;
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
