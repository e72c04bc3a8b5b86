/*
 * Mutable record of one IIS site. The name is fixed at construction and everything else is set
 * through setters, with flags starting false, the ID at -1 and the text attributes as empty
 * strings. Its method names match SiteInterface, but the class does not declare that interface, so
 * it cannot be used where a SiteInterface is expected.
 */
package com.talbevel.brlib.utilities.webservers;

/**
 * Class to represent iis virtual site
 *
 */
public class VirtualSite
{
	private String	siteName;
	
	private boolean 	siteSelected 	= false;			// was this site selected to configure/unconfigure?
	private boolean 	sitePreserved   = false;			// is this site a 'preserved' site?
	private boolean 	siteUnconfigured = false;			// was this site unconfigured?
	private boolean 	siteOverwrite 	= false;			// was this site overwritten? - mark to remove 
	private boolean 	siteConfigured   = false;			// is this site already configured?
	/**
	 * Shares its name with the isReconfigurable() getter, and setReconfigurable is the only
	 * writer.
	 */
	private boolean 	isReconfigurable = false;
	
	/**
	 * Stays -1 until setSiteID is called.
	 */
	private int siteID = -1;
	private String siteLocation	= "";
	private String siteAppPool	= "";
	private String sitePipeLineMode	= "";
	private String siteIdentity	= "";
	
    public VirtualSite(String siteName)
    {
        this.siteName = siteName;
    }
    
    /**
     * 
     * @return true if site was already configured
     */
    public boolean alreadyConfigured()
    {
    	return siteConfigured;
    }
    public String getSiteName()
    {
    	return siteName;
    }
	public boolean isPreserved()
	{
		return sitePreserved;
	}
	public boolean 	isSelected()
	{
		return siteSelected;
	}
	public void setPreservedsite(boolean bVal)
	{
		sitePreserved = bVal;
	}
	public void setUnconfigureSite(boolean bVal)
	{
		siteUnconfigured = bVal;
	}
	public boolean getUnconfigureSite()
	{
		return siteUnconfigured;
	}
	public void setOverwriteSite(boolean bVal)
	{
		siteOverwrite = bVal;
	}
	public boolean getOverwriteSite()
	{
		return siteOverwrite;
	}
	public void setSelectedSite(boolean bSelected)
	{
		siteSelected = bSelected;
	}
	public void	setConfigured(boolean bConfigured)
	{
		siteConfigured = bConfigured;
	}
	
	public boolean isReconfigurable()
	{
		return isReconfigurable;
	}
	
	public void setReconfigurable(boolean bReconfigurable)
	{
		isReconfigurable = bReconfigurable;
	}
	
	public int getSiteID()
	{
		return siteID;
	}

	public void setSiteID(int siteID)
	{
		this.siteID = siteID;
	}	
	
	public String getSiteLocation()
	{
		return siteLocation;
	}

	public void setSiteLocation(String location)
	{
		siteLocation = location;
	}	
	
	public void setAppPool(String app_pool)
	{
		siteAppPool = app_pool;
	}
	
	public String getAppPool()
	{
		return siteAppPool ;
	}	
	
	public void setPipeLineMode(String pipeLineMode)
	{
		sitePipeLineMode = pipeLineMode;
	}
	
	public String getPipeLineMode()
	{
		return sitePipeLineMode;
	}	
	
	/**
	 * Writes the same field that getSiteIdentity returns; there is no getAppPoolIdentity.
	 */
	public void setAppPoolIdentity(String identity)
	{
		siteIdentity = identity;
	}
	
	public String getSiteIdentity()
	{
		return siteIdentity;
	}	

}
