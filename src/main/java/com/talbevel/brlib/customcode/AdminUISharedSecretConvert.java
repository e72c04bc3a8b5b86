package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * <h1>What this class does</h1>
 * <p> 
 * This class shall do the following<br>
 * a. Get list of Policy Server Prerequisites (if any) conf files<br>
 * b. Gets the Installer Temp location 
 * c. Runs the shared secret conversion script on each Policy Server conf file at prerequisite location
 * @param_0 $INSTALLER_TEMP_DIR$ - location of the Installer temporary dir location
 * @param_1 $CONF_FILE_PATH$ - Prerequisite Policy Server conf file location
 */

public class AdminUISharedSecretConvert extends CustomCodeAction 
{ 
	/**
     * install
     */
	public void install(InstallerProxy ip) throws InstallException
	{
		
		System.out.println("***********************************");
		System.out.println("AdminUISharedSecretConvert.install()");
		String InstallerTmpDir_substituted = "$INSTALLER_TEMP_DIR$";
		String InstallerTmpDir = ip.substitute(InstallerTmpDir_substituted);
		String PrImpConfFiles_substituted = "$CONF_FILE_PATH$";
		String PrImpConfFilesPath = ip.substitute(PrImpConfFiles_substituted);
		
		System.out.println("Installer Temp Dir location:" +InstallerTmpDir);
		System.out.println("Prerequisite Admin UI conf file PATH:" +PrImpConfFilesPath);
		
		ArrayList list = new ArrayList();
		// getListOfFiles always returns a list, possibly empty, so size() can be called before the
		// emptiness check.
		list = getListOfFiles(PrImpConfFilesPath);
		System.out.println("Number of PS connections:" +list.size());
		if (list == null || (list.isEmpty()))
		{
			// No files were found
		}else{
			
			// Each conf file is converted in turn. A failed or unrunnable conversion is only
			// logged, and the loop moves on to the next file.
			for (int i = 0; i < list.size(); i++)
			{
				String psConfFileName = (String) list.get(i);
				runSmSharedSecretConvertTool(InstallerTmpDir, PrImpConfFilesPath, psConfFileName);
			}
			
		}
		
		
		
	}
	

	
	
	/* *****************************************************************************
	 * Searches given directory for all PS prerequisite conf files (ending in .conf) 
	 * Inputs: String - directory name
	 * Returns: List - list of names of PS prerequisite conf files, empty if no files
	 ***************************************************************************** */
	private ArrayList getListOfFiles(String directoryName)
	{
		
		System.out.println("AdminUISharedSecretConvert.getListOfFiles()");
		 ArrayList prFilesList = new ArrayList();
		
		 // get list of .conf files from directory
		 File prImpPath = new File(directoryName);
		 // listFiles returns null when the path is not a directory or cannot be read; that case
		 // yields an empty list.
		 File[] files = prImpPath.listFiles();
		 if (files != null)
		 {
			 for (int i = 0; i < files.length; i++)
			 {
				 if (files[i].isFile())
				 {
					 // Only names ending in exactly ".conf" or ".CONF" are kept, so ".Conf" is
					 // skipped. Bare names are returned, and the caller joins each with the
					 // directory again.
					 String filename = files[i].getName();
					 
					 // Adds prerequisite files only
					 if (filename.endsWith(".conf") || filename.endsWith(".CONF"))
					 {
						 prFilesList.add(filename);
					 }
				 }
			 }
		 }
		 return prFilesList;
	 } // end of getListOfFiles()
	
	
	
