/*
 * Builds an installer panel that asks whether the policy store should be administered by a user
 * other than its default Admin account and, if so, collects that user's DN and a password typed
 * twice. setupUI assembles the layout once: a bordered message box on top and, below it, a
 * checkbox whose listener enables or disables the DN and password fields. okToContinue copies the
 * checkbox choice and the field contents into installer variables through the proxy that setupUI
 * saved, so setupUI must run first. The fields start disabled, and the DN field is prefilled from
 * the root DN variable.
 */
package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Swing components are created in setupUI rather than in the constructor, so every component field
 * below is null until that first call.
 */
public class PolicyStoreLDAPUserPanel extends CustomCodePanel {

	private JTextField dn;
	private JPasswordField password;
	private JPasswordField reenterPassword;
	/**
	 * The checkbox state decides which branch okToContinue takes, and through its listener whether
	 * the three inputs accept typing.
	 */
	private JCheckBox panelCheckBox;

	/**
	 * Default body text, used only when $LDAP_PANEL_TITLE$ substitutes to an empty string.
	 */
	private String sTextMsg = "By default, the Policy Server uses the policy store Admin account to communicate with the policy store.  You have the option to have the policy store administered through a different user account.  You must know the complete DN for the user to configure the policy store this way.  \n\nWould you like to specify a different user?";
	private CustomCodePanelProxy ccpp;
	/**
	 * Set once the layout is built, so later setupUI calls return at once without rebuilding, and
	 * the components keep what the user typed.
	 */
	boolean wasDrawn = false;

	public boolean setupUI(CustomCodePanelProxy ccpp) {
		if (wasDrawn)
			return true;
		else {
			removeAll();
			// Saved before the build because getMessage and createUserInformationPanel read
			// variables through it while the components are constructed, and okToContinue writes
			// through it later.
			this.ccpp = ccpp;

			JPanel mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setFont(new Font("SansSerif", Font.PLAIN, 12));

			System.out.println("adding text message box");

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1;
			// Row 0 takes all the extra width and half the extra height, so the message box grows
			// with the panel while the unweighted fields row keeps its natural height.
			gridBagConstraints.weighty = .5;

			mainPanel.add(createTextMesgBox(), gridBagConstraints);

			System.out.println("added text message box");

			System.out.println("adding fields panel");

			GridBagConstraints insideGridBagConstraints = new GridBagConstraints();
			insideGridBagConstraints.gridx = 0;
			insideGridBagConstraints.gridy = 1;
			insideGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			insideGridBagConstraints.insets = new Insets(5, 5, 20, 5);
			insideGridBagConstraints.fill = GridBagConstraints.BOTH;

			mainPanel.add(createFieldsPanel(), insideGridBagConstraints);

			System.out.println("added fields panel");
			mainPanel.setBackground(Color.white);
			add(mainPanel);
			System.out.println("added main panel");
			setBackground(Color.white);

			wasDrawn = true;
			return true;
		}

	}

	private JPanel createTextMesgBox() {
		// Five rows by 33 columns sets the preferred size; word-boundary wrapping keeps the long
		// default message within that width, and the area is read-only.
		final JTextArea text = new JTextArea(5, 33);
		text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		text.setLayout(new FlowLayout(FlowLayout.LEFT));
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		text.append(getMessage());

		JPanel mesgPanel = new JPanel();
		mesgPanel.setLayout(new FlowLayout());
		mesgPanel.setBackground(Color.white);
		mesgPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		mesgPanel.add(text);
		return mesgPanel;
	}

	private String getMessage() {
		// The substituted value becomes the whole message body, and an empty result falls back to
		// sTextMsg.
		String sTitle = ccpp.substitute("$LDAP_PANEL_TITLE$");

		if (!sTitle.isEmpty()) {

			return sTitle;
		} else {

			return sTextMsg;

		}
	}

	private JPanel createFieldsPanel()

	{
		JPanel fieldsPanel = new JPanel(new GridBagLayout());

		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		// Kept in a field because okToContinue reads whether it is selected.
		panelCheckBox = createCheckBox();
		fieldsPanel.add(panelCheckBox,gridBagConstraints);
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 10, 5);
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1;
		fieldsPanel.add(createUserInformationPanel(), gridBagConstraints1);
		

		fieldsPanel.setBackground(Color.white);
		// Must follow createUserInformationPanel, which creates the dn and password fields that
		// this call touches; the fields start disabled to match the unchecked box.
		setUserInfoPanelEnabled(false);

