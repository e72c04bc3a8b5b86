/*
 * Builds the list of proxy instances already on the machine and publishes it as
 * $INSTANCE_INFO_LIST$, with the instance names in $INSTANCE_NAME_LIST$. On Windows, instances
 * come from registry keys: a "default" instance from values on the base key and one instance per
 * subkey. On a 64-bit kit, a second registry branch is read as 32-bit instances. On other
 * platforms, each subdirectory of a registry folder that holds ca-sps-version.info is one
 * instance, and its properties come from that file. install sets is64BitInstallation first, and
 * the helpers read it together with the shared suffix field that decides display names.
 */
package com.talbevel.proxy.install;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This class enumerates all existing instances or registry keys for the same
 */

public class GetExistingInstances extends CustomCodeAction {

	int tabCounter = 0;

	private static final String SUFFIX_64_BIT = " (64 bit)";
	private static final String SUFFIX_32_BIT = " (32 bit)";
	private static final String _32 = "32";
	private static final String _64 = "64";
	/**
	 * Appended to each instance name to form its display name; setSuffixForDisplay and install set
	 * it before each registry read, and getExistingInstancesUnix sets it per instance.
	 */
	private String suffix = "";
	/**
	 * Set at the start of install from $IS_64_BIT_KIT$; loadProperties and the suffix logic read
	 * it, so they rely on install having run first.
	 */
	private boolean is64BitInstallation;
	
