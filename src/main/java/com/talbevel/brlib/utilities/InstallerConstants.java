/*
 * Shared constants and mutable settings for the installer actions: a single log handler, platform
 * and path values, registry key paths, section and key names, and product display names. All
 * members are static, so each value is fixed at class load, except INSTALLER_MODE and
 * PROXY_INSTANCE_COUNT, which any caller can reassign.
 */
package com.talbevel.brlib.utilities;

import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.io.File;

/** 
 * This class contains different constants used in different installer. 
 */
public class InstallerConstants {
	
	/**
	 * Created once in the static block below, and used by the installer actions for logging.
	 */
	public static InstallExceptionHandler INSTALLER_LOG_HANDLER;
	
	static {
		// The field has no initializer, so it is still null when this block runs at class load,
		// and the handler is always created here.
		if (null == INSTALLER_LOG_HANDLER)
			INSTALLER_LOG_HANDLER = new InstallExceptionHandler();		
	}
	
	public static final String FILE_SEPARATOR = File.separator;
	
	/**
	 * Starts empty; it is public and not final, so it holds whatever a caller last assigned.
	 */
	public static String INSTALLER_MODE = "";
	
	public static final String PROXY_REG_KEY = "Software\\CA\\Access Gateway";
	public static final String PROXY32_REG_KEY = "Software\\CA\\Siteminder Secure Proxy";
	public static final String PROXY_REG_KEY_WOW6432 = "Software\\Wow6432Node\\CA\\Siteminder Secure Proxy";
	public static String PROXY_INSTANCE_COUNT = "InstanceCount";
	public static final String SECURE_PROXY = "secure-proxy";
	
	public static final String LINUX_INSTANCE_FILE_NAME = "InstanceCount.properties";
	public static final String SPS_INSTALLER_TITLE = "Existing Instances";
	public static final String SPS_INSTANCE_MESSAGE = "You can either reinstall or upgrade the existing instances. Select an instance and click Next, the installer will display if you can reinstall or upgrade";
		
	public static final String MINIMUM_JAVA_VERSION = "1.6.0_31";
	
	public static final String LINUX_REGFILE_ADVANCEAUTHSERVER = "/opt/etc/CA/AdvancedAuthServer/install.reg";
	
	public static final String COMPONENT_REG_FILE_NAME = "component.properties";
	public static final String SECTION_NAME_FOR_PS = "AdvancedAuthService";
	public static final String SECTION_NAME_FOR_SPS = "AdvancedAuthGateway";
	public static final String SECTION_NAME_FOR_ACONSOLE = "AdvancedAuthAdminConsole";
	public static final String SECTION_NAME_FOR_COMPONENT_COUNT = "ComponentCount";
	public static final String SECTION_NAME_FOR_AAS = "AAS";
	public static final String KEY_TO_READ = "Location";
	
	public static final String SHORTNAME_AUTH_SERVICE = "AuthSer";
	public static final String SHORTNAME_AUTH_GATEWAY = "AuthGate";
	public static final String SHORTNAME_AUTH_CONSOLE = "AAC";
	public static final String SHORTNAME_POSTGRESQL = "PostGre";
	
	public static final String POSTGRESQL_SERVER = "PostGreSQL 9.2 (Embedded)";
	public static final String ADVANCE_AUTH_SERVICE = "Advanced Authentication Services";
	public static final String ADVANCE_AUTH_GATEWAY = "Advanced Authentication Gateway";
	public static final String ADVANCE_AUTH_CONSOLE = "Advanced Authentication Admin Console";
	
	/**
	 * Read once at class load from the os.name system property.
	 */
	public static final String PLATFORM = System.getProperty("os.name");
	
	public static final String INSTANCES_INSTALL_LOCATION_UNIX = "/opt/etc/CA/SiteMinder_Secure_Proxy";
	public static final String LINUX_VERSION_FILE_NAME = "ca-sps-version.info";
	
	/**
	 * FILE_SEPARATOR is declared above, so it is already set when these paths are built; if it
	 * were moved below them, the qualified reference would read null. On Linux this gives
	 * /Tomcat/properties/noodle.properties, and the backup path only adds .bkp.
	 */
	public static final String NOODLE_PROPERTIES = InstallerConstants.FILE_SEPARATOR + "Tomcat" + InstallerConstants.FILE_SEPARATOR + "properties" + InstallerConstants.FILE_SEPARATOR + "noodle.properties";
	public static final String NOODLE_PROPERTIES_BAK =  InstallerConstants.FILE_SEPARATOR + "Tomcat" + InstallerConstants.FILE_SEPARATOR + "properties" + InstallerConstants.FILE_SEPARATOR + "noodle.properties.bkp";
}
