/*
 * Adds policy server entries to a host configuration file. The file path and a Vector of addresses
 * come from installer variables. If the file is missing, only a message is logged; otherwise it is
 * backed up and its lines are loaded. Each address from index 1 on becomes a
 * policyserver="address,port,port,port" line, inserted after the line that
 * ObjectUtils.getLastStringBeginWith finds. The lines are then written back over the file.
 * Addresses may be plain, host:port, or bracketed with an optional port; without a port, the
 * defaults 44441, 44442 and 44443 are used.
 */
package com.talbevel.proxy.config;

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

    /**
     * This prefix is used both to locate existing entries and to begin each new line.
     */
    private static final String POLICY_SERVER_FLAG = "policyserver";

    public void install(InstallerProxy ip) throws InstallException {

    	System.out.println("ModifySmHostConf.install()");
    	
    	//Variables passed in
    	String sSmHostConfLoc = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
    	
        //Get the IP Address
        Vector ipAddressVector = new Vector();
        
        // The installer variable must hold a Vector, or this cast fails; the empty Vector created
        // above is simply replaced.
        ipAddressVector = (Vector) ObjectUtils.getIAObjectVariable("$IPADDRESS_VECTOR$");

        File fSmHostConf = new File(sSmHostConfLoc);
        // When the file is missing, message 3454 is logged and nothing is written; install returns
        // normally without throwing.
        if (!fSmHostConf.exists()) {
        	InstallExceptionHandler eh = new InstallExceptionHandler();
        	eh.displayAndLogMessage("3454", "File " + fSmHostConf + " does not exist.", new Object[] {fSmHostConf.toString()});
        } else {
        	
            //Back up the original config file in case of uninstall 
        	FileUtils.doBackupFile(fSmHostConf);
        	
        	ArrayList<String> sAL;

        	// insertStrings reloads the file from disk, which is now the backed-up original.
        	sAL = insertStrings(ipAddressVector, fSmHostConf);
        	        	
        	// Rewrite file over old (already backed up above)
        	File configToolFile = new File(sSmHostConfLoc);
        	FileUtils.writeArrayListToFile(sAL, configToolFile);        	
        }
    }

    private static ArrayList<String> insertStrings(Vector<String> ipAddressV, File fSmHostConf) {
        System.out.println("ModifySmHostConf.insertStrings()");

        String strNewStatement = "";
        String strPortNums = "";

        ArrayList<String> sAL = FileUtils.loadFileIntoArrayList(fSmHostConf);

        // Element 0 is never read, so a vector of size 0 or 1 leaves the file contents unchanged.
        if (ipAddressV.size() > 1) { //then the string is not empty

            for (int i = 1; i < ipAddressV.size(); i++) {
        		
        		String strPortNumbers1stline;
        		
        		// Null and empty entries are skipped, adding no line.
        		if ((ipAddressV.get(i) != null) && !"".equals(ipAddressV.get(i))) {
	
        			String strIpAddress = ipAddressV.get(i).toString();
                	
        			//If there is a single string/address, just place it in the SmHost.conf file
                	if ((strIpAddress != null) && !"".equals(strIpAddress)) {
	                    //An address starting with "[" is a bracketed IPv6 address
	                    if (strIpAddress.startsWith("[")) {
	                    	int firstSq_Bracket = strIpAddress.indexOf("]");
	                        System.out.println(strIpAddress.length() + "==" + firstSq_Bracket);
	                         
	                        //If there is anything else after
	                        //the closing bracket
	                        if (strIpAddress.length()-1 > firstSq_Bracket) {
	                            // For "[::1]:8080", strTok[0] is "[::1]" and strTok[1] is ":8080",
	                            // which becomes ",8080". The suffix is then "],8080,8080,8080", so
	                            // the final value reads "[::1],8080,8080,8080".
	                            String[] strTok = strIpAddress.split("\\]");
	                            strIpAddress = strTok[0];
	                            strTok[1] = strTok[1].replace(":", ",");
	                            strPortNumbers1stline = "]" + strTok[1] +
	                                                    strTok[1] + strTok[1];
	                            System.out.println(strIpAddress + strPortNumbers1stline);
	                        } else {
	                            // The input "[::1]" has nothing after the bracket, so the address
	                            // is kept whole and gets the default ports.
	                            strPortNumbers1stline = ",44441,44442,44443";
	                        }
	                    } else {
	                        //If a policy server port # is provided with the IP address
	                        //then update the default port numbers
	                        if (!strIpAddress.startsWith("[") && strIpAddress.indexOf(":") > 0) {
	                            String[] strTok = strIpAddress.split(":");
	                            strIpAddress = strTok[0];
	                            strPortNumbers1stline = "," + strTok[1] + "," +
	                                                    strTok[1] + "," + strTok[1];
	                        } else {
	                            strPortNumbers1stline = ",44441,44442,44443";
	                        }
	                    }
	
	                    ModifySmHostConf.insertIPAddress(sAL, 
	                                                     strIpAddress, 
	                                                     strPortNumbers1stline);
                        
                    }
        		}
            }
        }
        return sAL;
    }

    //This method will insert the new policy server line directly underneath the last existing "policyserver" line
    private static void insertIPAddress(ArrayList<String> sAL, String strIpAddress, String strPortNumbers1stline) {
        System.out.println("ModifySmHostConf.insertIPAddress()");
        int iStatementLocation = 0;
        iStatementLocation = 
                ObjectUtils.getLastStringBeginWith(ModifySmHostConf.POLICY_SERVER_FLAG, 
                                                  sAL, 
                                                  iStatementLocation);
        // If the lookup returns -1, meaning no matching line was found, this address is silently
        // dropped.
        if (iStatementLocation != -1) {
            String strNewSMHostConfLine = ModifySmHostConf.POLICY_SERVER_FLAG +
                                          "=\"" + strIpAddress + strPortNumbers1stline +
                                          "\"";
            System.out.println("Line to be inserted: " + strNewSMHostConfLine);

            // The new line goes one index past the found line, shifting later lines down.
            sAL.add((iStatementLocation + 1), strNewSMHostConfLine);
        }
    }

    /**
     * The backup made during install is not restored here.
     */
    public void uninstall(UninstallerProxy up) throws InstallException {


    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

}
