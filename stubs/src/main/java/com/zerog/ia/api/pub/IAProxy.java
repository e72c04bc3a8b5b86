// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.RunCustomCode;

/**
 * What every proxy shares: the run's one variable store and its services.
 */
public abstract class IAProxy
{
	private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s{}]+)\\$");
	private static final Pattern LOCALIZED = Pattern.compile("\\$L\\{([^.{}]+)\\.([^{}]+)\\}");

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

	/**
	 * Replaces each $L{Bundle.key} whose text the class path's resource bundle Bundle holds (as an
	 * installer project's locale text), then each $NAME$ with its value's text, an unset one with "";
	 * $L{...} texts it cannot resolve stay as they are.
	 */
	public String substitute(String text)
	{
		if (text == null)
			return null;
		Matcher l = LOCALIZED.matcher(text);
		StringBuffer lb = new StringBuffer();
		while (l.find())
		{
			String value = l.group();
			try
			{
				value = ResourceBundle.getBundle(l.group(1)).getString(l.group(2));
			}
			catch (MissingResourceException e)
			{
			}
			l.appendReplacement(lb, Matcher.quoteReplacement(value));
		}
		l.appendTail(lb);
		Matcher m = VARIABLE.matcher(lb.toString());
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
