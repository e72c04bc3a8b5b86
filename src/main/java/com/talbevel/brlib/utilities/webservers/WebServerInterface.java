package com.talbevel.brlib.utilities.webservers;

/**
 * Interface for all types of webservers
 *
 */
public interface WebServerInterface
{
	/*
	 * Various Apache vendor types
	 */
	public static final String STRONG_HOLD		= "STRONG_HOLD";
	public static final String ORACLE			= "ORACLE"; 
	public static final String IBM_HTTP			= "IBM_HTTP";
	public static final String COVALENT_APACHE	= "COVALENT_APACHE";
	public static final String HP_APACHE		= "HP_APACHE";
	public static final String HTTP_APACHE		= "HTTP_APACHE";
	
	/*
	 * server types
	 */
	public static final String APACHE_SERVER_TYPE	= "apache";
	public static final String DOMINO_SERVER_TYPE	= "domino";
	/**
	 * Its value is "ihs_zos". Keep it distinct from IBM_HTTP_ZOS_SERVER_TYPE ("ibm_ihs_zos") so
	 * the two types can be told apart.
	 */
	public static final String DOMINOGO_SERVER_TYPE	= "ihs_zos";
	public static final String IBM_HTTP_ZOS_SERVER_TYPE	= "ibm_ihs_zos";
	public static final String IIS_SERVER_TYPE		= "iis";
	public static final String IPLANET_SERVER_TYPE	= "iplanet";
	public static final String SUNONE_SERVER_TYPE	= "sunone";
	
	/*
	 * platforms that we support
	 */
	public static final String WINDOWS_PLATFORM = "Windows";
	public static final String UNIX_PLATFORM	= "Unix";
	
	/**
	 * Success is zero and every other status is negative, so any result below STATUS_OK is not
	 * fully OK. A larger magnitude means a more severe status.
	 */
	public static final int STATUS_OK	= 0;
	public static final int	STATUS_INFO	= -1;
	public static final int STATUS_WARNING = -2;
	public static final int STATUS_ERROR	= -3;
	
	/**
	 * A filter is removed by the same name it was created with. Changing these strings stops
	 * removeFilter from finding filters made with the old value.
	 */
	public static final String WA_FILTER	= "SiteMinder Web Agent";
	public static final String ERP_FILTER	= "NPSSessionLinker";
	
	public static final String WA_VIR_DIR_TOP	= "siteminderagent";
	public static final String WA_CONF			= "WebAgent.conf";	
	public static final String LOCAL_CONF_FILENAME = "LocalConfig.conf"; 

	/*
	 * get methods
	 */
	
	// get a 'display' name of the server
	public String	getServerDisplayName();
		
	// get the name of the server (i.e. "iPlanet Administrator server")
	public String	getServerName();
	
	// get the name of the windows service
	public String	getServiceName();
	
	// get the 'type' of the server (i.e. SUNONE)
	public String	getServerType();
	
	// get the 'vendor' type of the server (i.e. STRONGHOLD)
	public String	getServerVendorType();
	
	// get the version of the server (i.e. 6.1)
	public String	getServerVersion();
	
	// get path to the executable
	public String	getServerPath();
	
	// get path to the config file
	public String	getServerConfigPath();
	
	/**
	 * For a web server the selected flag is changed through setSelectedWebServer, unlike
	 * setSelectedSite on sites and setSelected on ServletExec instances.
	 */
	public boolean isSelected(); 
	public boolean isPreserved();
	public boolean isPreviousConfigured();
	public boolean alreadyConfigured();
	public boolean isDocSelected();
	public boolean isMonitorSelected();
	/**
	 * The silent install marks a matching server through this method, both during lookup and again
	 * after its details are deserialized.
	 */
	public void setSelectedWebServer(boolean selected);   
	public void setPreservedWebServer(boolean preserved);
	public void setPreviousConfigured(boolean configured);
	public void setSelectedDoc(boolean selected);
	public void setSelectedMonitor(boolean selected);
	public void	setConfigured(boolean bConfigured);
	
	public String 	getPlatform();
	
	// get the port number
	public String	getPortNumber();
	
	// create a filter
	// filterName - the name to use to refer to the filter
	// filterPath - the name of the module
	// return one of the STATUS_ values above
	public int createFilter(String filterName, String filterPath);
	
	// remove a filter
	// filterName - the name of the filter
	// return one of the STATUS_ values above
	public int removeFilter(String filterName);
	
	// create a virtual directory
	// dirPath -  the physical path where the directory points
	// mode - indicator of the type of directory to create
	public int createVirtualDirectory(String alias, String dirPath, int mode);
	
	// remove a virtual directory
	// alias - the name of the directory
	public int removeVirtualDirectory(String alias);
	
	// create an extractor virtual directory
	// alias - virtual directory name (i.e. smspool)
	// dirPath -  the physical path where the directory points
	// mode - indicator of the type of directory to create
	public int createExtractorVirtualDirectory(String alias, String dirPath, int mode);
	
	// create virtual directory for NTLM authentication
	public int createNTLMVirtualDirectory(String alias, String NTLMname);
	
	// get the specified virtual directory value
	public String getVirtualDirectoryValue(String dirName);
	
	// create the specified MIME type
	// extensionlist - the entry will be in the format .mextar.doc.ppt
	public int createMimeType(String mimeType, String extensionList, boolean doReplace);
	
	// remove the specified MIME type
	// mimeType - the type that will be removed
	// extensionlist - the entry will be in the format .mextar.doc.ppt
	public int	removeMimeType(String mimeType, String extensionlist);
	
	// start the web server
	public int startServer();
	
	// stop the web server
	public int stopServer();
	
	// create config files as needed
	public void	createConfigFiles();
	
	// remove any created config files
	public void removeConfigFiles();
}
