// Stand-in for the SharePoint connection wizard library's claim; not the real thing.
package com.ca.sm.configui;

public class Claim
{
	private int nameSpace;
	private int claimType;
	private String attrName = "";
	private String varName = "";
	private String dnSpce = "";

	public void setNameSpace(int nameSpace)
	{
		this.nameSpace = nameSpace;
	}

	public void setClaimType(int claimType)
	{
		this.claimType = claimType;
	}

	public void setAttrName(String attrName)
	{
		this.attrName = attrName;
	}

	public void setVarName(String varName)
	{
		this.varName = varName;
	}

	public void setDNSpce(String dnSpce)
	{
		this.dnSpce = dnSpce;
	}

	public String getVarName()
	{
		return varName;
	}

	public String getAttrName()
	{
		return attrName;
	}

	/** "<variable name>=<attribute name>". */
	public String getDisplayString()
	{
		return varName + "=" + attrName;
	}

	public String getNameSpaceString()
	{
		return Integer.toString(nameSpace);
	}

	/** "namespace|type|variable name|attribute name|DN spec", also the form kept in the file. */
	public String getClaimString()
	{
		return nameSpace + "|" + claimType + "|" + varName + "|" + attrName + "|" + dnSpce;
	}

	static Claim parse(String s)
	{
		if (s == null)
			return null;
		String[] f = s.split("\\|", 5);
		Claim c = new Claim();
		c.nameSpace = Integer.parseInt(f[0]);
		c.claimType = Integer.parseInt(f[1]);
		c.varName = f[2];
		c.attrName = f[3];
		c.dnSpce = f[4];
		return c;
	}
}
