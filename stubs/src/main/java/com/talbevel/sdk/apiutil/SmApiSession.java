// Stand-in for the policy server SDK's administrator session; not the real thing. Login checks
// admin.name and admin.password in the file named by standin.policyserver.file.
package com.talbevel.sdk.apiutil;

import host.ServerFile;

import java.net.InetAddress;
import java.util.Properties;

public class SmApiSession
{
	final SmApiConnection connection;

	public SmApiSession(SmApiConnection connection)
	{
		this.connection = connection;
	}

	public SmApiResult login(String user, String password, InetAddress address, int flags) throws SmApiException
	{
		Properties p;
		try
		{
			p = ServerFile.read(ServerFile.POLICY_SERVER);
		}
		catch (RuntimeException e)
		{
			throw new SmApiException(e.getMessage());
		}
		return new SmApiResult(user != null && user.equals(p.getProperty("admin.name"))
				&& password != null && password.equals(p.getProperty("admin.password")));
	}
}
