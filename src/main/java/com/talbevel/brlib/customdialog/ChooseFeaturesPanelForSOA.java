package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerResources;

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

/**
 * Enables specified features to be installed.
 */
public class ChooseFeaturesPanelForSOA extends CustomCodePanel
{
   private static final long serialVersionUID = 1L;
   /**
    * Holds one checkbox per entry of aFeatureList, in the same order, so index n here is also
    * index n in aFeatureList.
    */
   public JCheckBox[] jcb = null;
   /**
    * Entry i labels checkbox i, so this list needs at least as many entries as aFeatureList.
    */
   public ArrayList<String> aFeatureNames = null; // List of checkbox labels
   public ArrayList<String> aFeatureList = null; // List of features to display
   public ArrayList<String> aDefaultList = null; // List of features to select

   public String sDisable = null;
   public String sLabel = null;
   public String stitle = null;

   public ChooseFeaturesPanelForSOA()
   {
   }

   /**
    * Rebuilds the whole panel from the installer variables on each call, so every edit must be
    * reflected again here.
    */
   public boolean setupUI(CustomCodePanelProxy proxy)
   {
      System.out.println("\n* BEGIN Acme Custom Code Debug: ChooseFeaturesPanelForSOA: Enter Setup UI\n");

      // Clear existing components
      removeAll();

      String defaultList  = proxy.substitute("$CUSTOM_DEFAULT_LIST$");
      String featureList  = proxy.substitute("$CC_FEATURE_LIST$");
      String featureNames = proxy.substitute("$CC_FEATURE_NAMES$");
      stitle  = proxy.substitute("$CC_TITLE$");
      sLabel  = proxy.substitute("$CC_LABEL$");
      sDisable= proxy.substitute("$CC_DISABLE$");

      // Default the success of SCIB to FAILED
      proxy.setVariable("$CC_SCIB_STATUS$","FAILED");

      // Output variables for debugging
      System.out.println("    CC_FEATURE_NAMES: " + featureNames);
      System.out.println("    CC_FEATURE_LIST: " + featureList);
      System.out.println("    CUSTOM_DEFAULT_LIST: " + defaultList);
      System.out.println("    CC_LABEL: " + sLabel);
      System.out.println("    CC_DISABLE: " + sDisable);
      System.out.println("    CC_TITLE: " + stitle);

      // Place comma-delimited string FeatureNames into an ArrayList for easier manipulation
      StringTokenizer stNames = new StringTokenizer(featureNames,",");
      aFeatureNames = new ArrayList<String>();
      while(stNames.hasMoreTokens())
      {
         aFeatureNames.add(stNames.nextToken());
      }

      // Debug print array size & contents
      System.out.println("    aFeatureNames.size: " + aFeatureNames.size());
      for (int j = 0; j < aFeatureNames.size(); j++)
      {
         System.out.println("    Feature " + j + ": " + aFeatureNames.get(j) );
      }

      // Place comma-delimited string FeatureList into an ArrayList for easier manipulation
      StringTokenizer stFeatures = new StringTokenizer(featureList,",");
      aFeatureList = new ArrayList<String>();
      while(stFeatures.hasMoreTokens())
      {
         aFeatureList.add(stFeatures.nextToken());
      }

      // Debug print array size & contents
      System.out.println("    aFeatureList.size: " + aFeatureList.size());
      for (int j = 0; j < aFeatureList.size(); j++)
      {
         System.out.println("    Feature " + j + ": " + aFeatureList.get(j) );
      }

      // Place comma-delimited string DefaultList into an ArrayList for easier manipulation
      StringTokenizer stDefaults = new StringTokenizer(defaultList,",");
      aDefaultList = new ArrayList<String>();
      while(stDefaults.hasMoreTokens())
      {
         aDefaultList.add(stDefaults.nextToken());
      }

      // Debug print array size & contents
      System.out.println("    aDefaultList.size: " + aDefaultList.size());
      for (int j = 0; j < aDefaultList.size(); j++)
      {
         System.out.println("    Default " + j + ": " + aDefaultList.get(j) );
      }

      // Sized from the feature list, not the names list; the loop below reads names by the same
      // index.
      jcb = new JCheckBox[aFeatureList.size()];

      /* Label above checkboxes */
      JTextArea jtbl = new JTextArea(5,33);
      jtbl.setFont(new Font("SansSerif", Font.PLAIN, 12));
      jtbl.setLayout(new FlowLayout(FlowLayout.LEFT));
      jtbl.setLineWrap(true);
      jtbl.setWrapStyleWord(true);
      jtbl.setEditable(false);
      jtbl.append(sLabel);
      JPanel labelPanel = new JPanel();
      labelPanel.setBackground(Color.white);
      Dimension preferredTASize = new Dimension(380, 100);
      labelPanel.setMaximumSize(preferredTASize);
      labelPanel.setPreferredSize(preferredTASize);
      labelPanel.setMinimumSize(preferredTASize);
      labelPanel.setBorder(BorderFactory.createLineBorder(Color.black));
      labelPanel.add(jtbl);

      /* Checkbox panel */
      JPanel checkboxPanel = new JPanel();
      checkboxPanel.setBackground(Color.white);
      checkboxPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
      checkboxPanel.setLayout(new BoxLayout(checkboxPanel, BoxLayout.Y_AXIS));
      for (int i = 0; i < aFeatureList.size(); i++)
      {
         jcb[i] = new JCheckBox(aFeatureNames.get(i).toString()); // Instantiates a new checkbox with the label from FeatureNames
         jcb[i].setBackground(Color.white);
         jcb[i].setFont(new Font("SansSerif", Font.PLAIN, 12));
         // Exact, case-sensitive match of feature IDs, not display names.
         if (aDefaultList.indexOf(aFeatureList.get(i)) > -1) // If default list contains FeatureList feature...
         {
            jcb[i].setSelected(true);
            // Only the exact lowercase string "true" disables. A disabled box stays selected, so
            // that default can't be removed and is always in the result.
            if (sDisable.equals("true")) // ... then disable (grey out) the checkbox
            {
               jcb[i].setEnabled(false);
            }
         }
         checkboxPanel.add(jcb[i]);
      }

      JScrollPane jsp = new JScrollPane(checkboxPanel);
      jsp.setBackground(Color.white);
      jsp.setPreferredSize(new Dimension(380,150));
      jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      /* Panel that contains the label panel & the scroll pane below it */
      JPanel scrollPanel = new JPanel();
      scrollPanel.setBackground(Color.white);
      scrollPanel.add(labelPanel);
      // Fixed 15-pixel gap between the label box and the scroll pane.
      Dimension minBSize = new Dimension(400,15);
      Dimension prefBSize  = new Dimension(400,15);
      Dimension maxBSize  = new Dimension(Short.MAX_VALUE,15);
      scrollPanel.add(new Box.Filler(minBSize,prefBSize,maxBSize));
      // The panel keeps JPanel's default FlowLayout, which ignores the "South" name, so placement
      // follows add order.
      scrollPanel.add("South",jsp);
      this.add(scrollPanel);
      return true;
   }

