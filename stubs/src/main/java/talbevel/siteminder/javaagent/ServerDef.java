// Stand-in for the agent API's server definition; not the real thing.
package talbevel.siteminder.javaagent;

public class ServerDef
{
	public String serverIpAddress;
	public int connectionMin;
	public int connectionMax;
	public int connectionStep;
	public int timeout;
	public int authenticationPort;
	public int authorizationPort;
	public int accountingPort;
}
