/*
 * Rewrites proxy-engine/conf/server.conf under the install directory in one pass. It drops whole
 * Context sections for the AALoginService, Advanced Auth Application and UI Application contexts
 * and inserts a sessionassuranceapp Context block right after the <Contexts> line. install reads
 * every kept line into outputList with a UTF-8 reader, closes it, then reopens the same path with
 * a UTF-8 writer and writes the list back, so the file is truncated only after reading has
 * finished. Any exception is printed and rethrown as an InstallException.
 */
package com.talbevel.proxy.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "unused" })
public class ServerConfigurationUpdate extends CustomCodeAction {
	
	public static final String UTF8 = "UTF-8";
	
	public static final String fileSeperator = File.separator;
	
	public static java.io.BufferedReader getUTF8BufferedReaderInstance(String filePath)
            throws UnsupportedEncodingException, FileNotFoundException {
        return new java.io.BufferedReader(new InputStreamReader(
                new FileInputStream(filePath), UTF8));
    }
	
	public static java.io.BufferedWriter getUTF8BufferedWriterInstance(String fileOutputPath) 
		throws UnsupportedEncodingException, FileNotFoundException {
		return new java.io.BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(fileOutputPath), UTF8));
	}

	final String INSTALLATION_MSG = "Updating the server.conf file...";

	public String getInstallStatusMessage() {
		return INSTALLATION_MSG;
	}

	public String getUninstallStatusMessage() {
		return "Updating the server.conf file...";
	}
	
	// Returns InputString preceded by Spaces - 1 blanks, because the first loop pass appends
	// nothing: AlignString(8, "x") gives seven spaces then "x", and Spaces of 0 or 1 gives no
	// padding.
	public static String AlignString(int Spaces, String InputString){
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<Spaces; i++){
			if(i>0){
				sb.append(" ");
			}
		}
		sb.append(InputString);
		return sb.toString();
	}
	
	public void install(InstallerProxy ip) throws InstallException {
		String InstallPath = ip.substitute("$USER_INSTALL_DIR$");
		String filePath = InstallPath + fileSeperator + "proxy-engine" + fileSeperator + "conf" + fileSeperator + "server.conf";
		List<String> outputList = new ArrayList<String>();
		// reading file with stream
		boolean removeSection = false;
		try{
			BufferedReader br = getUTF8BufferedReaderInstance(filePath);
			String strLine;
			while ((strLine = br.readLine()) != null){
				if (strLine.contains("Context")){
					if(strLine.contains("\"AALoginService\"")){
						removeSection = true;
					}
					// Both spellings are matched, so either form of the context name starts a
					// dropped section.
					if(strLine.contains("\"Advanced Auth Application")||strLine.contains("\"Advacned Auth Application")){
						removeSection = true;
					}
					if(strLine.contains("\"UI Application\"")){
						removeSection = true;
					}
				}
				// Order matters here: the flag is set before this test, so the opening line itself
				// is dropped, and it is cleared only after it, so the closing "</Context>" line is
				// dropped too.
				if(!removeSection){
					outputList.add(strLine);
				   }
				if(removeSection && strLine.contains("</Context>")){
						removeSection = false;
				    }
				   
				// The <Contexts> line was already added above, so the new block lands directly
				// after it, indented by AlignString with 7 spaces for the Context tags and 11 for
				// the attributes.
				if (strLine.contains("<Contexts>")){
					int spaces = 8;
					outputList.add(AlignString(spaces, "<Context name=\"SessionAssuarance Application\">"));
					outputList.add(AlignString(spaces+4, "docBase=\""+"sessionassuranceapp" +"\""));
					outputList.add(AlignString(spaces+4, "path=\""+"authapp"+"\""));
					outputList.add(AlignString(spaces+4, "enable=\""+"yes"+"\""));
					outputList.add(AlignString(spaces, "</Context>"));
				}
				
			}
			br.close();
			BufferedWriter bw = getUTF8BufferedWriterInstance(filePath);
			for (String line : outputList){
				bw.write(line);
				bw.newLine();
			}
			bw.flush();
			bw.close();

		}catch(Exception e){
			System.out.println(e.getMessage());
			throw new InstallException(e.toString());
		}		
	}

	public void uninstall(UninstallerProxy uip) throws InstallException {

	}

}
