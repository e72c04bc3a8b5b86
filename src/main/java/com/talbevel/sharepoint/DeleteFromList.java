/*
 * Shows an installer wizard panel that lists SharePoint connection names and passes the ones the
 * user selects to later steps. The names are fetched once from RPUtil when the widgets are built.
 * setupUI must run first, since it supplies the proxy and the log service that initComponents
 * uses. okToContinue collects the selected names into deleteList, stores that list in the
 * $PARTNERSHIP_LIST_TO_DELETE$ variable and writes the log.
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.RPUtil;
import com.talbevel.sm.admin.util.SmException;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomError;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class DeleteFromList extends CustomCodePanel {

	private static final long serialVersionUID = 1L;
	private JButton deleteButton;
	private JList list;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTextArea descriptionTextArea;

	CustomCodePanelProxy ccpp = null;
	private boolean isSetup = false;
	private String title;

	private String description = null;

	private DefaultListModel listModel = null;
	RPUtil util = RPUtil.getInstance();

	/**
	 * Names chosen for deletion. The list is rebuilt on each okToContinue and handed on as the
	 * same instance.
	 */
	private ArrayList<String> deleteList = new ArrayList<String>();

	CustomError ce = null;
	private static final String lineSep = System
			.getProperty("line.separator");

	/**
	 * Builds the widgets and fills the list. If fetching the connections throws SmException, the
	 * error is logged and the list stays empty; a null or empty result adds a log note.
	 */
	private void initComponents() {

		description = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10179}");

		jScrollPane1 = new JScrollPane();
		descriptionTextArea = new JTextArea();
		jScrollPane2 = new JScrollPane();
		list = new JList();

		this.setBackground(new java.awt.Color(255, 255, 255));

		descriptionTextArea.setColumns(20);
		descriptionTextArea.setRows(5);
		descriptionTextArea.setText(description);
		jScrollPane1.setViewportView(descriptionTextArea);
		descriptionTextArea.setEditable(false);

		listModel = new DefaultListModel();
		SList li = null;
		try {
			li = util.getSharePointConnections();
		} catch (SmException e) {
			System.out
					.println("Exception occured in getting SharePoint connections"
							+ e.getMessage());
			ce
					.appendMessage("Exception occured in getting SharePoint connections"
							+ lineSep + e.getMessage());
		}
		if (li == null || li.size() == 0) {
			System.out.println("no partnerships to delete");
			ce.appendMessage("No SharePoint connections available to delete"
					+ lineSep);
		}

		if (li != null) {
			SListIterator iterator = li.begin();
			// get() reads the current element and nextElement() then moves on, so each name is
			// added once and in order.
			while (iterator.hasMoreElements()) {
				listModel.addElement((String) iterator.get());
				System.out.println((String) iterator.get());
				iterator.nextElement();
			}
		}
		list.setModel(listModel);
		jScrollPane2.setViewportView(list);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								jScrollPane2, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).addComponent(
								jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(
		                23, 23, 23).addComponent(
		                jScrollPane2, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).addPreferredGap(
		                LayoutStyle.ComponentPlacement.RELATED).addContainerGap(
		                39, Short.MAX_VALUE)));
		
	}

	/**
	 * Replaces deleteList with the selected names in list order. Clearing first keeps names from
	 * an earlier visit from piling up; with nothing selected, the list ends up empty.
	 */
	private void getSelectedConnectionsToDelete() {

		int[] selections = list.getSelectedIndices();

		deleteList.clear();

		for (int i = 0; i < selections.length; i++) {

			String data = (String) listModel.getElementAt(selections[i]);
			deleteList.add(data);
		}
		for (int i = 0; i < deleteList.size(); i++) {
			System.out.println("Removing SharePoint connection "
					+ deleteList.get(i));
			ce.appendMessage("Removing SharePoint connection "
					+ deleteList.get(i) + lineSep);
		}
	}

	
	/**
	 * Refreshes the proxy, log service and title on every call but builds the widgets only once,
	 * so the connection list is fetched only on the first call.
	 */
	public boolean setupUI(CustomCodePanelProxy proxy) {

		this.ccpp = proxy;

		ce = (CustomError) ccpp.getService(CustomError.class);
		ce.setLogDescription("Deleting Connections");

		title = ccpp.substitute("$L{SPConnectionWizard.SM-SPA-10180}");

		if (isSetup)
			return true;

		this.removeAll();

		initComponents();
		isSetup = true;

		return true;
	}

	public String getTitle() {
		return title;
	}

	
	/**
	 * Publishes the selection before writing the log, so the removal messages appended while
	 * collecting it are included.
	 */
	public boolean okToContinue() {

		getSelectedConnectionsToDelete();

		ccpp.setVariable("$PARTNERSHIP_LIST_TO_DELETE$", deleteList);

		ce.log();
		
		return super.okToContinue();
	}

	/**
	 * Does no refresh on display; the list shown is the one fetched when the widgets were built.
	 */
	public void panelIsDisplayed() {

	}
	
	public static void main(String[] args) {
		DeleteFromList dl = new DeleteFromList();
		dl.setupUI(null);
		JDialog j = new JDialog();
		j.add(dl);
		j.pack();
		j.setVisible(true);
	}
}
