/*
 * Writes a version info file describing the installed product. install copies the product name,
 * version, location, short name and instance name from installer variables into fields. setupData
 * turns them into key=value lines, and writeDataOut passes those lines on to the file writer. The
 * version string is split on dots into major, minor, update and build parts.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class UpdateProxyProductInfo extends CustomCodeAction {

   /**
    * These fields are filled only by install and read by setupData and writeDataToFile, so those
    * methods see empty strings if called first.
    */
   private String sProductVersion = "";
   private String sProductLocation = "";
   private String sProductName = "";
   private String sProductShortName = "";
   private String sInstanceName = "";
   public UpdateProxyProductInfo()   {
   }



   public void install(InstallerProxy iph) throws NonfatalInstallException {

      System.out.println("UpdateProductInfo.install()");
      ArrayList<String> outData = new ArrayList<String>();

      sProductVersion = ObjectUtils.getIAStringVariable("$PRODUCT_VERSION$");
      sProductLocation = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
      sProductName = ObjectUtils.getIAStringVariable("$PRODUCT_NAME$");
      sProductShortName = ObjectUtils.getIAStringVariable("$PRODUCT_SHORT_NAME$");
      sInstanceName = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");

      outData = setupData();
      writeDataOut(outData);
   }



   private ArrayList<String> setupData(){
      System.out.println("UpdateProductInfo.setupData()");
      String sMajor = getString(sProductVersion,1);
      String sMinor = getString(sProductVersion,2);
      String sUpdate = getString(sProductVersion,3);
      String sBuild = getString(sProductVersion,4);
      if (sMinor.equals("00")) {
         sMinor = "0";
      }
      String stdVersionNum = sMajor+"."+sMinor;

      if ((sProductName.indexOf("Web Agent") > 0)
            || (sProductName.indexOf("Affiliate Agent") > 0)) {
         if (sUpdate.compareTo("0") > 0) {
            stdVersionNum = sMajor+"QMR"+sUpdate.substring(0,1);
            sUpdate = sUpdate.substring(sUpdate.length()-2,sUpdate.length());
         }
      }


      ArrayList<String> alOut = new ArrayList<String>();
      alOut.add("Product Name="+sProductName);
      alOut.add("FullVersion="+sProductVersion);
      alOut.add("Version="+stdVersionNum);
      alOut.add("Update="+sUpdate);
      alOut.add("Build Number="+sBuild);
      alOut.add("Location="+sProductLocation);
      alOut.add("InstanceName="+sInstanceName);

      return alOut;
   }

   /**
    * Returns the token-th dot-separated part, counting from 1, or an empty string when there are
    * fewer parts; for 12.0.05 and token 4 it returns empty.
    */
   private String getString( String stream, int token ) {
      StringTokenizer st = new StringTokenizer( stream, "." );
      String pserviceString = "";

      if ( token > st.countTokens() ) {
         return pserviceString;
      }

      while ( token > 0 ) {
         pserviceString = st.nextToken();
         token--;
      }

      return pserviceString;
   }

   private void writeDataOut(ArrayList<String> alOut) {
      System.out.println("UpdateProductInfo.writeDataOut()");
      if (!alOut.isEmpty()) {
         // The file is written on every platform; on Windows writeDataToRegistry is called first
         // as well.
         if (System.getProperty("os.name").indexOf("Windows") >= 0) {
            writeDataToRegistry(alOut);
         }
         writeDataToFile(alOut);
      }
   }

   private void writeDataToFile(ArrayList<String> list) {
      System.out.println("UpdateProductInfo.writeDataToFile()");
      ConfiguredData.setInstallPath( sProductLocation );

      String fileName = ConfiguredData.getInstallConfigInfoPath();
      File file = new File(fileName);
      // A failure to create the folder is only printed; the method still goes on to write the
      // file.
      if(!file.exists()){
    	  try {
    		  FileUtils.createDir(file);
    	  } catch (Exception e) {
    		  System.out.println("Unable to create directory: "+fileName);
    		  e.printStackTrace();
    	  }
      }
      // The file name is built from the short product name with a -version.info suffix, and any
      // existing copy is deleted so the list replaces it.
      fileName = fileName + File.separator + "ca-"+sProductShortName+"-version.info";
      file = new File(fileName);
      if(file.exists()) {
    	  file.delete();
      }
      FileUtils.writeArrayListToFile(list, new File(fileName));
      
      System.out.println("Keys writen to file "+fileName);
   }

   private void writeDataToRegistry(ArrayList<String> list) {
      System.out.println("UpdateProductInfo.writeDataToRegistry()");
   }

   public void uninstall(UninstallerProxy uninstallerProxy ) throws NonfatalInstallException {
   }

   public String getUninstallStatusMessage() {
      return "Removing Product Infomation...";
   }

   public String getInstallStatusMessage() {
      return "Updating Product Information...";
   }
}
