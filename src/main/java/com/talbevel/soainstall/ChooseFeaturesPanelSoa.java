/*
 * Builds the graphical feature-selection panel. setupUI reads comma-separated feature ids, display
 * names and defaults from installer variables, then creates one checkbox per id, pre-checked when
 * the id is in the default list, below a boxed label and inside a scroll pane. okToContinue later
 * reads those checkboxes, joins the checked ids with commas and sets $GMC_CHOICE$ to true only
 * when GMC is the sole selection. setupUI must run first, since okToContinue depends on the jcb
 * array and feature list it fills.
 */
package com.talbevel.soainstall;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//////////////////////////////////////////////////////////////////////////////////////////////
//
// ChooseFeaturesPanel
//
// DESCRIPTION: This class is used to build the Choose Features Panel
// which is used to allow the user to select the components to install.
//
//////////////////////////////////////////////////////////////////////////////////////////////
public class ChooseFeaturesPanelSoa extends CustomCodePanel {

    /**
     * Holds one checkbox per entry of aFeatureList at the same index; okToContinue maps a checked
     * box back to its id through that index.
     */
    public JCheckBox[] jcb = null;

    /**
     * Entry i of aFeatureNames labels checkbox i, so the names list must be at least as long as
     * the id list.
     */
    public ArrayList<String> aFeatureNames = null;
    public ArrayList<String> aFeatureList = null;
    public ArrayList<String> aDefaultList = null;

    public String sDisable = null;
    public String sLabel = null;

    /**
     * Constructor for this panel.
     */
    public ChooseFeaturesPanelSoa() {
    }

    /**
     * Setup the UI
     */
    public boolean setupUI(CustomCodePanelProxy ccpp) {

        System.out.println("\n* BEGIN Talbevel Custom Code Debug: ChooseFeaturesPanelSoa: Enter Setup UI\n");

        // Clears earlier components so that each setupUI call rebuilds the panel from scratch
        // rather than adding a second set of components.
        removeAll();

        String sDefaultList = ccpp.substitute("$CC_DEFAULT_LIST$");
        String sFeatureList = ccpp.substitute("$CC_FEATURE_LIST$");
        String sFeatureNames = ccpp.substitute("$CC_FEATURE_NAMES$");
        sLabel = ccpp.substitute("$CC_LABEL$");
        sDisable = ccpp.substitute("$CC_DISABLE$");

        // Sets the status variable to FAILED each time the panel is built; nothing in this class
        // changes it afterwards.
        ccpp.setVariable("$CC_SCIB_STATUS$", "FAILED");

        System.out.println("    CC_FEATURE_NAMES: "
                + sFeatureNames);
        System.out.println("    CC_FEATURE_LIST: " + sFeatureList);
        System.out.println("    CC_DEFAULT_LIST: " + sDefaultList);
        System.out.println("    CC_LABEL: " + sLabel);
        System.out.println("    CC_DISABLE: " + sDisable);

        // StringTokenizer skips empty tokens, so stray commas do not create blank features.
        StringTokenizer stFeatureNames = new StringTokenizer(sFeatureNames, ",");
        aFeatureNames = new ArrayList<>();

        while (stFeatureNames.hasMoreTokens()) {
            aFeatureNames.add(stFeatureNames.nextToken());
        }

        System.out.println("    aFeatureNames.size: "
                + aFeatureNames.size());

        for (int i = 0; i < aFeatureNames.size(); i++) {
            System.out.println("    Feature " + i + ": "
                    + aFeatureNames.get(i));
        }

        StringTokenizer stFeatureList = new StringTokenizer(sFeatureList, ",");
        aFeatureList = new ArrayList<>();

        while (stFeatureList.hasMoreTokens()) {
            aFeatureList.add(stFeatureList.nextToken());
        }

        System.out.println("    aFeatureList.size: "
                + aFeatureList.size());
        for (int i = 0; i < aFeatureList.size(); i++) {
            System.out
                    .println("    Feature " + i + ": " + aFeatureList.get(i));
        }

        StringTokenizer stDefaultList = new StringTokenizer(sDefaultList, ",");
        aDefaultList = new ArrayList<>();

        while (stDefaultList.hasMoreTokens()) {
            aDefaultList.add(stDefaultList.nextToken());
        }

        System.out.println("    aDefaultList.size: "
                + aDefaultList.size());

        for (int i = 0; i < aDefaultList.size(); i++) {
            System.out.println("    Default " + i + ": "
                    + aDefaultList.get(i));
        }

        // Generate JCheckBox
        jcb = new JCheckBox[aFeatureList.size()];

        // Read-only, word-wrapped text area showing CC_LABEL, placed in a fixed 380x100 white box
        // with a black border.
        JTextArea jText = new JTextArea(5, 33);

        jText.setFont(new Font("SansSerif", Font.PLAIN, 12));
        jText.setLayout(new FlowLayout(FlowLayout.LEFT));
        jText.setLineWrap(true);
        jText.setWrapStyleWord(true);
        jText.setEditable(false);
        jText.append(sLabel);

        JPanel jtp = new JPanel();
        jtp.setBackground(Color.white);

        Dimension dbox = new Dimension(380, 100);
        jtp.setMaximumSize(dbox);
        jtp.setPreferredSize(dbox);
        jtp.setMinimumSize(dbox);
        jtp.setBorder(BorderFactory.createLineBorder(Color.black));

        jtp.add(jText);

        JPanel jp = new JPanel();

        jp.setBackground(Color.white);
        jp.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
        jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

        for (int i = 0; i < aFeatureList.size(); i++) {
            jcb[i] = new JCheckBox(aFeatureNames.get(i).toString());
            jcb[i].setBackground(Color.white);
            jcb[i].setFont(new Font("SansSerif", Font.PLAIN, 12));
            // The default state comes from whether the id, not the display name, is in the default
            // list.
            if (aDefaultList.indexOf(aFeatureList.get(i)) > -1) {
                jcb[i].setSelected(true);
            }

            // This check runs after the default step and matches by display name. That one feature
            // is therefore always shown unchecked and disabled, even when listed as a default.
            if (aFeatureNames.get(i).toString().equals("CA SOA Security Manager UI")) {
              {
                jcb[i].setSelected(false);
                jcb[i].setEnabled(false);
                System.out.println("Disabling Admin UI");
              }
            }


            // With CC_DISABLE "true" every box is locked in its initial state, so okToContinue
            // reports exactly the defaults, less the feature unchecked above.
            if (sDisable.equals("true")) {
                jcb[i].setEnabled(false);
            }
            jp.add(jcb[i]);
        }

        // The scroll pane keeps the list at a preferred 150 pixels tall however many features
        // there are, showing scroll bars only when needed.
        JScrollPane jsp = new JScrollPane(jp);
        jsp.setBackground(Color.white);
        jsp.setPreferredSize(new Dimension(380, 150));
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Create some whitespace between the checkboxes and label
        JPanel jtp2 = new JPanel();
        jtp2.setBackground(Color.white);
        jtp2.add(jtp);

        // These sizes make a filler 15 pixels high that separates the label box from the
        // checkboxes.
        Dimension min = new Dimension(400, 15);
        Dimension pref = new Dimension(400, 15);
        Dimension max = new Dimension(32767, 15);
        jtp2.add(new Box.Filler(min, pref, max));

        jtp2.add("South", jsp);
        add(jtp2);

        return true;
    }

