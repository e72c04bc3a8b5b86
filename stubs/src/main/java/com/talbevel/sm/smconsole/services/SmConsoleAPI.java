// Stand-in for the policy server's management console API; not the real thing. Each setting lives
// in the file named by standin.policyserver.file under "console.<name>" (the setter's or getter's
// name without set/get), and every setter writes its setting there at once.
package com.talbevel.sm.smconsole.services;

import host.ServerFile;

public class SmConsoleAPI
{
	public SmConsoleAPI()
	{
		ServerFile.read(ServerFile.POLICY_SERVER);
	}

	private static int port(String name)
	{
		String value = ServerFile.read(ServerFile.POLICY_SERVER).getProperty("console." + name);
		if (value == null)
			throw new IllegalStateException("console." + name + " is not set");
		return Integer.parseInt(value.trim());
	}

	private static void set(String name, Object value)
	{
		ServerFile.set(ServerFile.POLICY_SERVER, "console." + name, value);
	}

	public int getAgentTCPPortsAccountingPort()
	{
		return port("AgentTCPPortsAccountingPort");
	}

	public int getAgentTCPPortsAuthenticationPort()
	{
		return port("AgentTCPPortsAuthenticationPort");
	}

	public int getAgentTCPPortsAuthorizationPort()
	{
		return port("AgentTCPPortsAuthorizationPort");
	}

	public void setKeyStoreNamespace(int value)
	{
		set("KeyStoreNamespace", value);
	}

	public void setPolicyStoreNamespace(int value)
	{
		set("PolicyStoreNamespace", value);
	}

	public void setAdvAuthStoreNamespace(int value)
	{
		set("AdvAuthStoreNamespace", value);
	}

	public void setDbKeyStoreEnabled(boolean value)
	{
		set("DbKeyStoreEnabled", value);
	}

	public void setDbPolicyStoreEnabled(boolean value)
	{
		set("DbPolicyStoreEnabled", value);
	}

	public void setDbAdvAuthStoreEnabled(boolean value)
	{
		set("DbAdvAuthStoreEnabled", value);
	}

	public void setLdapKeyStoreEnabled(boolean value)
	{
		set("LdapKeyStoreEnabled", value);
	}

	public void setLdapPolicyStoreEnabled(boolean value)
	{
		set("LdapPolicyStoreEnabled", value);
	}

	public void setDbKSUsePS(boolean value)
	{
		set("DbKSUsePS", value);
	}

	public void setDbAdvAuthUsePS(boolean value)
	{
		set("DbAdvAuthUsePS", value);
	}

	public void setDbKSDataSourceName(String value)
	{
		set("DbKSDataSourceName", value);
	}

	public void setDbKSUserName(String value)
	{
		set("DbKSUserName", value);
	}

	public void setDbKSPW(String value)
	{
		set("DbKSPW", value);
	}

	public void setDbPSDataSourceName(String value)
	{
		set("DbPSDataSourceName", value);
	}

	public void setDbPSUserName(String value)
	{
		set("DbPSUserName", value);
	}

	public void setDbPSPW(String value)
	{
		set("DbPSPW", value);
	}

	public void setDbAdvAuthDataSourceName(String value)
	{
		set("DbAdvAuthDataSourceName", value);
	}

	public void setDbAdvAuthUserName(String value)
	{
		set("DbAdvAuthUserName", value);
	}

	public void setDbAdvAuthPW(String value)
	{
		set("DbAdvAuthPW", value);
	}
}
