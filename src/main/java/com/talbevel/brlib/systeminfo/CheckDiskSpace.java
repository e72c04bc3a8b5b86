package com.talbevel.brlib.systeminfo;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is used to check if there is enough disk space on the specified volume.
 * It is using the volume information to keep track of the amount of disk space available for 
 * each of the iawizard programs run within a session.
 * Variables needed:
 * 	$CHECK_DISK_SPACE_FOLDER_LOC$ = location of the currently selected folder
 * 	$CHECK_MIN_DISK_SPACE$ 		= minimum number of disk space required in KBytes
 * 	$CHECK_MIN_DISK_SPACE_APP_NAME$ = name of the application
 * Variables set for this class:
 * 	$CHECK_DISK_SPACE_SUCCESS$	= true if the existing disk space on the volume is larger to the minimum
 * 	$NOT_ENOUGH_DISK_SPACE$		= true if there is not enough disk space on the volume and needs to display the specified message
 * 	$DISK_SPACE_COULDNT_VERIFY$ = true if it couldn't read/write execute to the volume or the 
 * 								  $CHECK_MIN_DISK_SPACE$ wasn't set.
 * 	$CHECK_DISK_SPACE_FOLDER_LOC_ERROR$ = true if the folder name passed from $CHECK_DISK_SPACE_FOLDER_LOC$ is not valid
 *  $CHECK_MIN_DISK_SPACE_ERROR$= true if the required disk space in KBytes has not been set in $CHECK_MIN_DISK_SPACE$
 *  $CHECK_MIN_DISK_SPACE_APP_NAME_ERROR$ = true if the application has not been set for this variable
 *  $TOTAL_EXISTING_DISK_SPACE$ = the total disk space in Kbytes that is available right now where the application will be installed
 *  
 */
public class CheckDiskSpace extends CustomCodeAction
{
	/**
	 * These are static so the totals and the volume key survive between calls within one installer
	 * session. Each install() overwrites them.
	 */
	private static ArrayList<DiskSpaceVolume>	volumeList = null;
	private static String sVolume = null;
	private static String sAppName = null;
	private static long	totalExistingDiskSpace = 0;
	private static long	totalMinDiskSpaceRequired = 0;
	
