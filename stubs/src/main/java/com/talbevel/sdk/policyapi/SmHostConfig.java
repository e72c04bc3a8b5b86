// Stand-in for the policy server SDK's host configuration object; not the real thing.
package com.talbevel.sdk.policyapi;

/**
 * Setters only here, unlike the SDK's class; the stubbed policy API reads the fields directly.
 */
public class SmHostConfig
{
	String name;
	String servers;
	String description;
	int enableFailOver;
	int maxSocketPerPort;
	int minSocketPerPort;
	int newSocketStep;
	int requestTimeout;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setServers(String servers)
	{
		this.servers = servers;
	}

	public void setEnableFailOver(int enableFailOver)
	{
		this.enableFailOver = enableFailOver;
	}

	public void setMaxSocketPerPort(int maxSocketPerPort)
	{
		this.maxSocketPerPort = maxSocketPerPort;
	}

	public void setMinSocketPerPort(int minSocketPerPort)
	{
		this.minSocketPerPort = minSocketPerPort;
	}

	public void setNewSocketStep(int newSocketStep)
	{
		this.newSocketStep = newSocketStep;
	}

	public void setRequestTimeout(int requestTimeout)
	{
		this.requestTimeout = requestTimeout;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
