/*
 * Builds and runs an installer wizard panel that collects a connection's settings: name,
 * authentication URL, RP ID, skew time, validity duration, protection level and signing alias.
 * They are entered either for a new connection in a chosen policy domain or for an existing
 * connection picked from a list. setupUI must run first: it stores the proxy and error service,
 * reads $ACTION$, notes whether the action differs from the last visit and builds the Swing
 * components once. panelIsDisplayed fills the shared combo with Domain objects when the action
 * contains "Create", or with connection names otherwise, and loads an existing connection's
 * details into the fields. okToContinue runs validateComponents and then
 * populateNewPartnershipObject, which publishes a PartnerDetails as $NEW_PARTNER_OBJECT$.
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.PartnerDetails;
import com.ca.sm.configui.RPUtil;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.talbevel.sm.admin.util.SmException;
import com.talbevel.sm.admin.v30.remote.Domain;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomError;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class PartnershipPropertiesPanel extends CustomCodePanel {

    /**
     * Installer proxy handed in by setupUI; every localized text lookup and every installer
     * variable read or write goes through it, so nothing here works before setupUI has run.
     */
    CustomCodePanelProxy ccpp = null;
    /**
     * Set once initComponents has run, so later setupUI calls on the same panel instance keep the
     * existing components and what the user typed.
     */
    private boolean isSetup = false;
    private String title;
    /**
     * Current value of the $ACTION$ variable; the code tests it with contains("Create") and
     * contains("Edit"), so any action string holding one of those words picks that branch.
     */
    private String action = null;
    /**
     * Action seen on the previous setupUI call, kept so actionChanged can tell a return visit with
     * the same action from a switch between create and edit.
     */
    private String prevAction = null;
    /**
     * True on the first setupUI call and whenever $ACTION$ differs from prevAction;
     * panelIsDisplayed does nothing while it is false, which leaves the fields and combo as the
     * user left them.
     */
    private boolean actionChanged = false;
    private JLabel authURLLabel;
    /**
     * Shared combo: in create mode its model holds Domain objects, in edit mode it holds
     * connection-name Strings, so callers cast the selected item according to the current action.
     */
    private JComboBox domainPartnershipCombo;
    private JLabel comboLabel;
    private JScrollPane jScrollPane1;
    private JTextArea descriptionTextArea;
    private JTextField nameField;
    private JLabel nameLabel;
    private JTextField rpIDField;
    private JLabel rpIDLabel;
    private JTextField signAliasField;
    private JLabel signAliasLabel;
    private JTextField skewTimeField;
    private JLabel skewTimeLabel;
    private JTextField validityTimeField;
    private JLabel validityTimeLabel;
    private JComboBox<String> urlComboBox;
    /**
     * Holds the host part of the authentication URL, typically host:port; the fixed redirect path
     * is added by getAuthURLFromUI rather than typed here.
     */
    private JTextField urlServerName;
    private JTextField protectionLevelField;
    private JLabel protectionLevelLabel;

    /**
     * Domains last fetched by populateDomainsCombo; the combo model is built from a copy of these
     * entries in an array.
     */
    SList policyDomainsList;

    /**
     * Object built from the fields by populateNewPartnershipObject and published as
     * $NEW_PARTNER_OBJECT$.
     */
    PartnerDetails partnerDetailsObject;
    /**
     * Details of the connection selected in edit mode; null after a failed lookup, which
     * okToContinue treats as a reason to stay on the panel in edit mode.
     */
    PartnerDetails existingPartnerDetailsObject;

    RPUtil util = RPUtil.getInstance();

    InstallExceptionHandler ieh;
    /**
     * Set by populatePartnershipsCombo when no connections could be listed; okToContinue blocks
     * leaving the panel in edit mode while it is true.
     */
    boolean emptyPartnershipList = false;
    /**
     * Installer error/log service fetched in setupUI; messages are appended to it as the panel
     * works and ce.log() writes them out.
     */
    CustomError ce = null;
    private static final String lineSep = System.getProperty("line.separator");

    /**
     * Redirect path appended to the host typed by the user; getAuthURLFromUI adds it only when the
     * typed text does not already contain it.
     */
    private static final String AUTH_URL = "/affwebservices/redirectjsp/redirect.jsp";
    private String formatStr;
    private String displayStr;

    /**
     * Creates every component, sets their localized texts through ccpp and lays them out; it
     * dereferences ccpp, so it may only run after setupUI has stored the proxy.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        descriptionTextArea = new JTextArea();
        nameField = new JTextField();
        nameLabel = new JLabel();
        authURLLabel = new JLabel();
        rpIDField = new JTextField();
        rpIDLabel = new JLabel();
        comboLabel = new JLabel();
        domainPartnershipCombo = new JComboBox();
        skewTimeLabel = new JLabel();
        skewTimeField = new JTextField();
        validityTimeLabel = new JLabel();
        validityTimeField = new JTextField();
        signAliasLabel = new JLabel();
        signAliasField = new JTextField();
        urlComboBox = new JComboBox();
        urlServerName = new JTextField();
        protectionLevelLabel = new JLabel();
        protectionLevelField = new JTextField();

        setBackground(new Color(255, 255, 255));

        // A single-row, read-only text area inside a scroll pane serves as the panel's description
        // banner at the top.
        descriptionTextArea.setColumns(20);
        descriptionTextArea.setRows(1);

        displayStr = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10115}");
        descriptionTextArea.setText(displayStr);
        jScrollPane1.setViewportView(descriptionTextArea);
        descriptionTextArea.getAccessibleContext().setAccessibleParent(null);
        descriptionTextArea.setEditable(false);

        displayStr = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10116}");
        nameLabel.setText(displayStr);

        displayStr = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10117}");
        authURLLabel.setText(displayStr);


        displayStr = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10118}");
        rpIDLabel.setText(displayStr);

        skewTimeLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10119}"));

        validityTimeLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10120}"));

        signAliasLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10121}"));

        // Adding the two protocols in this order fixes index 0 as plain HTTP and index 1 as HTTPS.
        urlComboBox.addItem("http://");
        urlComboBox.addItem("https://");

        protectionLevelLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10122}"));

        // The horizontal groups form two columns, labels on the left and inputs on the right; the
        // URL row splits the right column into the 73-pixel protocol combo and the stretchable
        // server field.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(authURLLabel)
                .addGap(18, 18, 18))
                .addComponent(comboLabel, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                .addComponent(nameLabel)
                .addComponent(rpIDLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                .addComponent(skewTimeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                .addComponent(validityTimeLabel))
                .addGroup(layout.createSequentialGroup()
                .addComponent(signAliasLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(layout.createSequentialGroup()
                .addComponent(protectionLevelLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(validityTimeField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addComponent(domainPartnershipCombo, GroupLayout.Alignment.LEADING, 0, 276, Short.MAX_VALUE)
                .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addComponent(skewTimeField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(urlComboBox, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(urlServerName, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))
                .addComponent(rpIDField, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(protectionLevelField, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addComponent(signAliasField, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE))))))
                .addContainerGap()));
        // The vertical groups stack a 40-pixel description, then rows for the combo, name, URL, RP
        // ID, skew time, validity time, sign alias and protection level, each label sharing a
        // baseline with its input.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(comboLabel)
                .addComponent(domainPartnershipCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(nameLabel)
                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(authURLLabel)
                .addComponent(urlComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(urlServerName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(rpIDField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(rpIDLabel)).addGap(13, 13, 13)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(skewTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(skewTimeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(validityTimeLabel)
                .addComponent(validityTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(signAliasLabel)
                .addComponent(signAliasField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(protectionLevelField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(protectionLevelLabel))
                .addContainerGap(21, Short.MAX_VALUE)));
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void panelIsDisplayed() {

        if (actionChanged == false) {
            return;
        }
        // Create branch: the combo is refilled with policy domains and the fields are cleared,
        // because values left over from an edit visit must not carry into a new connection.
        if (action.contains("Create")) {

            ce.log();
            ce.setLogDescription("Create new SharePoint connection");

            comboLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10124}"));
            populateDomainsCombo();
            if (actionChanged) {
                nameField.setText("");
                rpIDField.setText("");
                skewTimeField.setText("");
                validityTimeField.setText("");
                signAliasField.setText("");
                protectionLevelField.setText("");
            }

            // The server field is preset to the local FQDN followed by ":<placeholder>";
            // validateComponents rejects text containing "<" or ">", so the user must replace the
            // placeholder with a real port before continuing.
            String fqdnHostName = getFQDNHostName();
            if (urlServerName.getText() == null || urlServerName.getText().equals("") || actionChanged) {
                urlServerName.setText(fqdnHostName + ":<" + ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10125}") + ">");
            }

            // Edit mode adds an item listener to this same combo; this step drops the first
            // registered item listener when switching to create mode.
            ItemListener[] itemListeners = domainPartnershipCombo.getItemListeners();
            if (null != itemListeners && itemListeners.length > 0) {

                domainPartnershipCombo.removeItemListener(itemListeners[0]);
            }

            // Replaces any connection object stored by an earlier edit visit with the literal
            // "$EMPTY_STRING$" value, so later steps do not see a stale existing connection in
            // create mode.
            ccpp.setVariable("$EXISTING_PARTNERSHIP_OBJECT$", "$EMPTY_STRING$");
        } else {

            ce.log();
            ce.setLogDescription("Editing SharePoint connection");

            comboLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10127}"));

            // Edit branch: populatePartnershipsCombo sets emptyPartnershipList, and the details
            // lookup and listener below are only set up when at least one connection name was
            // found.
            populatePartnershipsCombo();

            if (!emptyPartnershipList) {
                // Edit mode's combo holds Strings, so the cast is valid here; the first listed
                // connection is selected by default after a new model is set.
                String selectedItem = (String) domainPartnershipCombo.getSelectedItem();
                System.out.println("selected item ->" + selectedItem);

                ce.appendMessage("Selected SharePoint connection: " + selectedItem + lineSep);

                // If the lookup fails, existingPartnerDetailsObject is cleared and nothing is
                // stored or shown.
                try {
                    existingPartnerDetailsObject = util.getConnectionDetails(selectedItem);
                    ccpp.setVariable("$EXISTING_PARTNERSHIP_OBJECT$", existingPartnerDetailsObject);
                    updateFields();
                } catch (SmException e) {
                    existingPartnerDetailsObject = null;

                    ce.appendMessage("Getting SharePoint connection details for: " + selectedItem + " is failed" + lineSep);
                    ce.appendMessage(e.getMessage());
                    System.out.println("Exception occured in getting connection details" + e.getMessage());
                }

                // Each later selection change reloads the chosen connection and refills the
                // fields, with the same failure handling as the initial load above.
                domainPartnershipCombo.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent event) {

                        // Reads the combo's current selection rather than the event's item, so
                        // both the deselect and the select event load the connection that is now
                        // selected.
                        String selectedItem = (String) domainPartnershipCombo.getSelectedItem();
                        System.out.println("Selected connection :" + selectedItem);

                        ce.appendMessage("Selected SharePoint connection: " + selectedItem + lineSep);

                        try {
                            existingPartnerDetailsObject = util.getConnectionDetails(selectedItem);
                            ccpp.setVariable("$EXISTING_PARTNERSHIP_OBJECT$", existingPartnerDetailsObject);
                            updateFields();
                        } catch (SmException e) {
                            existingPartnerDetailsObject = null;

                            ce.appendMessage("Getting SharePoint connection details for: " + selectedItem + " is failed" + lineSep);
                            ce.appendMessage(e.getMessage());
                            System.out.println("Exception occured in getting connection details" + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean setupUI(CustomCodePanelProxy ccpp) {

        this.ccpp = ccpp;
        ce = (CustomError) this.ccpp.getService(CustomError.class);
        title = this.ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10131}");
        action = (String) this.ccpp.getVariable("$ACTION$");
        System.out.println("Action is -> " + action);

        // prevAction is null only on the first call, which counts as a change so the first display
        // always loads data.
        if (prevAction != null) {
            if (action.equals(prevAction)) {
                actionChanged = false;
            } else {
                actionChanged = true;
            }
            prevAction = action;
        } else {
            actionChanged = true;
            prevAction = action;
        }

        // Later calls stop here, keeping the existing components and their contents; only the
        // action tracking above is refreshed.
        if (isSetup) {

            return true;
        }

        // Clears any children before building, so the layout is created on an empty panel.
        removeAll();
        initComponents();
        isSetup = true;
        return true;
    }

    @Override
    public boolean okToContinue() {

        System.out.println("emptyPartnershipList value is : " + emptyPartnershipList);
        // The emptiness checks only block in edit mode; in create mode a null
        // existingPartnerDetailsObject is normal.
        if ((emptyPartnershipList || existingPartnerDetailsObject == null) && action.contains("Edit")) {
            return false;
        }

        if (!validateComponents()) {
            return false;
        }

        // Must come after validateComponents, because populateNewPartnershipObject parses the
        // numeric fields with Integer.parseInt and expects them to already be valid.
        populateNewPartnershipObject();
        ce.log();

        return true;
    }

    /**
     * Replaces the combo model with the policy domains from RPUtil, logging each name numbered
     * from 1, e.g. "1)" then the first domain's name.
     */
    private void populateDomainsCombo() {

        ce.appendMessage("Populating Domains." + lineSep);
        policyDomainsList = util.getPolicyDomains();
        SListIterator iterator = policyDomainsList.begin();
        // The array is sized from the list and filled by stepping the iterator once per slot, so
        // the combo holds exactly size() Domain objects in list order.
        Domain[] domains = new Domain[policyDomainsList.size()];

        for (int i = 0; i < domains.length; i++) {
            Domain domain = (Domain) iterator.nextElement();
            System.out.println("domain " + i + domain.getName());
            domains[i] = domain;
            ce.appendMessage((i + 1) + ")" + domain.getName() + lineSep);
        }

        ComboBoxModel model = new DefaultComboBoxModel(domains);
        domainPartnershipCombo.setModel(model);
    }

    /**
     * Replaces the combo model with connection names from RPUtil; if the lookup throws or returns
     * no entries it shows a dialog, sets emptyPartnershipList and leaves the combo's previous
     * model in place.
     */
    private void populatePartnershipsCombo() {

        ce.appendMessage("Populating SharePoint connections." + lineSep);
        SList partnershipsList = null;
        try {
            partnershipsList = util.getSharePointConnections();
        } catch (SmException e) {
            System.out.println("Exception occured in getting sharepoint connections : " + e.getMessage());
            ce.appendMessage("Exception occured in polulating SharePoint connections" + lineSep + e.getMessage());
        }

        // A failed lookup leaves partnershipsList null, so this branch handles both an error and
        // an empty list in the same way.
        if (null == partnershipsList || partnershipsList.size() < 1) {
            System.out.println("No SharePoint connections defined");
            ce.appendMessage("No SharePoint connections are defined.");
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10132}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            emptyPartnershipList = true;
            ieh = null;
        } else {
            // Cleared here so a later visit that finds connections lifts the block set by an
            // earlier empty result.
            emptyPartnershipList = false;
            SListIterator iterator = partnershipsList.begin();
            String[] partnership = new String[partnershipsList.size()];

            for (int i = 0; i < partnership.length; i++) {
                String connectionName = (String) iterator.nextElement();
                System.out.println("Connection " + i + connectionName);
                partnership[i] = connectionName;
                ce.appendMessage((i + 1) + ")" + connectionName + lineSep);
            }

            ComboBoxModel comboModel = new DefaultComboBoxModel(partnership);
            domainPartnershipCombo.setModel(comboModel);
        }
    }

    /**
     * Builds the PartnerDetails published to later steps; create mode starts from the selected
     * Domain, edit mode starts from the policy domain found for the existing connection and copies
     * its affiliate domain and resource partner. The shared tail then fills the common fields.
     */
    private void populateNewPartnershipObject() {

        if (action.contains("Create")) {

            // In create mode the combo model holds Domain objects, so the selected item can be
            // cast directly.
            Domain selectedDomain = (Domain) domainPartnershipCombo.getSelectedItem();
            ce.appendMessage("Selected Domain: " + selectedDomain.getName() + lineSep);
            partnerDetailsObject = new PartnerDetails(selectedDomain);
            partnerDetailsObject.setPolicyDomain(selectedDomain);
            ccpp.setVariable("$CURRENT_DOMAIN$", selectedDomain);

        } else if (action.contains("Edit")) {

            String affiliateName = existingPartnerDetailsObject.getAffiliateDomain().getName();
            // Looks up the connection's policy domain name from its affiliate domain name and
            // connection name; when no name comes back, a null domain is stored in
            // $CURRENT_DOMAIN$ and set on both objects.
            String currentPolicyDomainName = util.getPolicyDomainName(affiliateName, existingPartnerDetailsObject.getName());

            System.out.println("policy domain name " + currentPolicyDomainName);
            ce.appendMessage("Policy Domain Name for selected connection: " + currentPolicyDomainName + lineSep);

            Domain currentPolicyDomain = null;
            if (null != currentPolicyDomainName) {
                currentPolicyDomain = util.getDomain(currentPolicyDomainName);
            }

            ccpp.setVariable("$CURRENT_DOMAIN$", currentPolicyDomain);
            // The existing object is also updated with the domain, so
            // $EXISTING_PARTNERSHIP_OBJECT$, which points at this object, carries the same policy
            // domain.
            existingPartnerDetailsObject.setPolicyDomain(currentPolicyDomain);
            partnerDetailsObject = new PartnerDetails(currentPolicyDomain);
            partnerDetailsObject.setAffiliateDomain(existingPartnerDetailsObject.getAffiliateDomain());
            partnerDetailsObject.setPolicyDomain(currentPolicyDomain);
            partnerDetailsObject.setResourcePartner(existingPartnerDetailsObject.getResourcePartner());
        }

        // The name is stored in lower case; for example "MySite" is saved as "mysite".
        partnerDetailsObject.setName(nameField.getText().toLowerCase());

        String authURL = getAuthURLFromUI();
        partnerDetailsObject.setAuthURL(authURL);

        // The RP ID is trimmed and given the "urn:" prefix when missing: "site1" becomes
        // "urn:site1", while "urn:site1" is kept as is. validateComponents applies the same rule
        // before its uniqueness check, so both see the same value.
        String rpId = rpIDField.getText().trim();
        if (!rpId.startsWith("urn:")) {
            rpId = "urn:" + rpId;
        }
        partnerDetailsObject.setRPid(rpId);

        // These parses cannot fail here because validateComponents has already parsed the same
        // trimmed texts.
        partnerDetailsObject.setSkewTime(Integer.parseInt(skewTimeField.getText().trim()));
        partnerDetailsObject.setValidityDuration(Integer.parseInt(validityTimeField.getText().trim()));
        partnerDetailsObject.setProtectionLevel(Integer.parseInt(protectionLevelField.getText().trim()));
        partnerDetailsObject.setSignAlias(signAliasField.getText());

        ccpp.setVariable("$NEW_PARTNER_OBJECT$", partnerDetailsObject);
    }

    private void updateFields() {
        nameField.setText(existingPartnerDetailsObject.getName());

        String authURL = existingPartnerDetailsObject.getAuthURL();
        // The stored path is dropped; getAuthURLFromUI later rebuilds the URL from protocol,
        // host:port and AUTH_URL.
        String hostName = extractHostName(authURL);
        if (isHttps(authURL)) {
            urlComboBox.setSelectedIndex(1);
        } else {
            urlComboBox.setSelectedIndex(0);
        }
        urlServerName.setText(hostName);

        rpIDField.setText(existingPartnerDetailsObject.getRPid());
        skewTimeField.setText(Integer.toString(existingPartnerDetailsObject.getSkewTime()));
        validityTimeField.setText(Integer.toString(existingPartnerDetailsObject.getValidityDuration()));
        protectionLevelField.setText(Integer.toString(existingPartnerDetailsObject.getProtectionLevel()));
        signAliasField.setText(existingPartnerDetailsObject.getSignAlias());
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its localized
     * message in a dialog and returning false. The checks cover required texts, no spaces, numeric
     * ranges, and name and RP ID uniqueness against the existing configuration.
     */
    private boolean validateComponents() {
        // Only an empty name fails here; whitespace alone is not trimmed away by this check.
        if (nameField.getText() == null || nameField.getText().equals("")) {

            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10133}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (urlServerName.getText() == null || urlServerName.getText().trim().equals("")) {

            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10134}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        String url = urlServerName.getText();
        if (StringUtils.isSpaceFound(url)) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-101340}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        // Rejects the "<placeholder>" preset by panelIsDisplayed and a host ending in a bare
        // colon, e.g. "srv:" or "srv:<port>" both fail while "srv:8080" passes.
        if (url.contains("<") || url.contains(">") || url.endsWith(":")) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10135}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (rpIDField.getText() == null || rpIDField.getText().trim().equals("")) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10136}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (StringUtils.isSpaceFound(rpIDField.getText())) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-101360}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (skewTimeField.getText() == null || skewTimeField.getText().trim().equals("")) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10137}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        // Only checks that the skew time parses as an int; "30" passes, while "30s" or "3.5" shows
        // the error dialog.
        try {
            Integer.parseInt(skewTimeField.getText().trim());
        } catch (NumberFormatException exception) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10138}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (validityTimeField.getText() == null || validityTimeField.getText().trim().equals("")) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10139}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        int validityTime = 0;
        try {
            validityTime = Integer.parseInt(validityTimeField.getText().trim());
        } catch (NumberFormatException exception) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10140}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        // Validity duration must be zero or more; "-5" parses but is rejected here.
        if (validityTime < 0) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10147}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (protectionLevelField.getText() == null || protectionLevelField.getText().trim().equals("")) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10141}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        // The initial 5 is always replaced by the parsed value or the method returns; the accepted
        // range is 0 to 1000 inclusive, so "1000" passes and "1001" or "-1" fails.
        int protectionLevel = 5;
        try {
            protectionLevel = Integer.parseInt(protectionLevelField.getText().trim());
        } catch (NumberFormatException exception) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10142}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if ((protectionLevel > 1000) || (protectionLevel < 0)) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10143}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (signAliasField.getText() == null || signAliasField.getText().trim().equals("")) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10144}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        if (StringUtils.isSpaceFound(signAliasField.getText())) {
            //show dialog
            ieh = new InstallExceptionHandler();
            String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-101440}");
            String args[] = new String[]{message};
            ieh.displayMessage("5002", "", args);
            ieh = null;
            return false;
        }

        // Uniqueness checks query the existing configuration through RPUtil, so they run last,
        // after all local checks have passed.
        try {
            if (action.contains("Create")) {

                if (!util.isRPNameUnique(nameField.getText().trim())) {
                    //show dialog
                    ieh = new InstallExceptionHandler();
                    String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10145}");
                    String args[] = new String[]{message};
                    ieh.displayMessage("5002", "", args);
                    ieh = null;
                    return false;
                }

                // Applies the same "urn:" prefix rule as populateNewPartnershipObject, so the ID
                // checked for uniqueness is the one that will be saved.
                String rpId = rpIDField.getText().trim();
                if (!rpId.startsWith("urn:")) {
                    rpId = "urn:" + rpId;
                }

                if (!util.isResourcePartnerIDUnique(rpId, null)) {
                    //show dialog
                    ieh = new InstallExceptionHandler();
                    String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10146}");
                    String args[] = new String[]{message};
                    ieh.displayMessage("5002", "", args);
                    ieh = null;
                    return false;
                }
            } else if (action.contains("Edit")) {

                // In edit mode the name is only checked for uniqueness when it differs from the
                // current one ignoring case, so renaming "Portal" to "portal" skips the check.
                String rpName = nameField.getText().trim();
                if (!existingPartnerDetailsObject.getName().equalsIgnoreCase(rpName)) {
                    if (!util.isRPNameUnique(rpName)) {
                        //show dialog
                        ieh = new InstallExceptionHandler();
                        String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10145}");
                        String args[] = new String[]{message};
                        ieh.displayMessage("5002", "", args);
                        ieh = null;
                        return false;
                    }
                }

                String rpId = rpIDField.getText().trim();
                if (!rpId.startsWith("urn:")) {
                    rpId = "urn:" + rpId;
                }

                // The RP ID is only rechecked when it changed after prefixing, and the check is
                // passed the connection's own resource partner ID, unlike create mode, which
                // passes null.
                if (!existingPartnerDetailsObject.getRPid().equals(rpId)) {

                    String partnerId = existingPartnerDetailsObject.getResourcePartner().getID();
                    if (!util.isResourcePartnerIDUnique(rpId, partnerId)) {

                        //show dialog
                        ieh = new InstallExceptionHandler();
                        String message = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10146}");
                        String args[] = new String[]{message};
                        ieh.displayMessage("5002", "", args);
                        ieh = null;
                        return false;
                    }
                }
            }
        } catch (SmException exception) {
            System.out.println("Exception" + exception.getMessage());
        }
        return true;
    }

    //get fully qualified domain name of the system
    private String getFQDNHostName() {

        String hostName = "localhost";
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            localHost.getAddress();
            hostName = localHost.getCanonicalHostName();
        } catch (UnknownHostException ex) {
            System.out.println(" UnknownHostException: " + ex.getMessage());
        }

        return hostName;
    }

    //extract host name from AuthURL property	
    private String extractHostName(String authURL) {
        String hostName = getFQDNHostName();
        try {
            URL url = new URL(authURL);
            hostName = url.getAuthority();
        } catch (MalformedURLException ex) {
            System.out.println("MalformedURLException: " + ex.getMessage());
        }
        return hostName;
    }

    //check if the URL is HTTP or HTTPS	
    private boolean isHttps(String url) {
        // The default is only kept when the URL fails to parse; since it does not start with
        // "https", a malformed URL counts as plain HTTP.
        String protocol = "http://";
        try {
            URL authURL = new URL(url);
            protocol = authURL.getProtocol();

        } catch (MalformedURLException ex) {
            System.out.println("Exception: " + ex.getMessage());
        }
        // Compares in lower case, so "HTTPS" and "https" are both treated as secure; "http"
        // returns false.
        if (protocol.toLowerCase().startsWith("https")) {
            return true;
        } else {
            return false;
        }
    }

    private String getAuthURLFromUI() {
        StringBuffer buffer = new StringBuffer();
        if (urlComboBox.getSelectedIndex() == 1) {
            buffer.append("https://");
        } else {
            buffer.append("http://");
        }
        String serverName = urlServerName.getText();
        buffer.append(serverName);
        // Lowercasing only the typed text works because AUTH_URL is all lower case, so a typed
        // path in any letter case is found.
        if (!serverName.toLowerCase().contains(AUTH_URL)) {
            buffer.append(AUTH_URL);
        }
        return buffer.toString();
    }

    /**
     * Builds the panel and shows it in a standalone dialog, passing null where the installer would
     * pass its proxy.
     */
    public static void main(String args[]) {
        PartnershipPropertiesPanel pnl = new PartnershipPropertiesPanel();
        pnl.setupUI(null);
        JDialog dlg = new JDialog();
        dlg.add(pnl);
        dlg.pack();
        dlg.setVisible(true);
    }
}
