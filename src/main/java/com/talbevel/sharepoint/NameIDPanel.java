/*
 * Provides an installer panel that gathers the user identifier claim name and its claim definition
 * attribute for a new partnership. setupUI records whether $ACTION$ or the name of the
 * $NEW_PARTNER_OBJECT$ changed since the last call, and builds the widgets only on the first call.
 * panelIsDisplayed refills the two fields from $EXISTING_PARTNERSHIP_OBJECT$ only when one of
 * those changed, so user edits survive revisits otherwise. okToContinue checks that both fields
 * are non-blank, then writes two Claim objects into $NEW_PARTNER_OBJECT$. While building, the
 * panel also lists the user directories tied to $CURRENT_DOMAIN$ in a read-only text area and in
 * the log.
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.Claim;
import com.ca.sm.configui.PartnerDetails;
import com.ca.sm.configui.RPUtil;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.sm.admin.util.SmException;
import com.talbevel.sm.admin.v30.remote.Domain;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomError;

import javax.swing.JDialog;

@SuppressWarnings("unchecked")
public class NameIDPanel extends CustomCodePanel {

	private javax.swing.JTextArea descriptionTextArea;
	private javax.swing.JLabel claimDefnLabel;
	private javax.swing.JTextField claimDefnField;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextField identifierClaimName;
	private javax.swing.JLabel identifierClaimLabel;
	CustomCodePanelProxy ccpp = null;
	/**
	 * Guards initComponents so the widgets, and the directory lookup, happen once per panel
	 * instance.
	 */
	private boolean isSetup = false;
	private String action = null;
	/**
	 * The prev* values hold what setupUI saw last time; the *Changed flags tell panelIsDisplayed
	 * whether to reload the fields.
	 */
	private String prevAction = null;
	private boolean actionChanged = false;
	private String objectName = null;
	private String prevObjectName = null;
	private boolean objectChanged = false;
	private String title;
	PartnerDetails partnerDetailsObject;
	PartnerDetails existingPartnerDetailsObject;
	private String desc = null;
	CustomError ce = null;

	private static final String lineSep = System.getProperty("line.separator");

	/**
	 * Creates the widgets, fills the description with the localized text followed by one
	 * associated directory name per line, and lays them out. Needs ccpp and ce set by setupUI
	 * first.
	 */
	private void initComponents() {

		desc = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10170}");
		jScrollPane1 = new javax.swing.JScrollPane();
		descriptionTextArea = new javax.swing.JTextArea();
		identifierClaimLabel = new javax.swing.JLabel();
		identifierClaimName = new javax.swing.JTextField();
		claimDefnLabel = new javax.swing.JLabel();
		claimDefnField = new javax.swing.JTextField();

		setBackground(new java.awt.Color(255, 255, 255));

		descriptionTextArea.setColumns(20);
		descriptionTextArea.setRows(8);
		RPUtil rpUtil = RPUtil.getInstance();
		Domain currentDomain = (Domain) ccpp.getVariable("$CURRENT_DOMAIN$");
		if (currentDomain != null) {

			try {
				// Maps the domain ID to directory IDs, then resolves each ID to a name, numbering
				// them from 1 in the log.
				SList userDirIDs = rpUtil.getAssociatedUserDirOIDs(currentDomain.getID());
				int i = 0;
				StringBuffer sb = new StringBuffer();
				ce.appendMessage("Directories associated with the domain: " + currentDomain.getName() + lineSep);
				SListIterator iterUserDirs = userDirIDs.begin();
				while (iterUserDirs.hasMoreElements()) {
					String id = (String) iterUserDirs.nextElement();
					String userDirName = rpUtil.getUserDirectoryName(id);
					sb = sb.append(userDirName + "\n");
					System.out.println(++i + " " + "\t" + userDirName);
					ce.appendMessage(i + ") " + userDirName + lineSep);
				}
				descriptionTextArea.setText(desc + "\n" + sb.toString());
			} catch (SmException e) {
				ce.appendMessage("Exception occured while getting associated user directories for domain: "
						+ currentDomain.getName() + lineSep + e.getMessage());
				System.out.println("Exception occured while getting user directories :" + e.getMessage());
			}
		}
		jScrollPane1.setViewportView(descriptionTextArea);
		descriptionTextArea.setEditable(false);

		identifierClaimLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10171}"));
		claimDefnLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10159}"));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Horizontal layout: the scroll pane spans the full width, starting at 380 and able to
		// grow. Below it, the labels form one column and the fields another, 61 pixels apart, with
		// fields at least 253 wide.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 380,
										Short.MAX_VALUE).addGroup(
										layout
												.createSequentialGroup()
												.addGroup(
														layout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(identifierClaimLabel)
																.addComponent(claimDefnLabel)).addGap(61, 61, 61)
												.addGroup(
														layout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(identifierClaimName, javax.swing.GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
																.addComponent(claimDefnField, javax.swing.GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE))))
						.addContainerGap()));
		// Vertical layout: a fixed 150-pixel description area, a 35-pixel gap, the identifier row,
		// a 29-pixel gap, then the definition row, with flexible space at the bottom.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(35, 35,
						35).addGroup(
						layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(
								identifierClaimLabel).addComponent(identifierClaimName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(29, 29, 29)
						.addGroup(
								layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(
										claimDefnLabel).addComponent(claimDefnField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(96,
								Short.MAX_VALUE)));
	}

	public String getTitle() {
		return this.title;
	}

	public boolean setupUI(CustomCodePanelProxy ccpp) {
		this.ccpp = ccpp;
		ce = (CustomError) this.ccpp.getService(com.zerog.ia.api.pub.CustomError.class);
		ce.setLogDescription("User Identifier Claim ");
		this.title = this.ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10172}");
		this.action = (String) this.ccpp.getVariable("$ACTION$");
		System.out.println("Action is -> " + this.action);
		// Null-safe comparison: null after null counts as unchanged, while null after a value, or
		// a value after null, counts as changed.
		if (this.action == null ? this.prevAction != null : !this.action.equals(this.prevAction)) {
			this.actionChanged = true;
		} else {
			this.actionChanged = false;
		}
		this.prevAction = this.action;

		Object newPartnerDetailsObject = this.ccpp.getVariable("$NEW_PARTNER_OBJECT$");

		// When the variable is not a PartnerDetails, objectName keeps its value from the previous
		// call.
		if (newPartnerDetailsObject instanceof PartnerDetails) {
			this.objectName = ((PartnerDetails) newPartnerDetailsObject).getName();
		}

		if (!this.objectName.equals(this.prevObjectName)) {
			this.objectChanged = true;
		} else {
			this.objectChanged = false;
		}

		this.prevObjectName = this.objectName;
		if (!this.isSetup) {
			// Clears any existing children before the first build so components are not added
			// twice.
			removeAll();
			initComponents();
			this.isSetup = true;
		} else {
			return true;
		}

		return true;
	}

	public boolean okToContinue() {

		// Validation runs before populateNewPartnershipObject so blank values never reach the
		// partner object; the log is written only when the panel is left successfully.
		if (!validateComponents())
			return false;

		populateNewPartnershipObject();

		ce.log();

		return true;
	}

	public void panelIsDisplayed() {
		if (!this.actionChanged && !this.objectChanged)
			return;
		// Get object from installer
		Object existingPartnerDetailsObject = this.ccpp
				.getVariable("$EXISTING_PARTNERSHIP_OBJECT$");

		if (existingPartnerDetailsObject instanceof PartnerDetails) {
			this.existingPartnerDetailsObject = (PartnerDetails) existingPartnerDetailsObject;
		} else {
			this.existingPartnerDetailsObject = null;
		}

		if (null != this.existingPartnerDetailsObject) {
			// The definition field comes from the identifier claim's attribute name, and the
			// identifier field comes from the first user claim's variable name.
			this.claimDefnField.setText(this.existingPartnerDetailsObject.getIdentifierClaim().getAttrName());
			SList userClaims = this.existingPartnerDetailsObject.getUserClaims();

			Claim uidClaim = null;
			try {
				uidClaim = ((Claim) userClaims.at(0));
				this.identifierClaimName.setText(uidClaim.getVarName());
			} catch (IndexOutOfBoundsException e) {
				InstallExceptionHandler exceptionHandler = new InstallExceptionHandler();
				exceptionHandler.displayMessage("5708", ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10173}"));
				this.identifierClaimName.setText("");
			}
		} else {
			this.identifierClaimName.setText("");
			this.claimDefnField.setText("");
		}

	}

	/**
	 * Checks the identifier field first, then the definition field, and shows only the first
	 * failure.
	 */
	private boolean validateComponents() {
		InstallExceptionHandler exceptionHandler = new InstallExceptionHandler();

		if (null == this.identifierClaimName.getText()
				|| this.identifierClaimName.getText().trim().equals("")) {
			exceptionHandler.displayMessage("5709", ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10174}"));
			return false;
		}
		if (null == this.claimDefnField.getText()
				|| this.claimDefnField.getText().trim().equals("")) {
			exceptionHandler.displayMessage("5710", ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10175}"));
			return false;
		}
		return true;
	}

	private void populateNewPartnershipObject() {
		this.partnerDetailsObject = (PartnerDetails) this.ccpp
				.getVariable("$NEW_PARTNER_OBJECT$");

		// Both claims take the trimmed definition field as their attribute name. They differ in
		// namespace code, 1 here and 4 for the mapped claim, and only the mapped claim carries the
		// identifier name as its variable name.
		Claim userIdentifierClaim = new Claim();
		userIdentifierClaim.setAttrName(claimDefnField.getText().trim());
		userIdentifierClaim.setNameSpace(1);
		userIdentifierClaim.setClaimType(1);
		userIdentifierClaim.setDNSpce("");
		this.partnerDetailsObject.setIdentifierClaim(userIdentifierClaim);

		Claim MappedClaim = new Claim();
		MappedClaim.setNameSpace(4);
		MappedClaim.setClaimType(1);
		MappedClaim.setVarName(identifierClaimName.getText().trim());
		MappedClaim.setAttrName(claimDefnField.getText().trim());
		this.partnerDetailsObject.setSPUserIdentifierClaim(MappedClaim);

		// Writes the updated object back so later panels read the new claims.
		this.ccpp.setVariable("$NEW_PARTNER_OBJECT$", this.partnerDetailsObject);

	}

	public static void main(String[] args) {
		NameIDPanel nidp = new NameIDPanel();
		nidp.setupUI(null);
		JDialog dialogName = new JDialog();
		dialogName.add(nidp);
		dialogName.pack();
		dialogName.setVisible(true);

	}
}
