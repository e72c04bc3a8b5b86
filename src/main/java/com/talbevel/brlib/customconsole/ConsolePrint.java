package com.talbevel.brlib.customconsole;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ConsolePrint extends CustomCodeConsoleAction {
	public boolean setup() {
		return true;
	}
	
	public void executeConsoleAction() throws PreviousRequestException {
		// No action; the message is shown as the title
	}
	
	/**
	 * The whole message is shown as the screen title; executeConsoleAction reads no input.
	 */
	public String getTitle() {
		return cccp.substitute("$CC_MESSAGE$");
	}
}
