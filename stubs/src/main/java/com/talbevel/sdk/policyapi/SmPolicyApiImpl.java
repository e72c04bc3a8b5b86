// Stand-in for the policy server SDK's policy API; not the real thing. addHostConfig records the
// object as hco.<name>.<field> keys in the file named by standin.policyserver.file; a name already
// there fails.
package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;

import host.ServerFile;

import java.util.Properties;

public class SmPolicyApiImpl implements SmPolicyApi
{
	final SmApiSession session;

	public SmPolicyApiImpl(SmApiSession session)
	{
		this.session = session;
	}

	public SmApiResult addHostConfig(SmHostConfig c) throws SmApiException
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
		String k = "hco." + c.name + ".";
		if (c.name == null || c.name.isEmpty() || p.containsKey(k + "servers"))
			return new SmApiResult(false);
		p.setProperty(k + "servers", String.valueOf(c.servers));
		p.setProperty(k + "enableFailOver", String.valueOf(c.enableFailOver));
		p.setProperty(k + "maxSocketPerPort", String.valueOf(c.maxSocketPerPort));
		p.setProperty(k + "minSocketPerPort", String.valueOf(c.minSocketPerPort));
		p.setProperty(k + "newSocketStep", String.valueOf(c.newSocketStep));
		p.setProperty(k + "requestTimeout", String.valueOf(c.requestTimeout));
		p.setProperty(k + "description", c.description == null ? "" : c.description);
		ServerFile.write(ServerFile.POLICY_SERVER, p);
		return new SmApiResult(true);
	}
}