   // Necessary method/stub for CustomCodePanel
   public void panelIsDisplayed() {}

   /*
   * Gets title of checkbox window
   */
   public String getTitle()
   {
      // Null until setupUI has run.
      return stitle;
   }

   /*
   * Sets service install bundles.
   */
   public boolean okToContinue()
   {
      System.out.println("    Enter okToContinue");
      // Counting first tells the next loop which selected item is last, so it gets no trailing
      // comma.
      int count = 0;

      // Count selections
      for (int n = 0; n < aFeatureList.size(); n++)
      {
         if (jcb[n].isSelected())
         {
            count++;
         }
      }

      // Build comma-delimited list of features
      String sel    = "";
      int loop = 0;
      for (int m = 0; m < aFeatureList.size(); m++)
      {
         if (jcb[m].isSelected())
         {
            // Example: with A, B, C and only A and C ticked, count is 2 and the result is "A,C".
            // With nothing ticked the result is the empty string.
            if (loop < (count - 1))
            {
               sel = sel + aFeatureList.get(m).toString() + ",";
            }
            else
            {
               sel = sel + aFeatureList.get(m).toString();
            }
            loop++;
         }
      }

      // Output for debugging
      System.out.println("    Count sel: " + count);
      System.out.println("    Loop: " + loop);
      System.out.println("    Selected features: " + sel);

      // Get the installer resources service
      InstallerResources installerResources = (InstallerResources)customCodePanelProxy.getService(InstallerResources.class);

      // Debug print installer resources before
      System.out.println("    Features before: " + installerResources.getInstallBundles().toString());

      // Set the features
      if (installerResources.setChosenInstallBundles(sel)) // If this selection of features is valid...
      {
         System.out.println("    SCIB SUCCEEDED");
         customCodePanelProxy.setVariable("$CC_SCIB_STATUS$","OK");
      }
      else // ... otherwise tell us that SCIB FAILED
      {
         System.out.println("    SCIB FAILED");
         customCodePanelProxy.setVariable("$CC_SCIB_STATUS$","FAILED");
      }

      // Debug print installer resources after
      System.out.println("    Features after: " + installerResources.getInstallBundles().toString());

      System.out.println("\n* END ChooseFeaturesPanelForSOA\n");
      // Always true, so the panel never blocks; the outcome is reported only through
      // $CC_SCIB_STATUS$.
      return true;
   }
}
