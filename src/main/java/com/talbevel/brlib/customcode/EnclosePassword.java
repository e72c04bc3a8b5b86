package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/**
 * Usage Notes : 
 * 1. Screen that Collects password should only collect the unescaped password. For eg: 
 * 	if the user has password a\b\c then it should be collected as a\b\c
 * 2. Whenever user enters a escape character, say Backslash "\" , then it should be entered twice
 * 	followed by the expected character. For eg: user password is 324567g\hhg then he should enter it 
 * 	as 324567g\\hhg in the screen that collects password.
 * 3. Password entered on the command line should not contain any Backslash. If there is backslash 
 * 	present in it, then it should be entered twice followed by the expected char. For eg: the actual
 * 	password is 12\2 then user should enter it as 12\\2 on the command line.
 * 
 *         */
public class EnclosePassword extends CustomCodeAction {

	private String userPassword = null;
	private String specialCharList = null;
	
	public void install(InstallerProxy ip) throws InstallException 
	{
		userPassword = ip.getVariable("USER_PASSWORD").toString();
		// $ESCAPE_CHARS$ holds colon-separated pairs of the form from->to. Each from is a regular
		// expression for replaceAll. Pairs apply in list order, so later pairs also see text
		// produced by earlier ones. A pair without "->" throws ArrayIndexOutOfBoundsException.
		specialCharList = ip.substitute("$ESCAPE_CHARS$");
		if(userPassword != null 
				&& !userPassword.equals(""))
		{
			StringTokenizer st = new StringTokenizer(this.specialCharList,":");
			while (st.hasMoreTokens()) 
			{
				String mappingPair = st.nextToken();
				System.out.println(mappingPair);
				String[] mapping = mappingPair.split("->");
				userPassword = userPassword.replaceAll(mapping[0],mapping[1]);
			}
			// Trailing backslashes are counted and then doubled, so none of them escapes the
			// closing quote added below. For example, abc\ becomes "abc\\".
			int counter = 0;
			for( int i = userPassword.length()-1 ; i >= 0 && userPassword.charAt(i) == '\\' ; i-- )
				counter = counter + 1;
			System.out.println("COUNT--> "+counter);
				
			if(counter > 0)
			{
				
				for(int i =0 ; i < counter ; i++)
					userPassword = new StringBuffer(userPassword).append("\\").toString();
			}
				
			
			userPassword = "\""+userPassword+"\"";
		}
		
		// An empty password is stored as it is, without quotes.
		ip.setVariable("$USER_PASSWORD$",userPassword);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public String getInstallStatusMessage() {
		return null;
	}
	
	public String getSpecialCharList()
	{
		return this.specialCharList;  
	}
	
	public String getUserPassword()
	{
		return this.userPassword;
	}

}