	/**
	 * The result flags are reset first so values from an earlier run cannot leak into this check.
	 */
	public void install(InstallerProxy ip) throws NonfatalInstallException
	{
		System.out.println("CheckDiskSpace.install()");
		ObjectUtils.setIAVariable("NOT_ENOUGH_DISK_SPACE", "false");
		ObjectUtils.setIAVariable("CHECK_DISK_SPACE_SUCCESS", "false");
		ObjectUtils.setIAVariable("DISK_SPACE_COULDNT_VERIFY", "false");
		ObjectUtils.setIAVariable("DRIVE_DOESNT_EXISTS", "false");

		// check if the folder location exists.  This is the base location where all the installations will go
		String sSelectedFolderLoc = ObjectUtils.getIAStringVariable("CHECK_DISK_SPACE_FOLDER_LOC");
		File fFileLoc = new File(sSelectedFolderLoc);
		
		// this is to check if the specified Windows drive exists
		String sDriveLoc = "";
		File fDriveLoc = null;
		// Assumes the folder begins with a drive root: "D:\apps\x" gives "D:\". A string shorter
		// than three characters throws StringIndexOutOfBoundsException.
		if(SystemInfo.getOS().indexOf("windows") >= 0) {
			sDriveLoc = sSelectedFolderLoc.substring(0, 3);
			fDriveLoc = new File(sDriveLoc);
			
			
		}
		else {
	    	// Walks up to the nearest existing ancestor because the target folder usually does not
	    	// exist yet. Example: "/opt/a/b/c" with only /opt present tries "/opt/a/b", then
	    	// "/opt/a", then "/opt". A path with one slash or none jumps to "/", which ends the
	    	// loop.
	    	String path = sSelectedFolderLoc;
	    	fDriveLoc = new File(path);
	    	while (fDriveLoc.exists() == false)
	    	{
	    		// if the path is only "/File..."  there will be no other forward slashes
	    		if(path.indexOf("/") != path.lastIndexOf("/")) {
	    			path = path.substring(0, path.lastIndexOf("/")); // truncate a directory level
	    		}
	    		else {
	    			path = "/";
	    		}
	    		System.out.println("Path: "+path);
	    		fDriveLoc = new File(path);
	    	}

		}
		
		// On UNIX the loop above always ends on an existing folder. So this branch is reached only
		// for a missing Windows drive, and sDriveLoc is empty otherwise.
		if(!fDriveLoc.exists()) {
			System.out.println("Folder: "+sDriveLoc+" does not exists.");
			ObjectUtils.setIAVariable("CHECK_DISK_SPACE_FOLDER_LOC_ERROR", "true");
			ObjectUtils.setIAVariable("DRIVE_DOESNT_EXISTS", "true");
			ObjectUtils.setIAVariable("DRIVE_NAME", sDriveLoc);
			return;
		}
		
		String sMinDiskSpaceRequired = ObjectUtils.getIAStringVariable("CHECK_MIN_DISK_SPACE");
		if( (null== sMinDiskSpaceRequired) || sMinDiskSpaceRequired.equals("")) {
			System.out.println("***** CHECK_MIN_DISK_SPACE variable is not defined.");
			ObjectUtils.setIAVariable("CHECK_MIN_DISK_SPACE_ERROR", "true");
			ObjectUtils.setIAVariable("DISK_SPACE_COULDNT_VERIFY", "true");
			return; // there must be a minimum amount of disk space passed
		}		
		// A non-numeric value throws NumberFormatException. The figure is in KBytes, the same unit
		// as the free space below.
		long lMinDiskSpaceRequired = Long.parseLong(sMinDiskSpaceRequired);
		
		// get the amount of disk space from the specified location
		totalExistingDiskSpace = getFreeDiskSpaceAndSetVolume(fDriveLoc);
		ObjectUtils.setIAVariable("TOTAL_EXISTING_DISK_SPACE", Long.toString(totalExistingDiskSpace));
		
		// Retrieve the current Volume Array from the install variable
		volumeList = (ArrayList)ip.getVariable("$VOLUME_ARRAY_LIST$");
		boolean bRetVal = verifyDiskVolume(lMinDiskSpaceRequired);

		if(totalExistingDiskSpace < 0) {
			System.out.println("***** Unable to parse disk space output.");
			ObjectUtils.setIAVariable("CHECK_DISK_SPACE_PARSING_ERROR", "true");
		}	
		else if(totalExistingDiskSpace < totalMinDiskSpaceRequired) {
			System.out.println("***** The existing disk space on the specified volume is lesser than the minimum required.");
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] messageArgs = {fFileLoc.toString(), 
								    NumberFormat.getInstance().format(totalMinDiskSpaceRequired),
								    NumberFormat.getInstance().format(totalExistingDiskSpace)};
			String Message = "Not enough disk space from the specified location: {0}.  " +
							"The minimum disk space required is {1} KBytes.  " +
							"The existing disk space is {2} KBytes.  " +
							"Please specify a different location where there is enough disk space.  Click OK to choose a different location.";
			ObjectUtils.setIAVariable("NOT_ENOUGH_DISK_SPACE", "true");
			
			ieh.logMessage("5302", Message, messageArgs);
		}
		else if(bRetVal) {
			ObjectUtils.setIAVariable("TOTAL_EXISTING_DISK_SPACE", Long.toString(totalExistingDiskSpace));
			ObjectUtils.setIAVariable("CHECK_DISK_SPACE_SUCCESS", "true");
			// Store the current volume list
			ObjectUtils.setIAVariable("VOLUME_ARRAY_LIST", volumeList);
		}
	}
	
	// based on the current operating system, get the amount of disk space and set the volume name to the class variable "sVolume"
	public long getFreeDiskSpaceAndSetVolume(File fFileLoc)
	{
		long lAmtSpace = -1;
		if(SystemInfo.getOS().indexOf("windows") >= 0) {
			lAmtSpace = getFreeDiskSpaceOnWindows(fFileLoc);
		}else {
			lAmtSpace = getFreeDiskSpaceOnUNIX(fFileLoc);
		}
		return lAmtSpace;
	}

	public long getFreeDiskSpaceOnWindows(File fFileLoc)
	{
		System.out.println("CheckDiskSpace.getFreeDiskSpaceOnWindows()");	
		long lAmtSpaceNum = -1;
		try {
		  lAmtSpaceNum = fFileLoc.getUsableSpace(); // returns in Bytes disk space available
		} catch (Exception e) {
			ObjectUtils.setIAVariable("DISK_SPACE_COULDNT_VERIFY", "true");
			String sExceptionErrMessageParameter = "Caught Exception.  ExecuteCommand";
			new InstallExceptionHandler().displayAndLogMessage("5201", "You may not have permission to read/write/execute on file: {0}.", new Object[] { fFileLoc.toString() });
		}
		
		// The volume key is the upper-cased drive letter, so "c:\" and "C:\" share one entry.
		sVolume = fFileLoc.toString().substring(0, 1).toUpperCase();
		
		if(Character.isLetter(sVolume.charAt(0))) {
			System.out.println("Drive: "+sVolume+" has free space of "+lAmtSpaceNum+" bytes.");
		}
		else {
			System.out.println("***** Unable to extract the drive letter");
		}

		if (lAmtSpaceNum == -1) {
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			ieh.logMessage("5301",
					"Unable to get disk space from the current Operating System.");
		}
		// Integer division truncates toward zero: 5,368,709,120 bytes gives 5,242,880 KB, and the
		// -1 sentinel becomes 0.
		lAmtSpaceNum = lAmtSpaceNum / 1024; // in Kbytes
		return lAmtSpaceNum;
	}
	
	public long getFreeDiskSpaceOnUNIX(File fFileLoc)
	{
		System.out.println("CheckDiskSpace.getFreeDiskSpaceOnUNIX()");	
		long lAmtSpaceNum = -1;
		try {
			lAmtSpaceNum = fFileLoc.getUsableSpace(); // returns in Bytes disk space available
			// On UNIX the volume key is the full path of the nearest existing folder. Two targets
			// share an entry only when that folder is the same.
			sVolume = fFileLoc.getAbsolutePath(); // returns the full path of the current folder
		} catch (Exception e) {
			ObjectUtils.setIAVariable("DISK_SPACE_COULDNT_VERIFY", "true");
			String sExceptionErrMessageParameter = "Caught Exception.  ExecuteCommand";
			new InstallExceptionHandler().displayAndLogMessage("5201", "Unable to execute file: {0}.", new Object[] { fFileLoc.toString() });
		}
		lAmtSpaceNum = lAmtSpaceNum / 1024; // in Kbytes
		
		return lAmtSpaceNum;
	}
	
	
	
	 /**
	  * Adds lAmountSpaceRequired to the volume's reservation and returns false when the total
	  * would exceed totalExistingDiskSpace. It also sets totalMinDiskSpaceRequired, which
	  * install() reads afterwards.
	  */
	 private boolean verifyDiskVolume(long lAmountSpaceRequired) 
	 { 
		 System.out.println("CheckDiskSpace.verifyDiskVolume()");
		 boolean bAddNewVolume = true;
		 boolean bRetVal = true;
		 totalMinDiskSpaceRequired = lAmountSpaceRequired; 
		 if((null==volumeList) || (0==volumeList.size())) {
			 volumeList = new ArrayList<DiskSpaceVolume>(); //this is the first program
		 }

		 sAppName = ObjectUtils.getIAStringVariable("CHECK_MIN_DISK_SPACE_APP_NAME");
		 if(sAppName.equals("")) {
			System.out.println("***** Unable to get the application name for disk space verification.");
			ObjectUtils.setIAVariable("CHECK_MIN_DISK_SPACE_APP_NAME_ERROR", "true");
			return false; 
		 }
		 
		 for(int i=0; i<volumeList.size(); i++) {
			 DiskSpaceVolume dsv = volumeList.get(i); 
			 
			 System.out.println("***** VolumeList "+i);
			 System.out.println("  Volume/Device: "+dsv.sVolumeName);
			 System.out.println("  Application name: "+dsv.sAppName);
			 System.out.println("  Minimum disk space required from previous programs: "+dsv.lAmountSpaceRequired+" KBytes.");	
			 
			 // decrement the amount of space for application since this is an update/upgrade
			 if(!dsv.sAppName.equals("")) {
				 	StringTokenizer stappname = new StringTokenizer(dsv.sAppName, ",", false);
					String sAppNameToken = "";
					dsv.sAppName = "";
					while(stappname.hasMoreTokens()) {
						sAppNameToken = stappname.nextToken();
						System.out.println("sAppNameToken="+sAppNameToken);
						// do not add the application name because of update.
						if(sAppNameToken.equals(sAppName)) {
							totalMinDiskSpaceRequired = dsv.lAmountSpaceRequired - lAmountSpaceRequired;
							dsv.lAmountSpaceRequired = totalMinDiskSpaceRequired; //assign the new total
						}
						else if(dsv.sAppName.equals("")) {
							dsv.sAppName = sAppNameToken;
						}
						else {
							dsv.sAppName += ","+sAppNameToken;
						}
					}
					volumeList.set(i, dsv); // assign the new app_name and lAmountSpaceRequired
			 }
			 
			 // When space is short, the entry keeps the decremented amount and the name removed
			 // above is not added back.
			 if(dsv.sVolumeName.equals(sVolume)) {
				 totalMinDiskSpaceRequired = dsv.lAmountSpaceRequired + lAmountSpaceRequired;
				 if(totalMinDiskSpaceRequired > totalExistingDiskSpace) {
					 bRetVal = false; // indicate that the $NOT_ENOUGH_DISK_SPACE$ will be set to true.
					 System.out.println("***** Volume/Device has "+totalExistingDiskSpace+" but the total amount required to install all programs require "+totalMinDiskSpaceRequired);
				 }
				 else {
					if(dsv.sAppName.equals("")) {
						dsv.sAppName = sAppName;
					}
					else {
						dsv.sAppName += ","+sAppName;
					}
					 // we are ready to update the value
					 dsv.lAmountSpaceRequired = totalMinDiskSpaceRequired;
					 // What needs to be set is dsv.lAmountSpaceRequired and dsv.sAppName
					 volumeList.set(i, dsv); 
				 }
				 bAddNewVolume = false;  // indicate not to add a new volume
			 }
		 } // for ends here

		 // if volume is not yet existing, set the value of volume and set the new size
		 if(bAddNewVolume) { 
			 DiskSpaceVolume dsv = new DiskSpaceVolume();
			 dsv.sVolumeName = sVolume;
			 dsv.sAppName = sAppName;
			 dsv.lAmountSpaceRequired = lAmountSpaceRequired;
			 volumeList.add(dsv);
		 }
		 System.out.println("***************************************");
		 System.out.println("Current Disk Space information:");
		 for(int i=0; i<volumeList.size(); i++) {
			 DiskSpaceVolume dsv = volumeList.get(i); 
			 System.out.println("  Volume/Device: "+dsv.sVolumeName);
			 System.out.println("  Application Name: "+dsv.sAppName);
			 System.out.println("  Minimum required for all programs "+dsv.lAmountSpaceRequired);
			 System.out.println("  ************************************");
		 } 
		 
		 return bRetVal;
	 }	
	
	public void uninstall(UninstallerProxy up) throws NonfatalInstallException
	{
		System.out.println("CheckDiskSpace.uninstall()");
	}

	public String getUninstallStatusMessage()
	{
		System.out.println("CheckDiskSpace.getUninstallStatusMessage()");
		return "";
	}
	
	public String getInstallStatusMessage()
	{
		System.out.println("CheckDiskSpace.getInstallStatusMessage()");
		return "Checking available disk space...";
	}	
}
