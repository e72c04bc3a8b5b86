/*
 * Saves, updates or deletes partner connections, choosing the branch from the installer's $ACTION$
 * variable. install reads the new and existing partner objects, the delete list and the extractor
 * directory from installer variables before it branches. Create and Edit both write a connection
 * script into the extractor directory and publish a localized notice in
 * $SCRIPT_FILE_SAVED_MESSAGE$ for other installer steps. Delete removes each connection named in
 * the list. Any SmException is appended to the custom error log and rethrown as a
 * FatalInstallException, and rpUtil.logout() runs in a finally block on every path.
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.Claim;
import com.ca.sm.configui.PartnerDetails;
import com.ca.sm.configui.RPUtil;
import com.talbevel.sm.admin.util.SmException;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.text.MessageFormat;
import java.util.ArrayList;

public class SavePartnership extends CustomCodeAction {

	/**
	 * Partner built from $NEW_PARTNER_OBJECT$; Create saves it directly, while Edit copies its
	 * properties onto the existing partner.
	 */
	PartnerDetails partnerDetailsObj;
	/**
	 * Stays null unless the installer variable really holds a PartnerDetails; only the Edit branch
	 * reads it.
	 */
	PartnerDetails existingPartnerDetailsObject;
	ArrayList<String> deleteList;
	CustomError ce = null;
	InstallerProxy ip = null;

	private static final String lineSep = System.getProperty("line.separator");
	/**
	 * Holds nothing but a line separator, so appending it only adds one more line break.
	 */
	private static final String xpsSweeperMessage = lineSep;

	public String getInstallStatusMessage() {
		return installerProxy.substitute("$L{SPConnectionWizard.SM-SPA-10176}");
        }

	public String getUninstallStatusMessage() {
		return null;
        }
	public void install(InstallerProxy ip) throws InstallException {
		this.ip = ip;
		String action = (String)this.ip.getVariable("$ACTION$");
		System.out.println("Action is -> "+action);
		ce = (CustomError) this.ip.getService(CustomError.class);
		ce.setLogDescription("Configuring connection Details");
		partnerDetailsObj = (PartnerDetails) this.ip.getVariable("$NEW_PARTNER_OBJECT$");
		Object existingPartnerObject=this.ip.getVariable("$EXISTING_PARTNERSHIP_OBJECT$");
		
		if(existingPartnerObject instanceof PartnerDetails){
			existingPartnerDetailsObject = (PartnerDetails)existingPartnerObject;
		}else{
			existingPartnerDetailsObject = null;
		}
		
		// Unchecked cast; only the Delete branch reads this list.
		deleteList =(ArrayList<String>) this.ip.getVariable("$PARTNERSHIP_LIST_TO_DELETE$");
		RPUtil rpUtil = RPUtil.getInstance();
		String extractorDir = (String)this.ip.getVariable("$EXTRACTOR_DIR$");
		// The branches are tested with contains in the order Create, Edit, Delete, so an action
		// containing both "Create" and "Edit" takes Create; an action matching none saves nothing
		// and only logs out.
		try{
		//create
		if(action.contains("Create")){
			try{
				partnerDetailsObj.createPartner();
				ce.appendMessage("SharePoint connection is successfully created for : "+partnerDetailsObj.getName()+lineSep);
			}catch(SmException e){
				System.out.println(e.getMessage());
				ce.appendMessage("Creating a SharePoint connection "+partnerDetailsObj.getName()+" is failed."+lineSep+e.getMessage());
				ce.log();
				// Aborts the install before the script is written; the finally block still logs
				// out.
				throw new FatalInstallException("Creating connection");
			}
			try{
				String scriptFile = partnerDetailsObj.writeConnectionDetailsToScriptFile(extractorDir);
				String message = ip.substitute("$L{SPConnectionWizard.SM-SPA-10177}");

				// Fills the localized pattern's first two arguments ({0} and {1}) with the
				// connection name and the script path.
				message = MessageFormat.format(message, partnerDetailsObj.getName(), scriptFile);
				// Surrounds the text with separators, and the extra separator makes it end with
				// two line breaks.
				message = lineSep + message + lineSep + xpsSweeperMessage;
				ce.appendMessage("The Trusted Identity Provider Creation Script for SharePoint2010 connections is saved to :"+scriptFile+lineSep+". Please copy this script to the SharePoint 2010 Installed machine and execute the script for creation of a Trusted Identity Provider.");
				this.ip.setVariable("$SCRIPT_FILE_SAVED_MESSAGE$",message);
			}catch(SmException e){
				System.out.println(e.getMessage());
				ce.appendMessage("Generating SharePoint script for connection "+partnerDetailsObj.getName()+" is failed. "+lineSep+e.getMessage());
				ce.log();
				throw new FatalInstallException("Generating script");
			}
			logInputs();
			

		}else if(action.contains("Edit")){
			try{
				// Applies the new object's properties to the stored partner rather than creating a
				// second one.
				existingPartnerDetailsObject.updatePartner(partnerDetailsObj);
				ce.appendMessage("SharePoint connection "+existingPartnerDetailsObject.getName()+" is successfully updated with updated properties"+lineSep);
			}catch(SmException e){
				System.out.println(e.getMessage());
				ce.appendMessage("Updating a SharePoint connection "+existingPartnerDetailsObject.getName()+" is failed."+lineSep+e.getMessage());
				ce.log();
				throw new FatalInstallException("Updaing connection");
			}

			try{
			  String scriptFile = partnerDetailsObj.writeConnectionDetailsToScriptFile(extractorDir);
			  ce.appendMessage("SharePoint connection script information is successfully written to: "+scriptFile+lineSep);
		
			  // Uses a different resource key from Create, so the edit notice can word itself
			  // differently.
			  String message = ip.substitute("$L{SPConnectionWizard.SM-SPA-10178}");
			  
			  message = MessageFormat.format(message, partnerDetailsObj.getName(), scriptFile);
			  message = lineSep + message + lineSep + xpsSweeperMessage;
			  this.ip.setVariable("$SCRIPT_FILE_SAVED_MESSAGE$",message);
			 }catch(SmException e){
				System.out.println(e.getMessage());
				ce.appendMessage("Generating SharePoint script for connection "+partnerDetailsObj.getName()+" is failed. "+lineSep+e.getMessage());
				ce.log();
				throw new FatalInstallException("Generating script");
			}
			logInputs();
			

		}else if(action.contains("Delete")){
			try{
				// Deletes in list order; if one deletion throws, earlier deletions stay done and
				// the rest of the list is skipped.
				for(String name:deleteList){
					PartnerDetails connectionDetails =  rpUtil.getConnectionDetails(name);
					System.out.println("Deleting "+connectionDetails.getName());
					ce.appendMessage("Deleting SharePoint connection "+connectionDetails.getName()+lineSep);
					connectionDetails.delete();
					// Overwritten on every pass with just a separator, since no script is written
					// on delete.
					this.ip.setVariable("$SCRIPT_FILE_SAVED_MESSAGE$",xpsSweeperMessage);
				}

			}catch(SmException e){
				System.out.println(e.getMessage());
				ce.appendMessage("Deleting SharePoint connection is failed."+lineSep+e.getMessage());
				ce.log();
				throw new FatalInstallException("Deleting connection");
			}
			// Create and Edit log through logInputs; Delete has no such call, so it logs here.
			ce.log();
		}
		}finally{
		// This is reached whether or not a FatalInstallException was thrown.
		rpUtil.logout();
		}
		
	}

	/**
	 * Builds a multi-line dump of the partner's fields and claims, then logs it under the
	 * description "Partner Details:". Any exception from the getters is caught and printed, so a
	 * failure while logging never fails the install after the partner is already saved.
	 */
	private void logInputs(){
		try{
			StringBuffer buffer = new StringBuffer();
			buffer.append(System.getProperty("line.separator"));

			buffer.append("NAME = " + partnerDetailsObj.getName());
			buffer.append(System.getProperty("line.separator"));

			buffer.append("AUTH_URL = " + partnerDetailsObj.getAuthURL());
			buffer.append(System.getProperty("line.separator"));

			buffer.append("SHAREPOINT REALM = " + partnerDetailsObj.getRPid());
			buffer.append(System.getProperty("line.separator"));

			buffer.append("SKEW_TIME = " + partnerDetailsObj.getSkewTime());
			buffer.append(System.getProperty("line.separator"));

			buffer.append("VALIDITY_DURATION = " + partnerDetailsObj.getValidityDuration());
			buffer.append(System.getProperty("line.separator"));

			buffer.append("SIGN_ALIAS = " + partnerDetailsObj.getSignAlias());
			buffer.append(System.getProperty("line.separator"));

			buffer.append(System.getProperty("line.separator"));

			// These two values are fixed text and are not read from the partner object.
			buffer.append("NAME_ID_FORMAT = UPN");
			buffer.append(System.getProperty("line.separator"));

			buffer.append("NAME_ID_TYPE = User Attribute");
			buffer.append(System.getProperty("line.separator"));

			buffer.append("ATTRIBUTE = "+ partnerDetailsObj.getIdentifierClaim().getAttrName());
			buffer.append(System.getProperty("line.separator"));

			buffer.append(System.getProperty("line.separator"));

			
			SList userClaims = partnerDetailsObj.getUserClaims();
			SListIterator iterator = userClaims.begin();
			
			// Advances the iterator from begin() exactly size() times, casting each element to
			// Claim.
			for(int i = 0; i < userClaims.size(); i++){
				Claim claim = (Claim)iterator.nextElement();
				buffer.append("CLAIM  = "+claim.getClaimString());
				buffer.append(System.getProperty("line.separator"));
			}
			
			ce.appendMessage(buffer.toString());
			ce.appendMessage("Partnership details saved succesfully");
			ce.setLogDescription("Partner Details:");
			ce.log();
		}catch(Exception e){
			System.out.println("Caught exception while trying to log error:\n"+e);
		}
	}


	public void uninstall(UninstallerProxy proxy) throws InstallException {
	}

}
