/*
 * Reads the sign-out settings from installer variables and stores them on the new partner object.
 * install gathers $ENABLE_SIGNOUT$ and the cleanup and confirm URLs, then normalizes the cleanup
 * list. populateNewPartnershipObject then attaches the current domain and the sign-out flag, sets
 * the URLs only when sign-out is enabled, and writes the object back to $NEW_PARTNER_OBJECT$, the
 * same variable SavePartnership reads.
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.PartnerDetails;
import com.ca.sm.configui.RPUtil;
import com.talbevel.sm.admin.v30.remote.Domain;
import com.objectspace.jgl.SList;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetSignOutURLS extends CustomCodeAction {
	private static final String lineSep = System.getProperty("line.separator");
	CustomError ce = null;


	SList policyDomainsList ;
	PartnerDetails partnerDetailsObject;
	PartnerDetails existingPartnerDetailsObject;
	RPUtil util =  RPUtil.getInstance();
	InstallerProxy ccpp = null;

	Boolean isSignOutEnabled;
	String SLOCleanupURL;
	String SLOConfirmURL;
	String CleanUpURLList = "";

	public SetSignOutURLS(){
	}

	public void install(InstallerProxy ccpp) throws InstallException {
		this.ccpp = ccpp;
		ce = (CustomError) this.ccpp.getService(CustomError.class);
		String enableSignOut = this.ccpp.substitute("$ENABLE_SIGNOUT$");
		
		SLOCleanupURL = this.ccpp.substitute("$SLOCleanupURL$");
		
		SLOConfirmURL = this.ccpp.substitute("$SLOConfirmURL$");
		// Must run after SLOCleanupURL is assigned, because it reads and rewrites that field.
		ListAllCleanUpURL();

		// Any value containing "YES" counts as enabled.
		if(enableSignOut.contains("YES")){
			isSignOutEnabled = true;
		}else{
			isSignOutEnabled = false;
		}
		populateNewPartnershipObject();
	}
	
	/**
	 * Drops one trailing ';' and then turns every remaining ';' into '$'; for example "a;b;"
	 * becomes "a$b", and "a;;" becomes "a$".
	 */
	public void ListAllCleanUpURL(){
		if(SLOCleanupURL.endsWith(";")){
			SLOCleanupURL = SLOCleanupURL.substring(0, SLOCleanupURL.length()-1);
		}
		CleanUpURLList = SLOCleanupURL.replace(';', '$');
	}
	
	private void populateNewPartnershipObject(){
		partnerDetailsObject =(PartnerDetails) ccpp.getVariable("$NEW_PARTNER_OBJECT$");
		Domain currentDomain =(Domain) ccpp.getVariable("$CURRENT_DOMAIN$");
		ce.appendMessage("Selected Domain: "+currentDomain.getName() +lineSep);
		partnerDetailsObject.setPolicyDomain(currentDomain);
		partnerDetailsObject.setSignOutEnabled(isSignOutEnabled);
		System.out.println("Enable: " + isSignOutEnabled);
        System.out.println("CleanUpURLList::"+CleanUpURLList);
        System.out.println("SLOConfirmURL:: "+SLOConfirmURL);

		// Reads back the flag set just above; when it is false, the object's URL fields are left
		// untouched.
		if(partnerDetailsObject.isSignOutEnabled()){
			partnerDetailsObject.setSLOCleanupURL(CleanUpURLList);
			partnerDetailsObject.setSLOConfirmURL(SLOConfirmURL);
		}

		ccpp.setVariable("$NEW_PARTNER_OBJECT$",partnerDetailsObject);
	}

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException {

	}
}
