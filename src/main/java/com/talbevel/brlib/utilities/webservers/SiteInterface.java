package com.talbevel.brlib.utilities.webservers;

/**
 * Interface for web server sites
 *
 */
public interface SiteInterface
{
	// get the site name
	public String getSiteName();
	
	// in installer mode - this identifies the site is selected for config/unconfig
	// in uninstaller mode - this identifies that the site was selected to unconfigure
	public boolean isSelected();
	
	// is this site a preserved site?
	public boolean isPreserved();
	
	// was the site already configured by a previous install?
	public boolean alreadyConfigured();
	
	// update the selected state of this site
	public void	setSelectedSite(boolean bSelected);

	// update the preserved state of this site
	public void	setPreservedsite(boolean bPreserved);
	
	// update the configured state of this site
	public void	setConfigured(boolean bConfigured);
	
}
