/*
 * Does the same duplicate instance name check as the registry version, but builds the list of
 * existing names from installation folders. $REG_COMPONENT_LOCATIONS$ holds comma-separated
 * folders, which are published as $LOCATION_VECTOR$, with the first also set as $CA_LOC$. Each
 * folder's .product.registry file is read through GetRegistryentryListUnix.getValueFromFile to get
 * a name. When New Installation was chosen, those names are compared with $INSTANCE_NAME$ to set
 * $INSTANCE_NAME_ALREADY_EXIST$.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class VerifyInstanceNameUnix extends CustomCodeAction {

	public void install(InstallerProxy proxy) throws NonfatalInstallException {
		ArrayList tmpInstArray = new ArrayList();
				
		String sLoc = ObjectUtils.getIAStringVariable("$REG_COMPONENT_LOCATIONS$");
		// A missing or empty location list only prints this message. The name list then stays
		// empty, so a New Installation check sets false.
		if (null == sLoc || sLoc.equals("") ) {
			System.out.println("Error: Registry key to Search being used as Default Value. ");
		}
		// Get installed Instances of CA\SiteMinder
		if (sLoc != null && sLoc.length() > 0) {
			Vector vLocations = new Vector();			 
			// StringTokenizer drops empty tokens, so /opt/a,,/opt/b yields two folders, and /opt/a
			// becomes $CA_LOC$.
			StringTokenizer st = new StringTokenizer(sLoc, ",");
			if (st.countTokens() > 0) {
				while (st.hasMoreElements()) {
					vLocations.add((String) st.nextElement());
				}
			}
			if (!vLocations.isEmpty()) {			
				proxy.setVariable("$CA_LOC$", (String)vLocations.get(0));
				System.out.println("Primary Location: " + (String)vLocations.get(0));
			}
			proxy.setVariable("$LOCATION_VECTOR$", vLocations);
			
			int size = vLocations.size();
			
			try {
			int i = 0;
			String name;
			while ((i < size)) {
				name = (String)vLocations.get(i);
				System.out.println("Name: " + name);
				String instName = GetRegistryentryListUnix.getValueFromFile(name + File.separator + ".product.registry");				
				System.out.println("Name: " + instName);
				// A folder given literally as NULL is recorded as NULL rather than as the value
				// read from its file.
				if  ("NULL".equals(name))
					tmpInstArray.add("NULL");
				else
					tmpInstArray.add(instName);
				i++;	
			}
			}
			catch(Exception ex) {
				// Any exception ends the scan, but the names collected before it are still used in
				// the check below.
				ex.printStackTrace();
			}
		}
		
		String newInstanceName = ObjectUtils.getIAStringVariable("$NEW_INSTANCE_DISPLAY_NAME$");
		if( null == newInstanceName || newInstanceName.equals("") )
			return;
		if( newInstanceName.equals("New Installation") ) {
			String instanceName = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
			System.out.println("Instance name provided by user = "+instanceName);
			if( null == instanceName || instanceName.equals("") )
				return;

			if (!tmpInstArray.isEmpty()) {
				Object[] tmpInstArr = tmpInstArray.toArray();
				for( int i=0; i<tmpInstArr.length; i++ ) {
					System.out.println("tmpInstArray[i].toString() = " + tmpInstArr[i].toString());
					if (instanceName.equals(tmpInstArr[i].toString()) ) {
						System.out.println("Instance name already exists");
						proxy.setVariable("$INSTANCE_NAME_ALREADY_EXIST$","true");
						return;
					}
					else {
						System.out.println("Instance name does not exist");
						proxy.setVariable("$INSTANCE_NAME_ALREADY_EXIST$","false");
					}	
				}
			} else {
				System.out.println("Instance name does not exist");
				proxy.setVariable("$INSTANCE_NAME_ALREADY_EXIST$","false");
			}
		}
	}

	public void uninstall(UninstallerProxy up)
			throws NonfatalInstallException {
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	public String getInstallStatusMessage() {
		return "Finding available Registry entries.";
	}
}
