// Stand-in for the installer framework's debug log wrapper; not the real thing.
// Events go to standard error.
package com.installshield.wizard.service;

import com.zerog.interfaces.util.DebugLog;

public class DebugLogWrapper
{
	private DebugLog debugLog;

	public void setDebugLog(DebugLog log)
	{
		debugLog = log;
	}

	public void logEvent(Object src, String type, String msg)
	{
		System.err.println(type + ": " + src.getClass().getName() + ": " + msg);
	}

	public void logEvent(Object src, String type, Exception e)
	{
		logEvent(src, type, String.valueOf(e));
	}
}
