package com.talbevel.brlib.customcode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Small helpers for the customcode tests: a variable map from name/value pairs, and text files. */
final class Vars
{
	private Vars()
	{
	}

	static Map<String, Object> of(Object... pairs)
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			vars.put((String) pairs[i], pairs[i + 1]);
		return vars;
	}

	/** Writes the lines (joined with \n) to the file, making its folders. */
	static File write(File file, String... lines) throws IOException
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** An executable shell script. */
	static File script(File file, String... lines) throws IOException
	{
		String[] all = new String[lines.length + 1];
		all[0] = "#!/bin/sh";
		System.arraycopy(lines, 0, all, 1, lines.length);
		write(file, all).setExecutable(true);
		return file;
	}
}