		return fieldsPanel;

	}

	private JCheckBox createCheckBox() {
		final JCheckBox cb = new JCheckBox("Use a different LDAP user");
		cb.setFont(new Font("SansSerif", Font.PLAIN, 12));
		cb.setBackground(Color.white);
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Keeps the three fields' enabled state equal to the checkbox state after every
				// click.
				if (cb.isSelected()) {
					setUserInfoPanelEnabled(true);
				} else
					setUserInfoPanelEnabled(false);
			}
		});
		return cb;
	}

	private JPanel createUserInformationPanel() {

		JPanel UserInfoPanel = new JPanel(new GridBagLayout());

		String dnText = "Complete DN:";
		// The DN default is built from the root DN: with $LDAP_ROOTDN$ set to "dc=example,dc=com"
		// the field shows " uid=SMAdmin, ou=people, dc=example,dc=com", including the leading
		// space; a null lookup would appear as the text "null".
		String sRootDN = (String) ccpp.getVariable("$LDAP_ROOTDN$");
		String sUserID="uid=SMAdmin,";
		dn = new JTextField(" "+sUserID+" ou=people, "+sRootDN,20);
		dn.setBackground(Color.white);
		JLabel dnLabel = new JLabel(dnText);
		dnLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 10, 5);
		UserInfoPanel.add(dnLabel, gridBagConstraints);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 10, 0);
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1;

		UserInfoPanel.add(dn, gridBagConstraints1);

		password = new JPasswordField(20);
		password.setBackground(Color.white);
		
		
		JLabel passwordLabel = new JLabel("User password:");
		passwordLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new Insets(5, 5, 10, 5);
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1;
		UserInfoPanel.add(passwordLabel, gridBagConstraints2);

		// The same constraints object is reused for the field, which keeps the horizontal fill and
		// weight set above; GridBagLayout stores its own copy on each add, so these changes do not
		// alter the label's placement.
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new Insets(5, 5, 2, 0);
		UserInfoPanel.add(password, gridBagConstraints2);
		
		
		
		reenterPassword = new JPasswordField(20);
		reenterPassword.setBackground(Color.white);
		
		
		JLabel reenterLabel = new JLabel("Re-enter password:");
		reenterLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new Insets(5, 5, 2, 0);
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1;
		UserInfoPanel.add(reenterLabel, gridBagConstraints3);

		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new Insets(5, 5, 2, 5);
		UserInfoPanel.add(reenterPassword, gridBagConstraints3);
		
		UserInfoPanel.setBackground(Color.white);

		return UserInfoPanel;

	}

	/**
	 * Toggles only the three inputs; their labels stay enabled.
	 */
	private void setUserInfoPanelEnabled(boolean bEnable) {
		dn.setEnabled(bEnable);
		password.setEnabled(bEnable);
		reenterPassword.setEnabled(bEnable);
	}

	/**
	 * Nothing is built here; the installer supplies the proxy later through setupUI.
	 */
	public PolicyStoreLDAPUserPanel() {

	}

	public String getTitle() {
		return "Policy Store";
	}

	/**
	 * Returns true in both branches, so this panel never holds the user back; the two password
	 * entries are stored as separate variables and are not compared here.
	 */
	public boolean okToContinue() {
		if (panelCheckBox.isSelected()) {

			// getPassword returns a char array, and appending it to a StringBuffer turns it into
			// the String that setVariable stores.
			char[] userPwd = password.getPassword();
			StringBuffer sbUserPwd = new StringBuffer(); 
			sbUserPwd.append(userPwd);
			
			char[] userPwd_2 = reenterPassword.getPassword();
			StringBuffer sbUserPwd_2 = new StringBuffer(); 
			sbUserPwd_2.append(userPwd_2);
			
			
			
			ccpp.setVariable("$LDAP_USER_CHOICE_GUI$", "1");
			ccpp.setVariable("$LDAP_USERDN$", dn.getText());
			ccpp.setVariable("$LDAP_USERPW$", sbUserPwd.toString());
			ccpp.setVariable("$LDAP_USERPW_2$", sbUserPwd_2.toString());
		}

		else {
			
			ccpp.setVariable("$LDAP_USER_CHOICE_GUI$", "0");
			// The DN is written even when the box is unchecked, so $LDAP_USERDN$ then holds the
			// prefilled default or whatever was typed before unchecking; both password variables
			// get the $EMPTY_STRING$ token instead.
			ccpp.setVariable("$LDAP_USERDN$", dn.getText());
			ccpp.setVariable("$LDAP_USERPW$", "$EMPTY_STRING$");
			ccpp.setVariable("$LDAP_USERPW_2$", "$EMPTY_STRING$");
			}
		
		return true;
	}

	@Override
	public void panelIsDisplayed() {
		super.panelIsDisplayed();

	}

	@Override
	public boolean okToGoPrevious() {
		// The superclass result is discarded, so going back is always allowed.
		super.okToGoPrevious();
		return true;
	}

}