    /**
     * Nothing needed here
     */
    public void panelIsDisplayed() {
    }

    /**
     * Collect the selected features and set the GMC choice if only GMC is selected
     * 
     */
    public boolean okToContinue() {
        String sFeatureChoice = "";
        String sGmcChoice = "";

        System.out.println("    Enter okToContinue");

        // Determine how many items were selected
        int iCount = 0;
        // The first pass counts checked boxes so the second pass knows which selection is last and
        // writes it without a trailing comma.
        for (int i = 0; i < aFeatureList.size(); i++) {
            if (jcb[i].isSelected()) {
                iCount++;
            }
        }

        // Only add , if not last item in list
        int iLoop = 0;
        // For example, with ids A,B,C and A and C checked, iCount is 2. A is written as "A,"
        // because iLoop 0 < 1, then C is written bare, giving "A,C".
        for (int i = 0; i < aFeatureList.size(); i++) {
            if (jcb[i].isSelected()) {
                if (iLoop < iCount - 1) {
                    sFeatureChoice += aFeatureList.get(i).toString() + ",";
                } else {
                    sFeatureChoice += aFeatureList.get(i).toString();
                }
                iLoop++;
            }
        }

        System.out.println("    Count sel: " + iCount);
        System.out.println("    Loop: " + iLoop);
        System.out.println("    Selected features: " + sFeatureChoice);

        sGmcChoice = "";
        // Exact comparison, so GMC must be the only checked id; otherwise $GMC_CHOICE$ is not
        // changed here.
        if (sFeatureChoice.equals("GMC")) {
            customCodePanelProxy.setVariable("$GMC_CHOICE$", "true");
            sGmcChoice = customCodePanelProxy.substitute("$GMC_CHOICE$");
        }

        System.out.println("    GMC_CHOICE: " + sGmcChoice);
        System.out.println("\n* END ChooseFeaturesPanelSoa\n");

        // Always returns true, so this panel never blocks moving on, even with nothing checked.
        return true;
    }
}
