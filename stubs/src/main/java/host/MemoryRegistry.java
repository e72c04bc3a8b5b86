// Stand-in for the Windows registry (not available here): the one in-memory registry behind the three registry stand-ins.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keys and values under the five roots, names matched without regard to case as Windows does.
 * Paths are written with backslashes and begin with the root's name:
 * "HKEY_LOCAL_MACHINE\SOFTWARE\Acme". Text form (load/save), one item a line:
 * <pre>
 * # comment
 * [HKEY_LOCAL_MACHINE\SOFTWARE\Acme\App]
 * Path=sz:C:\acme
 * Count=dword:255
 * Args=multi:-D|SSL
 * Blob=binary:0a1b
 * &#64;=sz:the key's default (unnamed) value
 * </pre>
 * A DWORD is decimal (4294967295 and -1 are the same); multi-string items are split at '|'; binary is
 * hex digits; the name "@" is the unnamed value. A value's text runs to the end of its line.
 */
public class MemoryRegistry
{
	/** Win32RegistryService numbers the roots 1 to 5 in this order. */
	public static final String[] ROOTS = {"HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG", "HKEY_CURRENT_USER",
			"HKEY_LOCAL_MACHINE", "HKEY_USERS"};
	/** Value types as Windows numbers them. */
	public static final int REG_SZ = 1, REG_BINARY = 3, REG_DWORD = 4, REG_MULTI_SZ = 7;

	public static class Value
	{
		public final int type;
		/** String, Integer, String[] or byte[] as the type says. */
		public final Object data;

		public Value(int type, Object data)
		{
			this.type = type;
			this.data = data;
		}

		/** The data as text: a DWORD in decimal, multi-strings joined with ';', binary as characters. */
		public String text()
		{
			if (data instanceof String[])
				return String.join(";", (String[]) data);
			if (data instanceof byte[])
				return new String((byte[]) data);
			return String.valueOf(data);
		}
	}

	public static class Key
	{
		public final Map<String, Key> keys = new TreeMap<String, Key>(String.CASE_INSENSITIVE_ORDER);
		public final Map<String, Value> values = new TreeMap<String, Value>(String.CASE_INSENSITIVE_ORDER);
	}

	private static final Map<String, Key> roots = new TreeMap<String, Key>(String.CASE_INSENSITIVE_ORDER);

	static
	{
		clear();
	}

	private static void clear()
	{
		roots.clear();
		for (String root : ROOTS)
			roots.put(root, new Key());
	}

	private static String[] parts(String path)
	{
		return path.replaceAll("^\\\\+|\\\\+$", "").split("\\\\+");
	}

	/** The key at a full path, or null when it or its root does not exist. */
	public static synchronized Key key(String path)
	{
		String[] parts = parts(path);
		return walk(parts, parts.length, false);
	}

	/** The key at a full path, made with any missing keys above it; null for an unknown root. */
	public static synchronized Key createKey(String path)
	{
		String[] parts = parts(path);
		return walk(parts, parts.length, true);
	}

	/** Removes a key with everything under it; false when it does not exist or is a root. */
	public static synchronized boolean deleteKey(String path)
	{
		String[] parts = parts(path);
		Key parent = parts.length < 2 ? null : walk(parts, parts.length - 1, false);
		return parent != null && parent.keys.remove(parts[parts.length - 1]) != null;
	}

	private static Key walk(String[] parts, int count, boolean create)
	{
		Key key = roots.get(parts[0]);
		for (int i = 1; key != null && i < count; i++)
		{
			Key sub = key.keys.get(parts[i]);
			if (sub == null && create)
				key.keys.put(parts[i], sub = new Key());
			key = sub;
		}
		return key;
	}

	/** Replaces the whole registry with the file's content (an empty registry if there is no file). */
	public static synchronized void load(File file) throws IOException
	{
		clear();
		if (!file.exists())
			return;
		Key key = null;
		int n = 0;
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			for (String line; (line = in.readLine()) != null; )
			{
				n++;
				String t = line.trim();
				if (t.isEmpty() || t.startsWith("#"))
					continue;
				if (t.startsWith("[") && t.endsWith("]"))
				{
					if ((key = createKey(t.substring(1, t.length() - 1))) == null)
						throw new IOException(file + ":" + n + ": unknown root in " + t);
					continue;
				}
				int eq = line.indexOf('=');
				int colon = line.indexOf(':', eq + 1);
				if (key == null || eq < 0 || colon < 0)
					throw new IOException(file + ":" + n + ": expected [KEY] or NAME=TYPE:DATA");
				String name = line.substring(0, eq).trim();
				key.values.put(name.equals("@") ? "" : name, parse(line.substring(eq + 1, colon).trim(),
						line.substring(colon + 1), file + ":" + n));
			}
		}
	}

	private static Value parse(String type, String data, String where) throws IOException
	{
		if (type.equals("sz"))
			return new Value(REG_SZ, data);
		if (type.equals("dword"))
			return new Value(REG_DWORD, (int) Long.parseLong(data.trim()));
		if (type.equals("multi"))
			return new Value(REG_MULTI_SZ, data.isEmpty() ? new String[0] : data.split("\\|", -1));
		if (type.equals("binary"))
		{
			byte[] bytes = new byte[data.trim().length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(data.trim().substring(2 * i, 2 * i + 2), 16);
			return new Value(REG_BINARY, bytes);
		}
		throw new IOException(where + ": unknown type " + type);
	}

	/** Writes every key and value in the form load reads. */
	public static synchronized void save(File file) throws IOException
	{
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)))
		{
			for (Map.Entry<String, Key> root : roots.entrySet())
				write(out, root.getKey(), root.getValue());
		}
	}

	private static void write(PrintWriter out, String path, Key key)
	{
		if (path.indexOf('\\') > 0 || !key.values.isEmpty())
			out.println("[" + path + "]");
		for (Map.Entry<String, Value> e : key.values.entrySet())
		{
			Value v = e.getValue();
			String name = e.getKey().isEmpty() ? "@" : e.getKey();
			if (v.type == REG_DWORD)
				out.println(name + "=dword:" + v.data);
			else if (v.type == REG_MULTI_SZ)
				out.println(name + "=multi:" + String.join("|", (String[]) v.data));
			else if (v.type == REG_BINARY)
			{
				StringBuilder hex = new StringBuilder();
				for (byte b : (byte[]) v.data)
					hex.append(String.format("%02x", b));
				out.println(name + "=binary:" + hex);
			}
			else
				out.println(name + "=sz:" + v.data);
		}
		for (Map.Entry<String, Key> e : key.keys.entrySet())
			write(out, path + "\\" + e.getKey(), e.getValue());
	}
}
