// Stand-in for the SharePoint connection wizard library's policy-server access; not the real thing.
// Its catalogue is the file named by standin.policyserver.file: server.address, admin.name,
// admin.password, federation.webservices.domain (true/false), domain.<id>.name,
// domain.<id>.userdirs (comma list of directory OIDs), userdir.<oid>.name and the connections'
// connection.<name>.<field> keys (see PartnerDetails).
package com.ca.sm.configui;

import com.objectspace.jgl.SList;
import com.talbevel.sm.admin.util.SmException;
import com.talbevel.sm.admin.v30.remote.Domain;

import host.ServerFile;

import java.util.Properties;
import java.util.TreeSet;

public class RPUtil
{
	private static final RPUtil INSTANCE = new RPUtil();

	public static RPUtil getInstance()
	{
		return INSTANCE;
	}

	static Properties read() throws SmException
	{
		try
		{
			return ServerFile.read(ServerFile.POLICY_SERVER);
		}
		catch (RuntimeException e)
		{
			throw new SmException(e.getMessage());
		}
	}

	/** The names between prefix and suffix of the matching keys, sorted. */
	private static TreeSet<String> names(Properties p, String prefix, String suffix)
	{
		TreeSet<String> names = new TreeSet<String>();
		for (String k : p.stringPropertyNames())
			if (k.startsWith(prefix) && k.endsWith(suffix) && k.length() > prefix.length() + suffix.length())
				names.add(k.substring(prefix.length(), k.length() - suffix.length()));
		return names;
	}

	static Domain domainById(Properties p, String id)
	{
		String name = id == null ? null : p.getProperty("domain." + id + ".name");
		return name == null ? null : new Domain(id, name);
	}

	public void login(String host, int port, String user, String password, String agentName, String sharedSecret) throws SmException
	{
		Properties p = read();
		String address = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
		if (!address.equalsIgnoreCase(p.getProperty("server.address", "")))
			throw new SmException("Cannot connect to " + host + ":" + port);
		if (!user.equals(p.getProperty("admin.name")) || !password.equals(p.getProperty("admin.password")))
			throw new SmException("Login failed for " + user);
	}

	public void logout()
	{
	}

	public SList getSharePointConnections() throws SmException
	{
		SList list = new SList();
		for (String name : names(read(), "connection.", ".rpid"))
			list.add(name);
		return list;
	}

	public boolean isFederationWebServicesDomainExists() throws SmException
	{
		return Boolean.parseBoolean(read().getProperty("federation.webservices.domain"));
	}

	public PartnerDetails getConnectionDetails(String name) throws SmException
	{
		PartnerDetails d = PartnerDetails.load(read(), name);
		if (d == null)
			throw new SmException("No connection named " + name);
		return d;
	}

	public SList getPolicyDomains()
	{
		Properties p = ServerFile.read(ServerFile.POLICY_SERVER);
		SList list = new SList();
		for (String id : names(p, "domain.", ".name"))
			list.add(domainById(p, id));
		return list;
	}

	public Domain getDomain(String name)
	{
		Properties p = ServerFile.read(ServerFile.POLICY_SERVER);
		for (String id : names(p, "domain.", ".name"))
			if (p.getProperty("domain." + id + ".name").equals(name))
				return domainById(p, id);
		return null;
	}

	/** The policy domain of the named connection in the named affiliate domain, or null. */
	public String getPolicyDomainName(String affiliateName, String connectionName)
	{
		Properties p = ServerFile.read(ServerFile.POLICY_SERVER);
		Domain affiliate = domainById(p, p.getProperty(PartnerDetails.key(connectionName, "affiliatedomain")));
		Domain policy = domainById(p, p.getProperty(PartnerDetails.key(connectionName, "policydomain")));
		return affiliate != null && affiliate.getName().equals(affiliateName) && policy != null ? policy.getName() : null;
	}

	public SList getAssociatedUserDirOIDs(String domainId) throws SmException
	{
		SList list = new SList();
		for (String oid : read().getProperty("domain." + domainId + ".userdirs", "").split(","))
			if (!oid.trim().isEmpty())
				list.add(oid.trim());
		return list;
	}

	public String getUserDirectoryName(String oid) throws SmException
	{
		String name = read().getProperty("userdir." + oid + ".name");
		if (name == null)
			throw new SmException("No user directory " + oid);
		return name;
	}

	public boolean isRPNameUnique(String name) throws SmException
	{
		for (String existing : names(read(), "connection.", ".rpid"))
			if (existing.equalsIgnoreCase(name))
				return false;
		return true;
	}

	/** No connection other than the partner with partnerId (null: none) uses rpId. */
	public boolean isResourcePartnerIDUnique(String rpId, String partnerId) throws SmException
	{
		Properties p = read();
		for (String name : names(p, "connection.", ".rpid"))
			if (rpId.equals(p.getProperty(PartnerDetails.key(name, "rpid")))
					&& (partnerId == null || !partnerId.equals(p.getProperty(PartnerDetails.key(name, "partnerid")))))
				return false;
		return true;
	}
}