	/* *****************************************************************************
	 * Run the shared secret conversion script for the given Policy Server
	 * prerequisite conf file
	 * @param InstallerTmpDir
	 * @param PrImpConfFilesPath
	 * @param psConfFileName
	 ***************************************************************************** */
	private void runSmSharedSecretConvertTool(String InstallerTmpDir, String PrImpConfFilesPath, String psConfFileName)
	{
		    Process p = null;
        	String STDOUT = new String("");
        	String INFO_MESSAGE = new String("");
            byte[] buffer = new byte[1024];
            byte[] error_Buffer = new byte[1024];
            String RETURN_VALUE = "ERROR";
            String SHR_SEC_TOOL_FILE_NAME = "cvt_shred_sec.sh";
            
            // The script is looked for in the installer temp dir. If it is absent, nothing is run
            // and no error is logged for that file.
            File cvtToolLocation = new File(InstallerTmpDir + File.separator + SHR_SEC_TOOL_FILE_NAME);
            File prImpFilesLocation = new File(PrImpConfFilesPath + File.separator + psConfFileName);
            System.out.println("Current TMP location: " + InstallerTmpDir + "\n Conf file Location: " + prImpFilesLocation);
            
            System.out.println("Scrip to execute for shared secret conversion" +cvtToolLocation.toString());
			
			if (cvtToolLocation.exists())
			{
				try
				{
					// The script receives the temp dir first and the full conf file path second,
					// e.g. "<tmp>/cvt_shred_sec.sh <tmp> <path>/ps.conf".
					String cmd[] ={cvtToolLocation.toString(),
								   InstallerTmpDir,
								   prImpFilesLocation.toString()};
					ProcessBuilder pb = new ProcessBuilder(cmd);
					pb.redirectErrorStream(true);
					p = pb.start();
					InputStream ostream = p.getInputStream();
					int return_code;
					// Stdout is drained to its end before waitFor, so the script is not left
					// blocked on a full output pipe while this thread waits.
					for(int num_bytes = 0; (num_bytes = ostream.read(buffer)) != -1;)
		    		  	{
		    			  // convert number of bytes read into buffer to a String
		    				STDOUT = STDOUT + new String(buffer,0,num_bytes);
		    		  	}
					System.out.println("STDOUT: " +STDOUT);
					ostream.close();
										
		    		      	// get return value from process
		    		     RETURN_VALUE = Integer.toString(p.waitFor());
		    		     System.out.println("RETURN_VALUE: " +RETURN_VALUE);
		    		     		    		      	
		    		     // a non-zero exit value means the conversion failed
		    		     return_code = p.exitValue();
		    		     System.out.println("Exit Value of Command/script execution: " +return_code);
		    		     
		    		    //Do some error processing
		    		     if (return_code != 0)
		    		      {
		    		     	System.out.println("Shared Secret Conversion Failed ! ");
		    		     	InstallExceptionHandler eh = new InstallExceptionHandler();
		    		     	eh.logMessage("5014", "Shared Secret Conversion Failed for {0}. Please re-register Policy Server to Admin UI",new Object[]{prImpFilesLocation.toString()});
		    		      }  
		    		
            
				}catch (Exception e){
					// Any exception from starting or reading the script logs 5007 with the script
					// path, and the "Finished" line still prints.
					InstallExceptionHandler eh = new InstallExceptionHandler();
		    		eh.logMessage("5007", "Unable to execute file: {0}.", new Object[]{cvtToolLocation.toString()});
		    		}finally{
					if (p != null)
					{
						try { p.getInputStream().close(); } catch (IOException ioe) {}
						try { p.getErrorStream().close(); } catch (IOException ioe) {}
						try { p.getOutputStream().close(); } catch (IOException ioe) {}
					}
				}
				
				System.out.println("Finished.converting shared secret for " +prImpFilesLocation.toString());
				
		    		
			}
        
	}// end of runSmSharedSecretConvertTool()
			
	
	
	/**
	 * uninstall
	 */
	public void uninstall(UninstallerProxy ip) throws InstallException
	{
		// There is nothing to be done for for the uninstall process
	}
	
	/**
	 * getInstallStatusMessage
	 */
	public String getInstallStatusMessage()
	{
		return "";
	}

	
	/**
	 * getUninstallStatusMessage
	 */
	public String getUninstallStatusMessage()
	{
		return "";
	}
	
 } // End Class
