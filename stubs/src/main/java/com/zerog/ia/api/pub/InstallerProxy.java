// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import java.io.DataOutput;
import java.io.DataOutputStream;

import host.RunCustomCode;

public class InstallerProxy extends IAProxy
{
	/** The bytes written here are what getLogInput gives the same action at uninstall. */
	public DataOutput getLogOutput()
	{
		return new DataOutputStream(RunCustomCode.log());
	}
}
