/*
 * Builds the list of installed instances from a comma-separated list of component locations,
 * rather than from registry subkeys as GetRegistryentryList does. install splits
 * $REG_COMPONENT_LOCATIONS$, reads each location's .product.registry for its Instance_Name through
 * getValueFromFile, and derives an instance directory beside it. addArrayLists then reads
 * .fw.registry in each such directory for FullVersion and AppServerHome and builds RegistryEntry
 * objects. It then sets $FRAMEWORK_INSTANCE_EXISTS$, appends a numbered new-installation entry and
 * publishes the list.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class GetRegistryentryListUnix extends CustomCodeAction
{
 /**
  * Collects the existing instances from the registry files of the component locations.
  *
  * @param ip installer proxy
  * @throws NonfatalInstallException
  */
 public void install( InstallerProxy ip ) throws NonfatalInstallException
 {
  ArrayList arNewRegEntry = new ArrayList();
  
  ArrayList arTotalInstanceLoc = new ArrayList(); //holds the instance location
  // Parallel to arTotalInstanceLoc: each loop pass adds one item to both, so index i in either
  // refers to the same location piece.
  ArrayList arTotalInstanceName = new ArrayList();
  
  System.out.println("GetRegistryentryListUnix.install");

  String sLocations = ObjectUtils.getIAStringVariable("$REG_COMPONENT_LOCATIONS$");
  // A single location without a comma is scanned as a list of one. An empty value sets only
  // $CA_LOC$, and the published list then holds just the new entry.
  if (sLocations.length() > 0)
  {
   Vector arPieces = new Vector();

   // StringTokenizer skips empty tokens and keeps spaces, so "/a, /b" gives "/a" and " /b", and
   // ",," gives no pieces.
   StringTokenizer st = new StringTokenizer(sLocations, ",");

   if (st.countTokens() > 0)
   {
    while (st.hasMoreElements())
     arPieces.add((String)st.nextElement());

   }
   // A value of only commas leaves the vector empty, so $CA_LOC$ is not set here and
   // $LOCATION_VECTOR$ is an empty vector.
   if (!arPieces.isEmpty())
   {
    ip.setVariable("$CA_LOC$", arPieces.get(0));
    System.out.println("Primary IP: " + (String)arPieces.get(0));
   }

   ip.setVariable("$LOCATION_VECTOR$", arPieces);

   int nVectorSize = arPieces.size();
   try
   {
    int i=0;
    for (i = 0; i < nVectorSize; i++)
    {
     Object sPath = arPieces.get(i);
     System.out.println("Name: " + sPath);
     // Returns "NULL" when the file or its Instance_Name line is missing; that string then flows
     // into both lists.
     String sInstanceName = getValueFromFile(sPath + File.separator + ".product.registry");
     System.out.println("InstanceName: " + sInstanceName);
     
     String sTmp = sPath.toString();
     // Keeps only the text before the last '/', so "C:/CA" gives "C:". A piece with no '/' throws
     // here, and the catch ends the loop.
     sTmp = sTmp.substring(0, sTmp.lastIndexOf('/')).trim();
     
     // Piece "/opt/x/comp" with instance "inst1" gives "/opt/x", then "/opt/x/IAM Suite/inst1" on
     // Unix.
     arTotalInstanceLoc.add(sTmp + File.separator + "IAM Suite" + File.separator + sInstanceName);     
     
     System.out.println("ArrayList1"+ arTotalInstanceLoc);
     
     if (sPath == "NULL")
    	 arTotalInstanceName.add("NULL");
     else
    	 arTotalInstanceName.add(sInstanceName);
     
     
     System.out.println("ArrayList1 TotalInstanceLoc"+ arTotalInstanceLoc);
     System.out.println("ArrayList2 TotalInstanceName"+ arTotalInstanceName);
     
     System.out.println("Location Vector Size: " + nVectorSize);
     System.out.println("Loop: " + i);
    }

    if (i > nVectorSize)
    {
     System.out.println("Size: " + i);
    }
   }
   catch (Exception e)
   {
    e.printStackTrace();
   }
  }
  else
  {
   ip.setVariable("$CA_LOC$", sLocations);
  }

    System.out.println("Before adding to show");  
  // Runs even when no location was read; empty lists then add nothing.
  addArrayLists(arNewRegEntry, arTotalInstanceLoc, arTotalInstanceName);

  int nArraySize = 0;
  nArraySize = arNewRegEntry.size();
  System.out.println("Size of registry entry list is :" + nArraySize);

  if(nArraySize > 0)
  {
   System.out.println("Within the non-0 condition ");
   ip.setVariable("$FRAMEWORK_INSTANCE_EXISTS$", "true");
  }
  else
  {
   System.out.println("Within the 0 condition ");
   ip.setVariable("$FRAMEWORK_INSTANCE_EXISTS$", "false");
  }

  int nNewInstanceKey = 0;

  // Counts only the entries addArrayLists added, so locations skipped there do not raise the
  // number.
  nNewInstanceKey = nArraySize + 1;

  RegistryEntry  reTemp = new RegistryEntry();
  reTemp = reTemp.CreateInstance("New Installation", "CAIAMSuite_" + nNewInstanceKey, null, null, null);

  arNewRegEntry.add(reTemp);

  ObjectUtils.setIAVariable("$NEW_INSTANCE_NAME$", reTemp.getInstanceName());
  System.out.println("Instance name is: " + reTemp.getInstanceName());
  ObjectUtils.setIAVariable("$NEW_INSTANCE_DISPLAY_NAME$", reTemp.getDisplayName());
  System.out.println("Instance name is: " + reTemp.getDisplayName());
  // Existing instances come first and the new entry last, as in GetRegistryentryList.
  ObjectUtils.setIAVariable("$REGISTRY_ARRAY_LIST$", arNewRegEntry);
  System.out.println("ArrayList" + arNewRegEntry);

 }

 private void addArrayLists(ArrayList arNewRegEntry, ArrayList arInstanceLoc, ArrayList arInstanceName)
 {
	 System.out.println("In the function:add arraylist insloc" );
  // Both lists grow together in install, so they have equal length and the loop can index both
  // with i.
  if (!arInstanceLoc.isEmpty() && !arInstanceName.isEmpty())
  {
   System.out.println("In the function:add arraylist instname");
   Object[] tmpArrayLoc = arInstanceLoc.toArray();
   Object[] tmpArrayName = arInstanceName.toArray();
   
   File oRegistryFile;
   String sRegKey;

   for(int i=0; i< tmpArrayLoc.length; i++)
   {
    // Declared for each location, so a block without the key leaves the value empty.
    String sVersion = new String(); 
    String sServerHome = new String();
	   System.out.println("tmpArrayLoc[i].toString() = "+tmpArrayLoc[i].toString());
	   System.out.println("tmpArrayName[i].toString() = "+tmpArrayName[i].toString());
 
    // The registry file sits in the derived instance directory, giving "/opt/x/IAM
    // Suite/inst1/.fw.registry".
    String sRegistryFile = tmpArrayLoc[i].toString() + File.separator + ".fw.registry";
    
    oRegistryFile = new File(sRegistryFile);
    
    sRegKey = tmpArrayName[i].toString();
    System.out.println("sRegistryFile = "+sRegistryFile);
    System.out.println("spwregvalue = "+sRegKey);

    String sStarKeys = "********************";

    BufferedReader br = null;
    try
    {
     FileReader fr = new FileReader(oRegistryFile);
     br = new BufferedReader(fr);
     String thisLine = null;
     
     int nPos;
     ArrayList arKeyPairs = null;
     boolean bEntryStarted = false;
     boolean bEntryEnded = false;

     // The instance name is matched anywhere in a line. The first such line opens the block, and
     // lines are kept up to the star line that closes it.
     String sKeyToSearch = sRegKey;

     String sEndToken = sStarKeys;

     arKeyPairs = new ArrayList();

     while ( (thisLine = br.readLine()) != null)
     {
      //look for the key pair
      if (!bEntryStarted)
      {
       if ( (nPos = thisLine.indexOf(sKeyToSearch)) != -1)
       {
        arKeyPairs.add(thisLine.substring(nPos));
        bEntryStarted = true;
       }
      }
      else
      {
       // As in FetchfwRegistry, the break comes on the line after the end line.
       if (bEntryEnded)
        break;

       if ( (nPos = thisLine.indexOf(sEndToken)) != -1)
       {
        arKeyPairs.add(thisLine.substring(0, nPos));
        bEntryEnded = true;
       }
       else
       {
        arKeyPairs.add(thisLine);
       }
      }
     }

     System.out.println("Key pairs:" + arKeyPairs);

     String sTmp = null;
     
     int i2=0;
     int nArraySize;
     
     Object[] tmpArray = arKeyPairs.toArray();
     nArraySize = arKeyPairs.size();

     // Keeps the text after '=' of lines starting with FullVersion or AppServerHome; if a key
     // appears twice, the later line wins. "AppServerHome= /srv/app" gives "/srv/app".
     for (i2 = 0; i2 < nArraySize; i2++)
     {
    	 if (tmpArray[i2].toString().startsWith("FullVersion")) {
    		 sTmp = tmpArray[i2].toString();
    		 sVersion = sTmp.substring(sTmp.indexOf('=') + 1).trim();
    		 System.out.println("Version is:"+ sVersion);
    	 }
    	 
    	 if (tmpArray[i2].toString().startsWith("AppServerHome")) {
    		 sTmp = tmpArray[i2].toString();
    		 sServerHome = sTmp.substring(sTmp.indexOf('=') + 1).trim();
    		 System.out.println("AppServerHome is:"+ sServerHome);
    	 }
     }    
    }
    catch(Exception e)
    {
     // A missing or unreadable file is printed here, and the entry is still built below with empty
     // version and server home.
     e.printStackTrace();
    }
    finally
    {
     if (br != null)
     {
      // Closing the BufferedReader also closes the FileReader it wraps.
      try { br.close(); } catch (Exception e2) { e2.printStackTrace(); }
     }
    }
     System.out.println("before creating new instance");
     // The instance name fills both of the first two arguments, and the derived directory is
     // passed as the location.
     RegistryEntry rEntry = new RegistryEntry().CreateInstance(tmpArrayName[i].toString(), tmpArrayName[i].toString(), tmpArrayLoc[i].toString(), sVersion, sServerHome);
     
     //Skip locations whose instance name could not be read.
     if (tmpArrayName[i].toString() != "NULL"){
     arNewRegEntry.add(rEntry);
     }
     
     System.out.println("After adding new instance");
     System.out.println("Size of the new registry entry list: "+arNewRegEntry.size());
   }
  }
 }
 /**
  * Returns the trimmed text after '=' on the line found for Instance_Name in the file. It returns
  * the string "NULL" when the file does not exist, the key is not found, the line comes back null
  * or the line has no '='. "Instance_Name = inst1" gives "inst1".
  */
 public static String getValueFromFile(String sFilePath)
 {
  String sKeyToGet = "Instance_Name";
  String sKeyPair = new String();
  int nStartPos;
  String sResults = new String();
  System.out.println("Getting Token Name: " + sKeyToGet + " from file: " + sFilePath);

  if ( (new File( sFilePath) ).exists() == false)
  {
   sResults = "NULL";
   System.out.println("***** File:" + sFilePath + " does not exist.");
  }
  else if (FileUtils.getLineNumberFromFile(sKeyToGet, new File(sFilePath)) != -1)
  {
   if(sFilePath != null && !sFilePath.equals(""))
   {
	  sKeyPair = FileUtils.getLineFromFile(sKeyToGet, new File(sFilePath));
	  if (sKeyPair == null)
	  {
	   sResults = "NULL";
	   System.out.println("Unable to get Token Name from file: " + sFilePath);
	  }
	  else
	  {
	   nStartPos = sKeyPair.indexOf('=');
  
	   if (nStartPos == -1)
	   {
	    sResults = "NULL";
	    System.out.println("Unable to get Token Value from file: " + sFilePath);
	   }
	   else
	   {
		// Only the first '=' splits, so a value holding '=' is kept whole: "Instance_Name=a=b"
		// gives "a=b".
		sResults = sKeyPair.substring(nStartPos + 1).trim();
		System.out.println("Token Value: " + sKeyPair.substring(nStartPos + 1).trim());
	   }
	  }
   }
   else
   {
    sResults = "NULL";
	System.out.println("***** Cannot get value from file.  File does not exist.");
   }
  }
  else
  {
   sResults = "NULL";
   System.out.println("Unable to get Token Name from file: " + sFilePath);
  }
  return sResults;
 }

 /**
  * Nothing to do on uninstall.
  *
  * @param up UninstallerProxy
  * @throws NonfatalInstallException
  */

 public void uninstall( UninstallerProxy up ) throws NonfatalInstallException
 {
 }

 public String getUninstallStatusMessage()
 {
  return "";
 }

 public String getInstallStatusMessage()
 {
  // Shows the raw comma-separated locations value while the action runs.
  return "Location:" + ObjectUtils.getIAStringVariable("$REG_COMPONENT_LOCATIONS$");
 }
}
