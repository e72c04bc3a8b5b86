/*
 * Reads the existing partnership object from $EXISTING_PARTNERSHIP_OBJECT$ and copies its single
 * logout cleanup URL, confirm URL and sign-out flag into installer variables. Every '$' in the
 * cleanup URL becomes ';', and the flag is stored as the string "true" or "false".
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.PartnerDetails;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

@SuppressWarnings("unchecked")
public class GetSignOutURL extends CustomCodeAction {

	InstallerProxy ccpp;
	CustomError ce;

	PartnerDetails partnerDetailsObject;

	public void install(InstallerProxy ccpp) throws InstallException {

		this.ccpp = ccpp;
		ce = (CustomError) this.ccpp.getService(com.zerog.ia.api.pub.CustomError.class);

		populatePartnershipObject();

	}

	private void populatePartnershipObject() {

		// Requires the variable to hold a PartnerDetails, because the value is cast without a
		// check.
		this.partnerDetailsObject = (PartnerDetails) this.ccpp
				.getVariable("$EXISTING_PARTNERSHIP_OBJECT$");
		this.ccpp.setVariable("$SLOCleanupURL$", this.partnerDetailsObject.getSLOCleanupURL().replace(
				'$', ';'));
		this.ccpp.setVariable("$SLOConfirmURL$", this.partnerDetailsObject.getSLOConfirmURL());

		if (this.partnerDetailsObject.isSignOutEnabled()) {
			this.ccpp.setVariable("$SIGNOUT_ENABLE$", "true");
		} else {
			this.ccpp.setVariable("$SIGNOUT_ENABLE$", "false");
		}
	}

    public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException {
    }

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}
}
