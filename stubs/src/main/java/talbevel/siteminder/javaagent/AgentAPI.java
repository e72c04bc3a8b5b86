// Stand-in for the policy server's agent API; not the real thing. The server's side is the
// properties file named by the system property standin.policyserver.file (see host.ServerFile):
// server.address, and bootstrap.policystore / bootstrap.keystore / bootstrap.encryptionkey /
// bootstrap.fips, each "key=plain value" fields joined by "##".
package talbevel.siteminder.javaagent;

import host.ServerFile;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

public class AgentAPI
{
	private String server;

	public enum eStoreBootstrapInfoType
	{
		Sm_PolicyStoreInfo("policystore"), Sm_KeyStoreInfo("keystore"), Sm_EncryptionKeyInfo("encryptionkey"), Sm_FipsInfo("fips");

		final String key;

		eStoreBootstrapInfoType(String key)
		{
			this.key = key;
		}
	}

	/** 0 when the file names the server address given in the ServerDef, else -1. */
	public int init(InitDef def)
	{
		try
		{
			String address = ServerFile.read(ServerFile.POLICY_SERVER).getProperty("server.address");
			if (address != null && def.server != null && address.equalsIgnoreCase(def.server.serverIpAddress))
			{
				server = address;
				return 0;
			}
		}
		catch (RuntimeException e)
		{
			System.out.println("AgentAPI: " + e.getMessage());
		}
		return -1;
	}

	/** The file's entries of that kind as key=Base64(value) joined by "##"; null when none. */
	public String getBootstrap(String serverIp, eStoreBootstrapInfoType type)
	{
		if (server == null || !server.equalsIgnoreCase(serverIp))
			return null;
		Properties p = ServerFile.read(ServerFile.POLICY_SERVER);
		String entries = p.getProperty("bootstrap." + type.key, "");
		StringBuilder out = new StringBuilder();
		for (String field : entries.split("##"))
		{
			if (field.isEmpty())
				continue;
			String[] kv = field.split("=", 2);
			String value = kv.length > 1 ? kv[1] : "";
			if (out.length() > 0)
				out.append("##");
			out.append(kv[0]).append('=').append(Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
		}
		return out.length() == 0 ? null : out.toString();
	}
}
