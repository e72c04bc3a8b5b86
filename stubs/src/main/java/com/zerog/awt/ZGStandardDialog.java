// Stand-in for the installer framework's standard message box (the host is not available here).
package com.zerog.awt;

import javax.swing.JOptionPane;

import host.RunCustomCode;

/**
 * A modal message box. In a run with no window (no display, or run from the tests) it prints its
 * text and answers with its default button.
 */
public class ZGStandardDialog
{
	private final String title;
	private final String header;
	private final String message;
	private int alertLevel = 2;
	private String defaultLabel = "OK";
	private String cancelLabel = "Cancel";
	private boolean cancelVisible;
	private int lastButton = 1;

	public ZGStandardDialog(String title, String header, String message)
	{
		this.title = title;
		this.header = header;
		this.message = message;
	}

	/** 1 error, 0 warning, 2 information. */
	public void setAlertLevel(int level)
	{
		alertLevel = level;
	}

	public void setDefaultButtonLabel(String label)
	{
		defaultLabel = label;
	}

	public void setCancelButtonLabel(String label)
	{
		cancelLabel = label;
	}

	public void setCancelButtonVisible(boolean visible)
	{
		cancelVisible = visible;
	}

	public void show()
	{
		if (RunCustomCode.frame == null)
		{
			System.out.println("[" + title + "] " + header + ": " + message + " -> " + defaultLabel);
			lastButton = 1;
			return;
		}
		Object[] buttons = cancelVisible ? new Object[] { defaultLabel, cancelLabel } : new Object[] { defaultLabel };
		int type = alertLevel == 1 ? JOptionPane.ERROR_MESSAGE : alertLevel == 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
		int pressed = JOptionPane.showOptionDialog(RunCustomCode.frame, header + "\n" + message, title, JOptionPane.DEFAULT_OPTION, type, null, buttons, buttons[0]);
		lastButton = pressed == 1 ? 2 : 1;
	}

	/** 1 the default button, 2 the cancel button. */
	public int getLastButtonPressed()
	{
		return lastButton;
	}
}
