// Stand-in for the agent API's init definition; not the real thing.
package talbevel.siteminder.javaagent;

public class InitDef
{
	final ServerDef server;
	int cryptoOpMode;

	public InitDef(String agentName, String secret, boolean failover, ServerDef server)
	{
		this.server = server;
	}

	public void setCryptoOpMode(int mode)
	{
		cryptoOpMode = mode;
	}
}
