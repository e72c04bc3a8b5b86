// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

public abstract class CustomCodePanel extends JPanel
{
	public static CustomCodePanelProxy customCodePanelProxy;

	public abstract boolean setupUI(CustomCodePanelProxy proxy);

	public void panelIsDisplayed()
	{
	}

	public boolean okToContinue()
	{
		return true;
	}

	public boolean okToGoPrevious()
	{
		return true;
	}

	public String getTitle()
	{
		return "";
	}
}
