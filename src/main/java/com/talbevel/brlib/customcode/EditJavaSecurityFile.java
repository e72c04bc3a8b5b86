package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The class EditJavaSecurityFile() serves to edit the jre java.security file
 * in the form set properly within this file; invoking it at the time of agent
 * installation can automate the process of updating the java.security file.
 *
 * It can be ran at the time of install only.
 *
 * @see java.io.PrintStream
 * @see java.io.FileInputStream
 * @see java.io.FileOutputStream
 * @see com.zerog.ia.api.pub.InstallException
 * @see com.zerog.ia.api.pub.UninstallerProxy
 * @see com.zerog.ia.api.pub.InstallerProxy
 * @see com.zerog.ia.api.pub.CustomCodeAction
 *
 */
public class EditJavaSecurityFile extends CustomCodeAction {

 	private String JHOME = "Unknown";
	private String JSEC_FILE;
	private String OUT_FILE ="Unknown";
	private final String KEY_TO_ADD = "security.provider.";
	private String VALUE_TO_ADD = "com.rsa.jsafe.provider.JsafeJCE";
	private String ERR_MESG = "None";
	private int INSERT_PT;	
	private final int SUN_INSERT_PT = 2;
	private final int IBM_INSERT_PT = 3;
	private java.io.PrintStream LOG_FILE_STREAM = System.out;
	private String ROOT_FOLDER ="$CC_BUNDLED_JRE_HOME$";
	private String INSERT_POINT ="$CC_INSERT_PT$";

	private String[] JSEC_FILE_PATH = {"jre","lib","security","java.security"};
	private String[] JSEC_FILE_PATH2  = {"lib","security","java.security"};
	
	// Retrieves the value set for java home directory
	void setJavaHome(InstallerProxy ip){
		// JHOME comes from $CC_BUNDLED_JRE_HOME$. If it is not an existing directory, ERR_MESG is
		// set and install stops before touching any file.
		JHOME = new String(ip.substitute(ROOT_FOLDER));
			
		File f = new File(JHOME);
		if (!f.exists() || !f.isDirectory())
			ERR_MESG = "JavaHomeNotSet";
		
	}// End setJavaHome
	
	// Retrieves the insertion point set
	void setInsertPoint(InstallerProxy ip) {
		// A non-numeric $CC_INSERT_PT$ throws NumberFormatException, and install does not catch
		// it.
		INSERT_PT = Integer.parseInt(new String(ip.substitute(INSERT_POINT)));
	}// End setInsertPoint
	
	// Error logger
	void strerror(String message) {
		String className = this.getClass().getName();
		LOG_FILE_STREAM.print(className+": "+message);
	}// End strerror
	
	// Checks if the file passed exists
	boolean isFileProper(String filepath) {
		
		try {
			File f = new File(filepath);
			return f.exists() && f.isFile();
		} catch (Exception e) {
			strerror("File '"+filepath+"' does not exist!");
			e.printStackTrace(LOG_FILE_STREAM);
			return false;
		}		
	}// ~isFileProper()
	
	// Edits and modifies java.security file
	void editJavaSecurityFile() {
		try {
			//  Open the source and target files
			FileReader fstream = new FileReader(JSEC_FILE); 
			FileWriter ofstream = new FileWriter(OUT_FILE);
			BufferedWriter out = new BufferedWriter(ofstream);
			BufferedReader br = new BufferedReader(fstream);

			try {
				String strLine;
				boolean newLineAdded = false;

				while ((strLine = br.readLine()) != null)   {
					// Lines that do not split into exactly two parts on '=' are copied unchanged.
					// This covers blank lines, comments and values that themselves contain '='.
					String[] token = strLine.split("=");
					if (token.length == 2) {
						String key = new String(token[0]);
						String value = new String(token[1]);
						
						if (token[0].startsWith(KEY_TO_ADD)) {
							
							// Only keys with exactly three dot-separated parts are renumbered. The
							// third part must be a plain integer, otherwise the
							// NumberFormatException reaches the outer catch and writing stops.
							String[] key_token = key.split("[.]");
							
							if (key_token.length == 3) {
								int currPtVal = new Integer(key_token[2]);

								if (currPtVal < INSERT_PT) {
									out.write(strLine+"\n");
									out.flush();
									continue;
								}

								// currPtVal == INSERT_PT
								if (currPtVal == INSERT_PT) {
									if (value.equals(VALUE_TO_ADD)) {
										// Do nothing
										out.write(strLine+"\n");
										out.flush();
										LOG_FILE_STREAM.println("The file 'java.security' will not be modified");
										continue;
									} else {
										// Write a new line with INSERT_POINT KEY and VALUE_TO_ADD
										out.write(KEY_TO_ADD+
										          new Integer(INSERT_PT).toString()+
											  "="+VALUE_TO_ADD+"\n");
										out.flush();
										newLineAdded = true;
										LOG_FILE_STREAM.println("A new line was added to the file 'java.security'");
										LOG_FILE_STREAM.print("The new line is: "+KEY_TO_ADD+
												 new Integer(INSERT_PT).toString()+
											         "="+VALUE_TO_ADD+"\n");
									} 							
								}

								// Once the new line is written, each later entry, including the
								// one that held INSERT_PT, is written with its index plus one.
								// This keeps the numbering contiguous.
								currPtVal += newLineAdded ? 1 : 0;
								// Using bufferedWriter
								out.write(KEY_TO_ADD + new Integer(currPtVal).toString()+
									  "="+value+"\n");
								out.flush();

							}else {
								out.write(strLine+"\n");
								out.flush();
							}

						}else {
							out.write(strLine+"\n");
							out.flush();
						}

					}
					else {
						out.write(strLine+"\n");
						out.flush();
					}
				}
			} catch (IOException e) {
				e.printStackTrace(LOG_FILE_STREAM);
			} finally {
				//Close the output stream
				out.close();
				ofstream.close();
				fstream.close();
				br.close();
			}
			
		} catch (Exception e) {//Catch exception if any
		  e.printStackTrace(LOG_FILE_STREAM);
		}

	}// End editJavaSecurityFile

