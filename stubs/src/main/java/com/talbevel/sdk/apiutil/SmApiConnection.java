// Stand-in for the policy server SDK's API connection; not the real thing.
package com.talbevel.sdk.apiutil;

import talbevel.siteminder.javaagent.AgentAPI;

public class SmApiConnection
{
	final AgentAPI agent;

	public SmApiConnection(AgentAPI agent)
	{
		this.agent = agent;
	}
}
