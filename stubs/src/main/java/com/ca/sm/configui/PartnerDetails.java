// Stand-in for the SharePoint connection wizard library's connection (partner) object; not the real
// thing. A connection lives in the file named by standin.policyserver.file as connection.<name>.<field>
// keys (see RPUtil).
package com.ca.sm.configui;

import com.objectspace.jgl.SList;
import com.talbevel.sm.admin.util.SmException;
import com.talbevel.sm.admin.v30.remote.Domain;

import host.ServerFile;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class PartnerDetails
{
	/** The resource partner behind a connection, known by its ID. */
	public static class ResourcePartner
	{
		private final String id;

		ResourcePartner(String id)
		{
			this.id = id;
		}

		public String getID()
		{
			return id;
		}
	}

	private String name;
	private String rpId;
	private String authURL;
	private String signAlias;
	private String sloCleanupURL = "";
	private String sloConfirmURL = "";
	private int skewTime;
	private int validityDuration;
	private int protectionLevel;
	private boolean signOutEnabled;
	private Domain affiliateDomain;
	private Domain policyDomain;
	private ResourcePartner resourcePartner;
	private Claim identifierClaim;
	private Claim spUserIdentifierClaim;
	private SList userClaims = new SList();

	/** The connection is made in the given (affiliate) domain. */
	public PartnerDetails(Domain domain)
	{
		affiliateDomain = domain;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getRPid()
	{
		return rpId;
	}

	public void setRPid(String rpId)
	{
		this.rpId = rpId;
	}

	public String getAuthURL()
	{
		return authURL;
	}

	public void setAuthURL(String authURL)
	{
		this.authURL = authURL;
	}

	public String getSignAlias()
	{
		return signAlias;
	}

	public void setSignAlias(String signAlias)
	{
		this.signAlias = signAlias;
	}

	public String getSLOCleanupURL()
	{
		return sloCleanupURL;
	}

	public void setSLOCleanupURL(String url)
	{
		sloCleanupURL = url;
	}

	public String getSLOConfirmURL()
	{
		return sloConfirmURL;
	}

	public void setSLOConfirmURL(String url)
	{
		sloConfirmURL = url;
	}

	public int getSkewTime()
	{
		return skewTime;
	}

	public void setSkewTime(int skewTime)
	{
		this.skewTime = skewTime;
	}

	public int getValidityDuration()
	{
		return validityDuration;
	}

	public void setValidityDuration(int validityDuration)
	{
		this.validityDuration = validityDuration;
	}

	public int getProtectionLevel()
	{
		return protectionLevel;
	}

	public void setProtectionLevel(int protectionLevel)
	{
		this.protectionLevel = protectionLevel;
	}

	public boolean isSignOutEnabled()
	{
		return signOutEnabled;
	}

	public void setSignOutEnabled(Boolean enabled)
	{
		signOutEnabled = Boolean.TRUE.equals(enabled);
	}

	public Domain getAffiliateDomain()
	{
		return affiliateDomain;
	}

	public void setAffiliateDomain(Domain domain)
	{
		affiliateDomain = domain;
	}

	public void setPolicyDomain(Domain domain)
	{
		policyDomain = domain;
	}

	public ResourcePartner getResourcePartner()
	{
		return resourcePartner;
	}

	public void setResourcePartner(ResourcePartner partner)
	{
		resourcePartner = partner;
	}

	public Claim getIdentifierClaim()
	{
		return identifierClaim;
	}

	public void setIdentifierClaim(Claim claim)
	{
		identifierClaim = claim;
	}

	public void setSPUserIdentifierClaim(Claim claim)
	{
		spUserIdentifierClaim = claim;
	}

	/** The SharePoint user identifier claim first, then the other user claims. */
	public SList getUserClaims()
	{
		SList all = new SList();
		if (spUserIdentifierClaim != null)
			all.add(spUserIdentifierClaim);
		for (int i = 0; i < userClaims.size(); i++)
			all.add(userClaims.at(i));
		return all;
	}

	/** The user claims besides the SharePoint user identifier claim. */
	public void setUserClaims(SList claims)
	{
		userClaims = claims;
	}

	public void createPartner() throws SmException
	{
		Properties p = RPUtil.read();
		if (name == null || p.containsKey(key(name, "rpid")))
			throw new SmException("A connection named " + name + " already exists");
		if (resourcePartner == null)
			resourcePartner = new ResourcePartner(UUID.randomUUID().toString());
		store(p);
		ServerFile.write(ServerFile.POLICY_SERVER, p);
	}

	/** This stored connection takes the values of the given one. */
	public void updatePartner(PartnerDetails updated) throws SmException
	{
		Properties p = RPUtil.read();
		if (!p.containsKey(key(name, "rpid")))
			throw new SmException("No connection named " + name);
		if (!updated.name.equalsIgnoreCase(name) && p.containsKey(key(updated.name, "rpid")))
			throw new SmException("A connection named " + updated.name + " already exists");
		erase(p, name);
		if (updated.resourcePartner == null)
			updated.resourcePartner = resourcePartner;
		updated.store(p);
		ServerFile.write(ServerFile.POLICY_SERVER, p);
	}

	public void delete() throws SmException
	{
		Properties p = RPUtil.read();
		if (!p.containsKey(key(name, "rpid")))
			throw new SmException("No connection named " + name);
		erase(p, name);
		ServerFile.write(ServerFile.POLICY_SERVER, p);
	}

	/** Writes the connection's details to <path>/<name>.txt (or to path itself if it is no folder); returns that file. */
	public String writeConnectionDetailsToScriptFile(String path) throws SmException
	{
		File file = new File(path).isDirectory() ? new File(path, name + ".txt") : new File(path);
		try (PrintWriter out = new PrintWriter(file, "UTF-8"))
		{
			out.println("name=" + name);
			for (Map.Entry<String, String> e : fields().entrySet())
				out.println(e.getKey() + "=" + e.getValue());
		}
		catch (IOException e)
		{
			throw new SmException("Cannot write " + file + ": " + e.getMessage());
		}
		return file.getAbsolutePath();
	}

	static String key(String name, String field)
	{
		return "connection." + name + "." + field;
	}

	private Map<String, String> fields()
	{
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("rpid", rpId);
		f.put("partnerid", resourcePartner == null ? null : resourcePartner.getID());
		f.put("authurl", authURL);
		f.put("signalias", signAlias);
		f.put("skewtime", Integer.toString(skewTime));
		f.put("validity", Integer.toString(validityDuration));
		f.put("protection", Integer.toString(protectionLevel));
		f.put("signout", Boolean.toString(signOutEnabled));
		f.put("slocleanup", sloCleanupURL);
		f.put("sloconfirm", sloConfirmURL);
		f.put("affiliatedomain", affiliateDomain == null ? null : affiliateDomain.getID());
		f.put("policydomain", policyDomain == null ? null : policyDomain.getID());
		f.put("identifierclaim", identifierClaim == null ? null : identifierClaim.getClaimString());
		SList claims = getUserClaims();
		for (int i = 0; i < claims.size(); i++)
			f.put("claim." + (i + 1), ((Claim) claims.at(i)).getClaimString());
		return f;
	}

	private void store(Properties p)
	{
		for (Map.Entry<String, String> e : fields().entrySet())
			if (e.getValue() != null)
				p.setProperty(key(name, e.getKey()), e.getValue());
	}

	private static void erase(Properties p, String name)
	{
		String prefix = key(name, "");
		p.keySet().removeIf(k -> ((String) k).startsWith(prefix));
	}

	static PartnerDetails load(Properties p, String name)
	{
		if (!p.containsKey(key(name, "rpid")))
			return null;
		PartnerDetails d = new PartnerDetails(RPUtil.domainById(p, p.getProperty(key(name, "affiliatedomain"))));
		d.name = name;
		d.rpId = p.getProperty(key(name, "rpid"));
		String partnerId = p.getProperty(key(name, "partnerid"));
		d.resourcePartner = partnerId == null ? null : new ResourcePartner(partnerId);
		d.authURL = p.getProperty(key(name, "authurl"), "");
		d.signAlias = p.getProperty(key(name, "signalias"), "");
		d.skewTime = Integer.parseInt(p.getProperty(key(name, "skewtime"), "0"));
		d.validityDuration = Integer.parseInt(p.getProperty(key(name, "validity"), "0"));
		d.protectionLevel = Integer.parseInt(p.getProperty(key(name, "protection"), "0"));
		d.signOutEnabled = Boolean.parseBoolean(p.getProperty(key(name, "signout")));
		d.sloCleanupURL = p.getProperty(key(name, "slocleanup"), "");
		d.sloConfirmURL = p.getProperty(key(name, "sloconfirm"), "");
		d.policyDomain = RPUtil.domainById(p, p.getProperty(key(name, "policydomain")));
		d.identifierClaim = Claim.parse(p.getProperty(key(name, "identifierclaim")));
		d.spUserIdentifierClaim = Claim.parse(p.getProperty(key(name, "claim.1")));
		for (int i = 2; p.containsKey(key(name, "claim." + i)); i++)
			d.userClaims.add(Claim.parse(p.getProperty(key(name, "claim." + i))));
		return d;
	}
}
