/*
 * Installer action that adds extra policy server lines to the host configuration file named by
 * $SM_HOST_FILENAME_LOCATION$. It backs the file up, loads it as a list of lines, inserts one
 * policyserver= line for each non-empty address in $IPADDRESS_VECTOR$ from index 1 on, and writes
 * the list back over the file. If the file is missing, an error message is shown and logged and
 * nothing is written.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class ModifySmHostConf extends CustomCodeAction {

	private static final String POLICY_SERVER_FLAG = "policyserver";

	/**
	 * Default constructor
	 */
	public ModifySmHostConf() {
	}

	public void install(InstallerProxy ip) throws InstallException {

		System.out.println("ModifySmHostConf.install()");

		String  smHostLocation = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
		Vector  IPAddressesVec = new Vector();
		IPAddressesVec = (Vector)ObjectUtils.getIAObjectVariable("$IPADDRESS_VECTOR$");
		File theFile = new File(smHostLocation);
		
		if (!theFile.exists())  {  
			InstallExceptionHandler ieh = new InstallExceptionHandler(); 
			Object[] arguments = new Object[] { theFile.toString() };
			String msg = "File " + theFile + " does not exist.";
			ieh.displayAndLogMessage("3454", msg, arguments);
		}  
    	else {
    		// The backup is taken before the file is overwritten below.
    		FileUtils.doBackupFile(theFile);
    		ArrayList <String>newArrayList = new ArrayList();   
    		newArrayList = insertStrings(IPAddressesVec,theFile); 
    		FileUtils.writeArrayListToFile(newArrayList, new File(smHostLocation));
    	}
	}
	
	/**
	 * This function will return the ArrayList containing the IP addr to be inserted.
	 * @param IPAddresses the vector consists of IP Addr
	 * @param theFile the sm.host.conf file
	 */
    private static ArrayList<String> insertStrings(Vector<String> IPAddresses,File theFile) {

    	System.out.println("ModifySmHostConf.insertStrings()");

    	ArrayList <String>newArrayList = FileUtils.loadFileIntoArrayList(theFile);
    	String firstStr = "";
		String secondStr = "";
		int indexValue = -1;
		// Element 0 of the vector never produces a line; only addresses from index 1 on are
		// inserted.
		if(IPAddresses.size() > 1){
			for(int i=1; i< IPAddresses.size(); i++){
				String newStr = null;
				if(IPAddresses.get(i) != null && !"".equals(IPAddresses.get(i))) {
					newStr = (IPAddresses.get(i)).toString();
					
					if(newStr != null && !"".equals(newStr)) {
						
						// Bracketed form: "[::1]:44443" splits on "]" into "[::1" and ":44443",
						// and the colon becomes a comma, giving
						// policyserver="[::1],44443,44443,44443"; a bare "[::1]" ends at its "]"
						// and gets the default ports instead.
						if(newStr.startsWith("[")){
							indexValue = newStr.indexOf("]");
							System.out.println(newStr.length()+"=="+indexValue);
							if((newStr.length()-1)>indexValue){							
								String [] ss = newStr.split("\\]");
								firstStr = ss[0];
								ss[1]=ss[1].replace(":",",");
								secondStr= "]"+ss[1]+ss[1]+ss[1];						
								System.out.println(firstStr+secondStr);
							}
							else{
								firstStr = newStr;
								secondStr = ",44441,44442,44443";
							}
						}
						else if(!newStr.startsWith("[") && newStr.indexOf(":")>0){
							String [] ss = newStr.split(":");
							firstStr = ss[0];
							secondStr=","+ss[1]+","+ss[1]+","+ss[1];
						}
						else{
							// A plain host with no port gets the three default ports 44441, 44442
							// and 44443.
							firstStr = newStr;
							secondStr = ",44441,44442,44443";
						}
						
						insertIPAddress(newArrayList,firstStr,secondStr);
						
					}
				}
			}
		}
		return newArrayList;
	}	

    /**
	 * This function will try to insert the IP address
	 * in the ArrayList in the proper place
	 * @param theArrayList the ArrayList holding the contents of the SmHost.conf file
	 * @param strToInsert the string to be inserted
	 * @param strToInsert2 the string to be inserted
	 */
	private static void insertIPAddress(ArrayList <String> theArrayList, String strToInsert, String strToInsert2) {
		    
		System.out.println("ModifySmHostConf.insertIPAddress()");
	
		int indexNumber = 0;
		// The new line goes right after the index returned for lines beginning with policyserver;
		// when the lookup returns -1, the address is dropped without any message.
		int lastPolicyServerIndex = ObjectUtils.getLastStringBeginWith(POLICY_SERVER_FLAG, theArrayList, 0);
		if (lastPolicyServerIndex != -1) {
			String tmpPolServer = POLICY_SERVER_FLAG + "=";
			tmpPolServer +="\""+ strToInsert+strToInsert2+"\"";
			
			System.out.println("Line to be inserted: " + tmpPolServer);
			theArrayList.add(lastPolicyServerIndex + 1, tmpPolServer);
				
		}
		
	}
	
	public void uninstall(UninstallerProxy ip) throws InstallException {

	}

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}
}
