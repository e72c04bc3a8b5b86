// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.RunCustomCode;

/**
 * What every proxy shares: the run's one variable store and its services.
 */
public abstract class IAProxy
{
	private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s{}]+)\\$");

	public Object getService(Class c)
	{
		return RunCustomCode.service(c);
	}

	public void setVariable(String name, Object value)
	{
		RunCustomCode.variables.put(RunCustomCode.name(name), value);
	}

	public Object getVariable(String name)
	{
		return RunCustomCode.variables.get(RunCustomCode.name(name));
	}

	/** Replaces each $NAME$ with its value's text, an unset one with ""; $L{...} texts stay as they are. */
	public String substitute(String text)
	{
		if (text == null)
			return null;
		Matcher m = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			Object value = RunCustomCode.variables.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public void abortInstallation(int code)
	{
		throw new RunCustomCode.Abort(code);
	}
}