	// Copies a file from source to destination
	void cp(File s, File t)throws IOException {

		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(s));
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(t))) {
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i = in.read(buf)) > 0){
				out.write(buf, 0, i);
			}
		}
	}// End cp()
	
	// Joins the tokens, each preceded by the file separator
	String join(String delim, String[] token) {
		StringBuffer b = new StringBuffer();

		for(int i = 0 ; i < token.length; i++) {
			b.append(File.separator);
			b.append(token[i]);
		}
		return b.toString();
	}// End join()
		
	// Functions sets the Java Security config file, java.security, and cross checks for its existence
	void setJavaSecFile()throws IOException{

		// The jre/lib/security layout is tried first, then lib/security. JSEC_FILE keeps the last
		// path tried, which install logs when neither exists.
		JSEC_FILE = JHOME+join(File.separator,JSEC_FILE_PATH);

		if (!isFileProper(JSEC_FILE)) {
			strerror("File:'"+JSEC_FILE+"' cannot be opened");
			strerror("Check if it exists!");

			JSEC_FILE = JHOME+join(File.separator,JSEC_FILE_PATH2);
			if (!isFileProper(JSEC_FILE)) {
				strerror("File'"+ JSEC_FILE+ "' cannot be opened");
				strerror("Check if it exists!");
				this.ERR_MESG = "JSecFileNotFound";
				return;
			}
		}

	}// End setJavaSecFile
	
	// Copies java.security to a .bak file, which then becomes the source for editing
	void createBackup()throws IOException {
		// Must run before editJavaSecurityFile. After copying to java.security.bak, the names
		// swap: the .bak copy becomes the source that is read, and the original path becomes
		// OUT_FILE, which is overwritten.
		File jsf = new File(JSEC_FILE);
		String tmpFile;

		OUT_FILE = JSEC_FILE +".bak";

		cp(jsf, new File(OUT_FILE));

		tmpFile = OUT_FILE;
		OUT_FILE = JSEC_FILE;
		JSEC_FILE = tmpFile;
	}// End createBackup()
	
	public void install(com.zerog.ia.api.pub.InstallerProxy ip)
		throws com.zerog.ia.api.pub.InstallException{
        try {

			LOG_FILE_STREAM.println("The file 'java.security' might be modified"); 
	        setJavaHome(ip);
			setInsertPoint(ip);

			// These == checks work only because ERR_MESG is assigned these same literals in this
			// class. A string built at run time would not match.
			if (ERR_MESG == "JavaHomeNotSet") {
				strerror("JVM Directory was not found");
			    strerror("JVM directory's value was assigned as " + JHOME);
			    return;
			 }

			setJavaSecFile();

			if (ERR_MESG != "JSecFileNotFound") {
				createBackup();
				editJavaSecurityFile();
			} else {
				strerror("java.security was not found at '"+JSEC_FILE+"'");
			}

		} catch (IOException ioe) {
			strerror("Cannot Edit java.security file, which is in JVM_HOME/jre/lib/security");
			ioe.printStackTrace(LOG_FILE_STREAM);
		}
	}// End install()
    
	public void uninstall(com.zerog.ia.api.pub.UninstallerProxy up)
              throws com.zerog.ia.api.pub.InstallException
	{
	}// End uninstall()

    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
        }
}
