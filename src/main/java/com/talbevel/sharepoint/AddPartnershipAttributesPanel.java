/*
 * Builds an installer wizard panel where the user assembles the extra user claims of a partnership
 * and hands them on through installer variables. setupUI stores the proxy, compares the $ACTION$
 * value and the new partner's name with those from the previous call, and builds the widgets once.
 * panelIsDisplayed reloads the table and claimsList from the existing partnership only when one of
 * those values changed. The Add and Delete buttons edit claimsList and the table model together,
 * keeping table row i matched to list element i. okToContinue then stores claimsList on the
 * $NEW_PARTNER_OBJECT$ variable and writes the collected log messages.
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.Claim;
import com.ca.sm.configui.PartnerDetails;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomError;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class AddPartnershipAttributesPanel extends CustomCodePanel {

	private JButton addButton;
	private JComboBox attrCombo;
	private JLabel attrLabel;
	private JTable attrTable;
	private JButton deleteButton;
	private JLabel descriptionLabel;
	private JScrollPane jScrollPane1;
	private JTextField nameField;
	private JLabel nameLabel;
	private JComboBox typeCombo;
	private JLabel typeLabel;
	private JTextField valueField;
	private JLabel valueLabel;
	/**
	 * Row data for attrTable. Its rows must stay in the same order as claimsList, because Delete
	 * looks up both by the selected row index.
	 */
	private MyTableModel attrModel;
	private JTextField dnSpecField;
	private JLabel dnSpecLabel;

	/**
	 * Proxy given by setupUI. initComponents reads its localized strings through it, so setupUI
	 * must run before any widget exists.
	 */
	CustomCodePanelProxy ccpp = null;
	/**
	 * Set after the first build so that later setupUI calls neither rebuild the widgets nor reset
	 * their contents.
	 */
	private boolean isSetup = false;
	private String action = null;
	private String prevAction = null;
	/**
	 * Set by setupUI when $ACTION$ differs from the value seen on the previous call.
	 * panelIsDisplayed reloads only when this or objectChanged is true.
	 */
	private boolean actionChanged = false;
	private String objectName = null;
	private String prevObjectName = null;
	/**
	 * True when the new partner's name differs from the name seen on the previous setupUI call.
	 */
	private boolean objectChanged = false;
	private String title;
	private PartnerDetails partnerDetailsObject;
	private PartnerDetails existingPartnerDetailsObject;
	/**
	 * Installer log service. Add and delete messages pile up here until okToContinue calls log().
	 */
	CustomError ce = null;
	private static final String lineSep = System
			.getProperty("line.separator");

	/**
	 * Claims that okToContinue stores on the new partner. Each element matches the table row at
	 * the same index.
	 */
	private SList claimsList = new SList();

	/**
	 * Column headers: the localized value label followed by one other localized label.
	 */
	Vector<String> vecCol;

	InstallExceptionHandler ieh;

	private void initComponents() {

		attrCombo = new JComboBox();
		attrLabel = new JLabel();
		valueLabel = new JLabel();
		valueField = new JTextField();
		addButton = new JButton();
		jScrollPane1 = new JScrollPane();
		attrTable = new JTable();
		deleteButton = new JButton();
		descriptionLabel = new JLabel();
		typeLabel = new JLabel();
		typeCombo = new JComboBox();
		nameLabel = new JLabel();
		nameField = new JTextField();
		dnSpecLabel = new JLabel();
		dnSpecField = new JTextField();
		
		
		this.setBackground(new java.awt.Color(255, 255, 255));
		this.setPreferredSize(new Dimension(500, 372));

		// Item texts are localized through the proxy. The listeners below compare the selection
		// with these same strings to tell the items apart.
		String attrItemFirst = ccpp
				.substitute("$L{SPConnectionWizard.SM-SPA-10150}");
		String attrItemSecond = ccpp
				.substitute("$L{SPConnectionWizard.SM-SPA-10151}");
		String typeItemFirst = ccpp
				.substitute("$L{SPConnectionWizard.SM-SPA-10152}");
		String typeItemSecond = ccpp
				.substitute("$L{SPConnectionWizard.SM-SPA-10153}");

		attrCombo.setModel(new DefaultComboBoxModel(new String[] {
				attrItemFirst, attrItemSecond }));
		typeCombo.setModel(new DefaultComboBoxModel(new String[] { typeItemFirst,
		typeItemSecond }));

		attrLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10154}"));

		valueLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10155}"));

		dnSpecLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10156}"));
		
		nameField.setEnabled(true);
		// The DN field starts disabled and is enabled only while the second type item is selected.
		// addButtonActionPerformed checks it only when it is enabled.
		dnSpecField.setEnabled(false);
		
		typeCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				String selectedValue = (String) typeCombo.getSelectedItem();
				
				// Choosing the second type enables the DN field. Any other type clears and
				// disables it, so Add neither reads nor requires a DN value.
				if (selectedValue.equals(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10153}").toString())) {
					dnSpecField.setEnabled(true);
				} else { 
					dnSpecField.setText("");
					dnSpecField.setEnabled(false);
				}
			}
		});
		
		attrCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				String attrValue = (String) attrCombo.getSelectedItem();

				// The first attribute item leaves all fields editable. Any other item fills in a
				// fixed claim named smusergroups with value FMATTR:SM_USERGROUPS, and locks name,
				// value and type.
				if (attrValue.equals(ccpp.substitute(
						"$L{SPConnectionWizard.SM-SPA-10150}").toString())) {
					// Clearing first means that switching back to the first item drops the fixed
					// values set by the other branch.
					resetAllValues();
					typeCombo.setEnabled(true);
					nameField.setEnabled(true);
					valueField.setEnabled(true);
				} else {
					resetAllValues();
					nameField.setEnabled(false);
					typeCombo.setSelectedItem(0);
					nameField.setText("smusergroups");
					valueField.setText("FMATTR:SM_USERGROUPS");
					valueField.setEnabled(false);
					typeCombo.setEnabled(false);

				}
			}
		});

		addButton.setText("Add");
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		// Empty starting rows. MyTableModel keeps this same vector as its data, so its removal
		// code edits the rows the table shows.
		Vector rows = new Vector();

		vecCol = new Vector<String>();
		vecCol.add(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10155}"));
		vecCol.add(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10157}"));

		attrModel = new MyTableModel(rows, vecCol);
		attrTable.setModel(attrModel);

		attrTable.getTableHeader().setReorderingAllowed(false);

		jScrollPane1.setViewportView(attrTable);

		attrTable.getColumnModel().getColumn(0).setResizable(false);
		attrTable.getColumnModel().getColumn(1).setResizable(false);

		deleteButton.setText("Delete");
		deleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		typeLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10158}"));

		nameLabel.setText(ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10159}"));

		descriptionLabel.setText(ccpp
						.substitute("$L{SPConnectionWizard.SM-SPA-10160}"));

		// Lays out the description on top, then the attribute, type, name/value and DN rows with
		// the Add button, then the table and the Delete button.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								descriptionLabel).addGroup(
								GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addComponent(
										deleteButton).addContainerGap()).addGroup(
								GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addComponent(
										jScrollPane1, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
										.addContainerGap()).addGroup(
								GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																layout
																		.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																		.addGroup(
																				layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								layout
																										.createSequentialGroup()
																										.addComponent(
																												nameLabel)
																										.addGap(
																												40,
																												40,
																												40))
																						.addGroup(
																								layout
																										.createParallelGroup(
																												GroupLayout.Alignment.LEADING)
																										.addComponent(
																												attrLabel)
																										.addComponent(
																												typeLabel,
																												GroupLayout.DEFAULT_SIZE,
																												143,
																												Short.MAX_VALUE)))
																		.addGroup(
																				layout
																						.createSequentialGroup()
																						.addComponent(
																								valueLabel)
																						.addPreferredGap(
																								LayoutStyle.ComponentPlacement.RELATED)))
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				dnSpecLabel)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)))
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																dnSpecField)
														.addComponent(nameField)
														.addComponent(
																typeCombo, 0,
																GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(valueField,
																GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
														.addComponent(attrCombo, 0, 241,
																Short.MAX_VALUE).addGroup(
																GroupLayout.Alignment.TRAILING,
																layout
																		.createSequentialGroup()
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				addButton))).addGap(22, 22,
												22)))));

																			
		
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addGap(13, 13, 13)
						.addComponent(descriptionLabel)
						.addGap(11, 11, 11)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(attrLabel).addComponent(attrCombo,
												GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
						.addGap(11, 11, 11)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(typeLabel).addComponent(typeCombo,
												GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						
					.addGroup(
								layout
										.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(nameField,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(
												valueLabel))
						.addGroup(
								layout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addGroup(
												layout
														.createSequentialGroup()
														.addGap(12, 12,
																12).addComponent(
																nameLabel))
										.addGroup(
												layout.createSequentialGroup().addPreferredGap(
														LayoutStyle.ComponentPlacement.UNRELATED).addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
						.addGap(18, 18, 18)
						.addGroup(
								layout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addGroup(
												layout
														.createSequentialGroup()
														.addComponent(dnSpecField,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
																addButton)).addComponent(
												dnSpecLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(deleteButton).addGap(136, 136,
								136)));
	}

	/**
	 * Removes every selected row from both the table and claimsList. Row vectors and claims are
	 * first collected by the selected indices and only then removed, because removing while
	 * walking the indices would shift later rows and pick the wrong entries. With no selection
	 * nothing happens.
	 */
	private void deleteButtonActionPerformed(ActionEvent evt) {

		int[] rows = attrTable.getSelectedRows();

		Vector<Vector<String>> rowObjects = new Vector<Vector<String>>();

		Vector<Claim> claimObject = new Vector<Claim>();

		for (int i = 0; i < rows.length; i++) {

			Vector<String> rowObjectToRemove = attrModel
					.getRowObject(rows[i]);
			// Using the same index in claimsList works only because Add and panelIsDisplayed
			// append to both in the same order.
			Claim c = (Claim) claimsList.at(rows[i]);

			rowObjects.add(rowObjectToRemove);
			claimObject.add(c);
		}

		for (Vector<String> o : rowObjects) {
			// removeRowObject drops the first row with equal contents, so of two identical rows
			// the earlier one goes.
			attrModel.removeRowObject(o);
		}
		
		for (Claim c : claimObject) {
			ce.appendMessage("Removing Claim :" + c.getNameSpaceString() + " "
					+ c.getDisplayString() + lineSep);
			claimsList.remove(c);
		}
	}

	/**
	 * Clears the input fields and selects the first type. If that changes the selection, the type
	 * listener also disables the DN field.
	 */
	private void resetAllValues() {
		typeCombo.setSelectedIndex(0);
		nameField.setText("");
		dnSpecField.setText("");
		valueField.setText("");
	}

	/**
	 * Builds a Claim from the input fields and appends it to claimsList and the table only when
	 * every check passes. Each failed check appends its localized message, so one dialog lists all
	 * the problems at once. For example, an empty name and an empty value give one dialog holding
	 * both messages.
	 */
	private void addButtonActionPerformed(ActionEvent evt) {

		Claim c = new Claim();
		c.setNameSpace(4);
		// The type is the combo position plus one: the first item gives 1, the second gives 2.
		c.setClaimType(typeCombo.getSelectedIndex() + 1);

		boolean isOkToAdd = true;

		StringBuffer invalidFieldNames = new StringBuffer();

		String name = nameField.getText();
		if (null != name && name.trim().length() > 0) {
			c.setVarName(name.trim());
		} else {
			invalidFieldNames.append(ccpp
					.substitute("$L{SPConnectionWizard.SM-SPA-10161}"));
			isOkToAdd = false;
		}

		String attrName = valueField.getText();
		if (null != attrName && attrName.trim().length() > 0) {
			c.setAttrName(attrName.trim());
		} else {
			invalidFieldNames.append(ccpp
					.substitute("$L{SPConnectionWizard.SM-SPA-10162}"));
			isOkToAdd = false;
		}
		
		// The DN value is required only while its field is enabled, which is while the second type
		// is selected.
		if (dnSpecField.isEnabled()) {
			
			String dnSpec = dnSpecField.getText();
			if (null != dnSpec && dnSpec.trim().length() > 0 ) {
				c.setDNSpce(dnSpec.trim());
			} else { 
				invalidFieldNames.append(ccpp
						.substitute("$L{SPConnectionWizard.SM-SPA-10163}"));
				isOkToAdd = false;
			}
		} 


		// This check reads the name field's trimmed text, so it must run before resetAllValues
		// clears the field.
		if (isDuplicateClaim()) {
			invalidFieldNames.append(ccpp
					.substitute("$L{SPConnectionWizard.SM-SPA-10164}"));
			isOkToAdd = false;
		}

		if (isOkToAdd) {
			// The claim goes into the list first and the row into the table second, so the new
			// claim and its row share the same index.
			claimsList.add(c);

			Vector<String> rowObject = new Vector<String>();

			String row = c.getDisplayString();

			rowObject.add(c.getVarName());
			// The second column is the display string after its first '='. For 'a=b=c' that is
			// 'b=c'; with no '=', indexOf gives -1 and the whole string is kept.
			rowObject.add(row.substring(row.indexOf("=") + 1));

			attrModel.addRow(rowObject);
			// Returning to the first attribute item re-enables the fields that the fixed group
			// claim locked.
			attrCombo.setSelectedIndex(0);
			resetAllValues();
			ce.appendMessage("Adding Claim :" + c.getNameSpaceString() + " "
					+ c.getDisplayString() + lineSep);

		} else {

			ieh = new InstallExceptionHandler();
			// All collected messages are shown together under code 5801, and nothing is added.
			ieh.displayMessage("5801", invalidFieldNames.toString());
			ieh = null;

		}
	}

	/**
	 * Reports whether any stored claim's var name exactly equals the trimmed name field,
	 * case-sensitively. Null entries are skipped, and an empty list gives false. With the fixed
	 * group item selected, a second smusergroups claim is therefore rejected.
	 */
	boolean isDuplicateClaim() {

		if (null == claimsList || claimsList.size() == 0) {
			return false;
		}

		SListIterator iterator = claimsList.begin();

		while (iterator.hasMoreElements()) {
			Claim compareClaim = (Claim) iterator.nextElement();
			if (null != compareClaim) {
				if (compareClaim.getVarName().equals(nameField.getText().trim())) {
					return true;
				}
			}
		}

		return false;

	}

	
	/**
	 * Refreshes the proxy, log service, title and change flags on every call, but builds the
	 * widgets only on the first call.
	 */
	public boolean setupUI(CustomCodePanelProxy proxy) {

		this.ccpp = proxy;

		ce = (CustomError) ccpp.getService(CustomError.class);
		ce.setLogDescription("Additional Claims properties");

		title = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10165}");

		action = (String) ccpp.getVariable("$ACTION$");
		System.out.println("Action is -> " + action);
		// Null-safe comparison: null after null counts as unchanged, and null after a value counts
		// as changed.
		if (action == null ? prevAction != null : !action.equals(prevAction)) {
			actionChanged = true;
		} else {
			actionChanged = false;
		}
		prevAction = action;

		// Keep track of the name of the object.
		Object o = ccpp.getVariable("$NEW_PARTNER_OBJECT$");
		// If the variable is not a PartnerDetails, objectName keeps the name from the previous
		// call.
		if (o instanceof PartnerDetails)
			objectName = ((PartnerDetails) o).getName();

		if (!objectName.equals(prevObjectName))
			objectChanged = true;
		else
			objectChanged = false;

		prevObjectName = objectName;

		// Later calls stop here, keeping the existing widgets and whatever the user entered.
		if (isSetup)
			return true;

		this.removeAll();
		initComponents();
		isSetup = true;

		return true;
	}

	/**
	 * Reloads the table and claimsList from the existing partnership only when setupUI saw a new
	 * action or partner. Otherwise the user's edits survive moving back and forth through the
	 * wizard.
	 */
	public void panelIsDisplayed() {

		if (!this.actionChanged && !this.objectChanged)
			return;

		int rowCount = attrModel.getRowCount();
		// Removing row 0 rowCount times empties the table without any index shifting.
		for (int i = 0; i < rowCount; i++)
			attrModel.removeRow(0);

		Object o = ccpp.getVariable("$EXISTING_PARTNERSHIP_OBJECT$");

		if (o instanceof PartnerDetails)
			existingPartnerDetailsObject = (PartnerDetails) o;
		else
			existingPartnerDetailsObject = null;

		// With no existing partnership, the list and the table both stay empty.
		claimsList.clear();

		SList cList = null;
		if (null != existingPartnerDetailsObject) {

			cList = existingPartnerDetailsObject.getUserClaims();
			SListIterator iterator = cList.begin();
			// The first user claim is not listed or kept.
			iterator.advance();

			// claimsList gets all the claims minus the first, and the loop starting at 1 adds rows
			// for the rest, so both start at the second claim and stay index-aligned. For claims
			// [a, b, c], both hold b and c.
			claimsList.copy(cList);
			claimsList.remove(0);

			for (int i = 1; i < cList.size(); i++) {

				Vector<String> rowObject = new Vector<String>();
				Claim c = (Claim) iterator.nextElement();
				String row = c.getDisplayString();

				rowObject.add(c.getVarName());
				rowObject.add(row.substring(row.indexOf("=") + 1));

				attrModel.addRow(rowObject);
			}

		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Stores the claims on the new partner, writes the log, and always lets the wizard continue.
	 */
	public boolean okToContinue() {

		populateNewPartnershipObject();
		ce.log();

		return true;
	}

	/**
	 * Sets the panel's claimsList as the user claims of the $NEW_PARTNER_OBJECT$ object and writes
	 * that object back to the variable.
	 */
	private void populateNewPartnershipObject() {
		partnerDetailsObject = (PartnerDetails) ccpp
				.getVariable("$NEW_PARTNER_OBJECT$");

		partnerDetailsObject.setUserClaims(claimsList);

		ccpp.setVariable("$NEW_PARTNER_OBJECT$", partnerDetailsObject);
	}

	public static void main(String[] args) {
		AddPartnershipAttributesPanel apap = new AddPartnershipAttributesPanel();
		apap.setupUI(null);
		JDialog jd = new JDialog();
		jd.add(apap);
		jd.pack();
		jd.setVisible(true);

	}

	/**
	 * Read-only table model: both columns are String and no cell is editable. data is the same
	 * vector passed to the superclass, so getRowObject and removeRowObject work on the rows the
	 * table displays.
	 */
	class MyTableModel extends DefaultTableModel {

		Vector<Vector<String>> data = null;
		Vector<String> columns = null;
		private static final long serialVersionUID = 8326963711690423454L;

		Class[] types = new Class[] { String.class, String.class };

		boolean[] canEdit = new boolean[] { false, false };

		public MyTableModel(Vector<Vector<String>> data, Vector<String> columns) {
			super(data, columns);
			this.data = data;
			this.columns = columns;
		}

		public Class getColumnClass(int columnIndex) {
			return types[columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return canEdit[columnIndex];
		}

		/**
		 * Returns the live row vector, so it compares equal to its own row in removeRowObject.
		 */
		public Vector<String> getRowObject(int row) {
			return data.get(row);
		}

		/**
		 * Removes the first row equal to rowObject. The break is needed because continuing the
		 * for-each loop after a removal would throw ConcurrentModificationException.
		 * fireTableDataChanged tells the table to redraw.
		 */
		public void removeRowObject(Vector<String> rowObject) {

			for (Vector v : data) {
				if (v.equals(rowObject)) {
					data.remove(v);
					break;
				}
			}

			fireTableDataChanged();
		}

	}

}
