/*
 * For a new installation, checks whether the instance name the user typed is already taken by a
 * subkey of a registry key under HKEY_LOCAL_MACHINE, and records the answer in
 * $INSTANCE_NAME_ALREADY_EXIST$. The key comes from $REGISTRY_KEY_TOSEARCH$, with a built-in
 * fallback. The subkeys are listed before any of the early returns.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class VerifyInstanceName extends CustomCodeAction {

	public void install(InstallerProxy proxy) throws NonfatalInstallException {
		ArrayList tmpInstArray = new ArrayList();
		
		// registry key whose subkeys are the installed instances
		String sKey = ObjectUtils.getIAStringVariable("$REGISTRY_KEY_TOSEARCH$");
		if (null == sKey || sKey.equals("") ) {
			sKey = "SOFTWARE\\CA\\SiteMinder\\Inst";
			System.out.println("Error: Registry key to Search being used as Default Value. ");
		}
		
		tmpInstArray = RegistryUtil.listSubKeys(Registry.HKEY_LOCAL_MACHINE, sKey );
		
		String newInstanceName = ObjectUtils.getIAStringVariable("$NEW_INSTANCE_DISPLAY_NAME$");
		if( null == newInstanceName || newInstanceName.equals("") )
			return;
		// Only the display name New Installation triggers the check. For any other selection, or
		// an empty instance name, the variable is left as it was.
		if( newInstanceName.equals("New Installation") ) {
			String instanceName = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
			System.out.println("Instance name provided by user = "+instanceName);
			if( null == instanceName || instanceName.equals("") )
				return;

			if (!tmpInstArray.isEmpty()) {
				Object[] tmpInstArr = tmpInstArray.toArray();
				// Each non-matching subkey sets false, and the first match sets true and returns,
				// so the final value is true only if some subkey equals the name. Example: subkeys
				// A and B with name B give false, then true.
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
