// Stand-in for the policy server's domain object; not the real thing.
package com.talbevel.sm.admin.v30.remote;

public class Domain
{
	private final String id;
	private final String name;

	public Domain(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/** The combo boxes that list domains show this. */
	public String toString()
	{
		return name;
	}
}
