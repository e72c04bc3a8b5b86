// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the install bundles (features) chosen for the run.
 */
public class InstallerResources
{
	private List<String> chosen = new ArrayList<String>();

	public Object getInstallBundles()
	{
		return chosen;
	}

	/** Chooses the features named in a comma-separated list; an empty list is not a valid choice. */
	public boolean setChosenInstallBundles(String names)
	{
		List<String> bundles = new ArrayList<String>();
		for (String name : (names == null ? "" : names).split(","))
		{
			if (name.trim().length() > 0)
				bundles.add(name.trim());
		}
		if (bundles.isEmpty())
			return false;
		chosen = bundles;
		return true;
	}
}
