// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import java.awt.Frame;

import host.RunCustomCode;

public class GUIAccess
{
	/** The launcher's window, or null when there is no display. */
	public Frame getFrame()
	{
		return RunCustomCode.frame;
	}
}