	private ArrayList<InstanceInfo> getExistingInstancesUnix(String strLocation) throws IOException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering getExistingInstancesUnix()");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Instance list folder "+strLocation);
		ArrayList<InstanceInfo> list = listAllInstances(strLocation);
		String strWindowsInstances32bit = ObjectUtils.getIAStringVariable("$SPS_32_BIT_INSTANCES_EXIST$");
		// Read after listAllInstances, so it also sees the flag that loadProperties sets when it
		// finds a 32-bit instance.
		boolean isWindowsInstances32bit = "true".equalsIgnoreCase(strWindowsInstances32bit);
		suffix = "";
		// The suffix is empty unless this is a 64-bit kit and some 32-bit instance exists; then
		// each instance gets " (32 bit)" or " (64 bit)" by its own flag, for example inst1 with
		// ARCH 32 becomes "inst1 (32 bit)".
		for(InstanceInfo info : list) {
			if(is64BitInstallation) {
				if(isWindowsInstances32bit && info.getIs32bit())
					suffix = SUFFIX_32_BIT;
				else if(isWindowsInstances32bit && !info.getIs32bit())
					suffix = SUFFIX_64_BIT;
			}
			info.setDisplayName(info.getInstanceName()+suffix);
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exiting getExistingInstancesUnix()");
		return list;
	}

	// Loads the version info file at the given location into an InstanceInfo
	private InstanceInfo loadProperties(File location) {
		Properties props = new Properties();
		InstanceInfo instanceInfo = new InstanceInfo();		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering loadProperties()");
		FileInputStream in = null;
		try {
			in = new FileInputStream(location);
			// Reads the file as UTF-8, not with the ISO 8859-1 default that
			// Properties.load(InputStream) uses.
			props.load(new InputStreamReader(in,
					"UTF8"));
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("loading properties file "+location);
			String fullVersion = props.getProperty("FullVersion");
			if (null != fullVersion) {
				instanceInfo.setProductVersion(fullVersion);
			}
			String loc = props.getProperty("Location");
			if (null != loc) {
				instanceInfo.setInstanceLocation(loc);
			}
			String arch = props.getProperty("ARCH");
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("setting values to instance info object "
					+ " FullVersion" + fullVersion);
			System.out.println("FullVersion " + fullVersion);
			System.out.println("Location " + loc);
			System.out.println("ARCH " + (arch == null ? _32 : arch));
			// A missing ARCH counts as 32-bit, and finding such an instance also raises
			// $SPS_32_BIT_INSTANCES_EXIST$ for later display suffixes.
			if (arch == null || arch.equals(_32)) {
				instanceInfo.setIs32bit(true);
				ObjectUtils.setIAVariable("$SPS_32_BIT_INSTANCES_EXIST$", "true");
			}
			// On a 32-bit kit, an instance not marked 32-bit above is dropped: the null return
			// makes listAllInstances skip it; on an IOException the partly filled object is still
			// returned.
			if(!is64BitInstallation && !instanceInfo.getIs32bit())
				return null;
		} catch (IOException e) {
			System.out.println("Exception occured in loadProperties() ");
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Exception occured in loadProperties()method");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exiting loadProperties()");
		return instanceInfo;
	}

	@Override
	public String getInstallStatusMessage() {
		return "Installed Successfully";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Un-Installed Successfully";
	}

	@Override
	public void install(InstallerProxy proxy) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering install() of GetExistingInstances");
		ArrayList<InstanceInfo> instanceInfoList = null;
		String basePath = "";
		Properties props = null;
		String strLocation = null;
		// Must be set before any helper runs, because loadProperties and both suffix paths read
		// this field.
		is64BitInstallation = "true".equalsIgnoreCase(
				ObjectUtils.getIAStringVariable("$IS_64_BIT_KIT$"));
		System.out.println("Is 64 bit kit? "+ is64BitInstallation);
		if (InstallerConstants.PLATFORM.indexOf("Windows") >= 0) {
			
			// Gives base-key instances the " (64 bit)" suffix only when a 64-bit kit sees that
			// 32-bit instances exist, and leaves it empty otherwise.
			setSuffixForDisplay();
			//Windows
			Win32RegistryService wRService = (Win32RegistryService) proxy.getService(Win32RegistryService.class);

			basePath = "Software\\CA\\Access Gateway";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering install() of GetExistingInstances for windows");
			// Instances found here take whatever suffix setSuffixForDisplay left, and their 32-bit
			// flag is true only if that suffix is " (32 bit)".
			instanceInfoList = getExistingInstancesWindows(wRService, basePath);
			// The second branch is read with the 32-bit suffix, so its entries are flagged 32-bit
			// and appended after the first branch's entries.
			if(is64BitInstallation) {
				ArrayList<InstanceInfo> instanceInfoList32Bit = null;
				basePath = "Software\\Wow6432Node\\CA\\Siteminder Secure Proxy";
				suffix = SUFFIX_32_BIT;
				instanceInfoList32Bit = getExistingInstancesWindows(wRService, basePath);
				instanceInfoList.addAll(instanceInfoList32Bit);
			}
			// Name list in the same order as instanceInfoList, so index i refers to the same
			// instance in both variables.
			ArrayList<String> nidsListNS = new ArrayList<String>();
			for (int i=0; i<instanceInfoList.size(); i++)
			{
				InstanceInfo instinfo = new InstanceInfo();
				instinfo = instanceInfoList.get(i);
				nidsListNS.add(instinfo.getInstanceName());
			}
			ObjectUtils.setIAVariable("$INSTANCE_INFO_LIST$", instanceInfoList);
			ObjectUtils.setIAVariable("$INSTANCE_NAME_LIST$", nidsListNS);
			System.out.println("Instances List: "+nidsListNS);
		} else {
			//Unix
			try {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering install() of GetExistingInstances for unix");
				String upServiceLocation;
				// Instances live in subfolders of this path under $AG_REGISTRY$; if the folder is
				// absent, the lists are published empty.
				upServiceLocation = ObjectUtils.getIAStringVariable("$AG_REGISTRY$") + "/CA/SiteMinder_Secure_Proxy";
				instanceInfoList = getExistingInstancesUnix(upServiceLocation);
				ArrayList<String> nidsListUnix = new ArrayList<String>();
				for (int i=0; i<instanceInfoList.size(); i++)
				{
					InstanceInfo instinfo = new InstanceInfo();
					instinfo = instanceInfoList.get(i);
					nidsListUnix.add(instinfo.getInstanceName());
				}
				ObjectUtils.setIAVariable("$INSTANCE_INFO_LIST$", instanceInfoList);
				ObjectUtils.setIAVariable("$INSTANCE_NAME_LIST$", nidsListUnix);
			} catch (IOException e ) {
				System.out.println("Exception occurred in install() method");
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", " GetExistingInstancesWindows install method()");		
			}
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exiting install() of GetExistingInstances");
	}

	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {
	}
	
	/**
	 * Leaves the suffix unchanged on a 32-bit kit or when $SPS_32_BIT_INSTANCES_EXIST$ is not
	 * "true".
	 */
	private void setSuffixForDisplay() {
		if(is64BitInstallation) {
			String strInstances32bitExits = ObjectUtils.getIAStringVariable("$SPS_32_BIT_INSTANCES_EXIST$");
			if("true".equalsIgnoreCase(strInstances32bitExits))
				suffix = SUFFIX_64_BIT;
		}
	}

	// This method lists all the instances in Unix
	private ArrayList<InstanceInfo> listAllInstances(String directoryname)
			throws IOException {

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering listAllInstances() of GetExistingInstances");
		Properties props = null;
		File directory = new File(directoryname);

		// A missing path or a plain file gives an empty list rather than an exception.
		if (!directory.exists() || !directory.isDirectory()) {
			System.out.println("Parameter is not a directory :" + directoryname);		
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Parameter is not a directory :" + directoryname);
			return new ArrayList<InstanceInfo>();
		}

		// get the list of files from a directory
		File[] childlist = directory.listFiles();

		ArrayList<InstanceInfo> instanceInfoList = new ArrayList<InstanceInfo>();
		InstanceInfo instanceInfo;

		// listFiles returns null on an I/O error, which is treated like an empty folder.
		if (childlist == null) {
			return instanceInfoList;
		}
		String instanceDirectoryName = null;
		
		for (int x = 0; x < childlist.length; x++) {
			// Only subdirectories that contain the version info file count as instances; the
			// subdirectory's own name becomes the instance name.
			File child = new File(childlist[x] + InstallerConstants.FILE_SEPARATOR + "ca-sps-version.info");
			if (child.exists() == true) {
				instanceInfo = loadProperties(child);
				if(null != instanceInfo){	  
					instanceDirectoryName = childlist[x].getName();
					instanceInfo.setInstanceName(instanceDirectoryName);
					instanceInfoList.add(instanceInfo);
				}
			}
		}
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exiting listFolders() of GetExistingInstances");
		return instanceInfoList;
	}

	// Registry root 4 is HKEY_LOCAL_MACHINE
	private ArrayList<InstanceInfo> getExistingInstancesWindows(Win32RegistryService wRService, String regPath) {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering getExistingInstancesWindows() of GetExistingInstances");
		String[] listOfKeys = null;
		Boolean retValue = null;
		String instanceName = "";
		Properties props = null;
		String instanceDisplayName = null;
		String location = "";
		String version = "";
		ArrayList<InstanceInfo> instanceInfoList = new ArrayList<InstanceInfo>();
		
		try {
			// A missing base key means no instances, not an error.
			if (!wRService.keyExists(4, regPath)) {
				return instanceInfoList;
			}
			if (!wRService.isKeyEmpty(4, regPath)) {
				InstanceInfo instanceDefault = new InstanceInfo();	
				
				// Check for regvalue for default instance
				if (wRService.valueExists(4, regPath, "Location"))
				{
					location = wRService.getStringValue(4, regPath,"Location", false);
				}
				System.out.println("Location value: "+location);
				if (wRService.valueExists(4, regPath, "FullVersion"))
				{
					version = wRService.getStringValue(4, regPath, "FullVersion", false);
				}
				System.out.println("FullVersion: "+version);
				// The "default" instance is added only when the base key carries both a non-empty
				// Location and a non-empty FullVersion.
				if(null != location && null != version && !"".equals(location) &&
						!"".equals(version)){
				instanceDefault.setInstanceLocation(location);
				instanceDefault.setProductVersion(version);
				instanceName = "default";
				instanceDisplayName = instanceName+suffix;
				instanceDefault.setDisplayName(instanceDisplayName);
				instanceDefault.setInstanceName(instanceName);
				instanceDefault.setIs32bit(SUFFIX_32_BIT.equals(suffix)?true:false);
				instanceInfoList.add(instanceDefault);
				}
				// get subkeys
				listOfKeys = wRService.getSubkeyNames(4, regPath);

				// Each subkey is one named instance; the key named by PROXY_INSTANCE_COUNT holds a
				// count, not an instance, and is skipped.
				for (int i = 0; null != listOfKeys && i < listOfKeys.length; i++) {
					if(listOfKeys[i].equalsIgnoreCase(InstallerConstants.PROXY_INSTANCE_COUNT))
						continue;
					InstanceInfo instanceInfo = new InstanceInfo();		
					instanceName = listOfKeys[i];
					instanceDisplayName = listOfKeys[i] + suffix;
					instanceInfo.setDisplayName(instanceDisplayName);
					instanceInfo.setInstanceName(instanceName);
					instanceInfo.setIs32bit(SUFFIX_32_BIT.equals(suffix)?true:false);				
					System.out.println("instance name " + instanceName);
					System.out.println("instance display name " + instanceDisplayName);
					System.out.println("listOfKeys " + listOfKeys.length);			
					String tmpRegPath = regPath+"\\"+listOfKeys[i];

					//Checking if the branch open is empty
					retValue = wRService.isKeyEmpty(4,tmpRegPath);

					// Subkeys with no values or subkeys are left out of the list.
					if(!retValue)
					{
						// Check for regvalue
						location = "";
						version = "";
						if (wRService.valueExists(4, tmpRegPath, "Location"))
						{
							location = wRService.getStringValue(4, tmpRegPath,"Location", false);
						}
		
						if (wRService.valueExists(4, tmpRegPath, "FullVersion"))
						{
							version = wRService.getStringValue(4, tmpRegPath, "FullVersion", false);
						}
		
						instanceInfo.setInstanceLocation(location);
						instanceInfo.setProductVersion(version);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Instance name's "+instanceInfo.getInstanceName()+" Instance DisplayName is: "+
								instanceInfo.getDisplayName()+"location is "+instanceInfo.getInstanceLocation()+"FullVersion is : "+
								instanceInfo.getProductVersion());
						System.out.println("locationValue" + location + "FullVersion" + version);
						instanceInfoList. add(instanceInfo);
					}
				}
				System.out.println("instanceInfoList size " + instanceInfoList.size());
			}
		}
		catch(ServiceException e)
		{
			// Instances gathered before a registry failure are still returned.
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Service Exception occurred in getExistingInstancesWindows method");
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exiting getExistingInstancesWindows() of GetExistingInstances");
		return instanceInfoList;
	}

}
