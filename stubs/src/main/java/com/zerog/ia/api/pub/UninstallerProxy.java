// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;

import host.RunCustomCode;

public class UninstallerProxy extends IAProxy
{
	public DataInput getLogInput()
	{
		ByteArrayOutputStream written = RunCustomCode.log();
		return new DataInputStream(new ByteArrayInputStream(written.toByteArray()));
	}
}
