// Stand-in for the installer framework's regular expression helpers; not the real thing.
package com.installshield.util.regex;

public class RegexUtil
{
	private static Class evaluatorClass;

	public static void setRegexEvaluatorClass(String className) throws ClassNotFoundException
	{
		evaluatorClass = Class.forName(className);
	}
}
