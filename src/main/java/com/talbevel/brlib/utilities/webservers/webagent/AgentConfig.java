package com.talbevel.brlib.utilities.webservers.webagent;

import com.talbevel.brlib.customcode.SymmetricCrypt;
import com.talbevel.brlib.utilities.string.SerializeHelper;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;

import java.util.StringTokenizer;

///
/// class AgentConfig
/// 		Represents configuration data for a single agent instance.  An instance of this class
///		specifies all of the agent configuration data needed to register a single agent with 
///		a single directory object on a single host;
///
public class AgentConfig
{
	// --------------------------------
	// Members of the class...
	// --------------------------------
	public String sSSLType = null;				// Simple encryption, client auth., none, etc...
	public String sConfigObject = null;			// Agent config object (i.e. the name of the agent as it will appear in the policy server).
	public boolean bSelfRegEnabled = false;		// Is self registration enabled for the associated agent
	/**
	 * Defaults to "undefined" rather than null. It changes only through the self-registration
	 * constructor or setDMSAdmin.
	 */
	public String sDMSAdmin = "undefined";			// Sometimes needed in support of self reg...
	public String sDMSPassword = "undefined";		// Ditto...
	/**
	 * Null unless self registration is on. summary() reads serverName from it when it is set
	 * and bSelfRegEnabled is true.
	 */
	public ServletExecServer seServletExec = null;		// Ditto...
	 
	// ---------------
	// Constructors
	// ---------------
	public AgentConfig(String sObject)
	{
		// Only the name is set; the SSL type stays null and self registration stays off.
		sConfigObject = sObject;
	}
	
	public AgentConfig(String sObject, String sSSL)
	{
		sConfigObject = sObject;
		sSSLType = sSSL;
	}
	
	/**
	 * The admin name, password and ServletExec server are stored only when bSelfReg is true.
	 * Otherwise they keep "undefined", "undefined" and null.
	 */
	public AgentConfig(String sObject, String sSSL, boolean bSelfReg, String AdminName, String AdminPwd, ServletExecServer newServletExec)
	{
		sConfigObject = sObject;
		sSSLType = sSSL;
		bSelfRegEnabled = bSelfReg;
		if (bSelfRegEnabled) {
			sDMSAdmin = AdminName;
			sDMSPassword = AdminPwd;
			seServletExec = newServletExec;
		}
	}
	
	// Mutators...
	
	// set the config object name for this AgentConfig...
	public void setConfigObject(String newConfigObject) {sConfigObject = newConfigObject;}
	
	// set the SSL type specified by this object...
	public void setSSL(String newSSL) {sSSLType = newSSL;}
	
	// set the SelfRegistration flag for the associated agent...
	public void setSelfReg(boolean newSelfReg) {bSelfRegEnabled = newSelfReg;}
	
	// set the DMSAdmin name for the associated agent...
	public void setDMSAdmin(String newDMSAdmin) {sDMSAdmin = newDMSAdmin;}
	
	// set the DMSPassword for the associated agent...
	public void setDMSPassword(String newDMSPassword) {sDMSPassword = newDMSPassword;}
	
	// set the ServletExecServer object for this AgentConfig...
	public void setServletExec(ServletExecServer seNewServletExec) {seServletExec = seNewServletExec;}
	
	// Accessors...
	
	// get the config object name for this AgentConfig...
	public String getConfigObject() {return sConfigObject;}
	
	// get the SSL type specified by this object...
	public String getSSL() {return sSSLType;}
	
	// get the SelfReg flag for the associated agent...
	public boolean getSelfReg() {return bSelfRegEnabled;}	
	
	// get the DMSAdmin string for the associated agent...
	public String getDMSAdmin() {return sDMSAdmin;}
	
	// get the DMSPassword for the associated agent...
	public String getDMSPassword() {return sDMSPassword;}
	
	// return the ServletExecServer object, if it exists...
	public ServletExecServer getServletExec() {return seServletExec;}
	
	///
	/// String summary()
	///		Returns a summary of the content of the instance of the class...
	public String summary()
	{
		// Instantiate an emptry string to start...
		String sSummary = new String();
		
		// Fill in the config object info...
		if (sConfigObject != null) sSummary = sSummary + "    Agent Configuration Object: " + sConfigObject + "\n";
		
		// Fill info about the SSL authentication model...
		if (sSSLType != null) sSummary = sSummary + "    SSL Authentication type: " + sSSLType + "\n";
		
		// Fill in info about the admin and the ServletExec engine for self reg...
		if (bSelfRegEnabled)
		{
			if (sDMSAdmin != null) sSummary = sSummary + "    Self Registration Admin: " + sDMSAdmin + "\n";
			if (seServletExec != null && seServletExec.serverName != null) sSummary = sSummary +  "    ServletExec Engine: " + seServletExec.serverName + "\n";
		}		
		
		// ...and return this summary to the caller...
		return sSummary;
	}
	
	/**
	 * This overloads equals(AgentConfig) and does not override equals(Object). The config object
	 * name is not compared. The admin name and password must be non-null on this side.
	 */
	public boolean equals(AgentConfig agentConfig_in)
	{
		if(sSSLType == null ? agentConfig_in.sSSLType != null : !sSSLType.equals(agentConfig_in.sSSLType))
			return false;
		else if(!this.bSelfRegEnabled == agentConfig_in.bSelfRegEnabled)
			return false;
		else if(!this.sDMSAdmin.equals(agentConfig_in.sDMSAdmin))
			return false;
		else if(!this.sDMSPassword.equals(agentConfig_in.sDMSPassword))
			return false;
		else if(this.seServletExec == null || agentConfig_in.seServletExec == null
				? this.seServletExec != agentConfig_in.seServletExec
				: !this.seServletExec.getServerName().equals(agentConfig_in.seServletExec.getServerName()))
			return false;
		else
			return true;
	}
	
	/**
	 * Fields are written as SSL type, config object, self-reg flag, admin, password, then the
	 * ServletExec fields. deserialize reads them back in exactly this order.
	 */
	public String serialize(String sSeparator, SymmetricCrypt pcrypt ) throws Exception
	{
		String sOut = "";
		SerializeHelper szHelper = new SerializeHelper( sSeparator );

		// Encrypt password string before serializing, if we have a crypto object and we actually have
		// a password string to encrypt
		String sPassword = sDMSPassword;
		// The password is encrypted only when it is non-empty and pcrypt is given. Otherwise it is
		// written as it stands.
		if ( null != sPassword
				&& sPassword.length() > 0
				&& null != pcrypt )
		{
			sPassword = pcrypt.encrypt( sPassword );
		}

		sOut += szHelper.Serialize(sSSLType);
		sOut += szHelper.Serialize(sConfigObject);
		sOut += szHelper.Serialize(bSelfRegEnabled);
		sOut += szHelper.Serialize(sDMSAdmin);
		sOut += szHelper.Serialize(sPassword);
		// The ServletExec fields are appended only when a server is present. deserialize still
		// calls ServletExecServer.createFromString on whatever tokens remain.
		if ( null != seServletExec )
		{
			sOut += seServletExec.serialize(sSeparator);
		}
		return sOut;
	}
	
	// ------------------------------------------------------------------
	// static method to return a AgentConfig instance 
	// based on deserializing the data out of a token...
	// ------------------------------------------------------------------
	static public AgentConfig createFromString(StringTokenizer sToken, SymmetricCrypt pcrypt)
	{
		// Returns null for a null or exhausted tokenizer, for a failed deserialize, or for any
		// exception.
		AgentConfig pNewObject = null;
		
		// Make sure that there are some tokens there before starting...
		try 
		{
			if ( null != sToken && sToken.hasMoreTokens())
			{
				// This name is only a placeholder; deserialize overwrites sConfigObject from the
				// tokens.
				pNewObject = new AgentConfig( "Don't case" );
				if ( !pNewObject.deserialize( sToken, pcrypt ) )
				{
					pNewObject = null;
				}
			}
		} catch (Exception e ) { pNewObject = null; }

		// ...And return the new object (or a null) to the caller...
		return pNewObject;
	}
	
	// ------------------------------------------------------------------
	// Populate the AgentConfig object based on data serialized into a
	// StringTokenizer
	// ------------------------------------------------------------------
	public boolean deserialize ( StringTokenizer sToken, SymmetricCrypt pcrypt ) throws Exception
	{
		// Exceptions while reading are swallowed, and fields read before the failure keep their
		// new values. Success depends only on sConfigObject ending up non-empty. For example,
		// tokens that stop right after the config object still return true.
		if ( null == sToken )
		{
			return false;
		}

		// Set the default seperation delimiter...
		SerializeHelper szHelper = new SerializeHelper("");	
		
		// Attempt to deserialize all of the values from the tokenizer...  
		try 
		{
			// Luckily, SerializeHelper returns an object of the appropriate type...
			sSSLType = szHelper.Deserialize(sSSLType, sToken);
			sConfigObject = szHelper.Deserialize(sConfigObject, sToken);
			bSelfRegEnabled = szHelper.Deserialize(bSelfRegEnabled, sToken);
			sDMSAdmin = szHelper.Deserialize(sDMSAdmin, sToken);
			// Decryption runs under the same condition as encryption in serialize. A password
			// serialized without pcrypt but read with one is still passed to decrypt.
			sDMSPassword = szHelper.Deserialize(sDMSPassword, sToken);

			// Decrypt password string after deserializing, if we have a crypto object and a password string
			if ( null != sDMSPassword
					&& sDMSPassword.length() > 0
					&& null != pcrypt )
			{
				sDMSPassword = pcrypt.decrypt( sDMSPassword );
			}

			// Try to get the ServletExec object
			seServletExec = ServletExecServer.createFromString( sToken );
		} 

		catch (Exception e) 
		{
			// Presumably, the tokenizer wasn't loaded..
		}
		
		// Fail if the config object name is not set...
		if ((sConfigObject == null) || (sConfigObject.length() == 0)) return false; else return true;
	}
	
	/**
	 * Round-trip check: serialize with encryption, then deserialize into a second object. It
	 * prints only exceptions and never compares the two objects.
	 */
	public static void main( String args[] )
	{
		String sTestObjectName = "CfgObject";
		String sTestSSLType = "SSL";
		String sTestDMSAdmin = "Admin";
		String sTestDMSPassword = "pwd";
		boolean bSelfReg = true;
		SymmetricCrypt pcrypt = new SymmetricCrypt( "abcdef" );
		
		ServletExecServer seTestServletExec = new ServletExecServer("ServerName", "Ver", "ConfigPath");
		
		// Create the first object...
		AgentConfig src = new AgentConfig(sTestObjectName, sTestSSLType, bSelfReg,
								sTestDMSAdmin, sTestDMSPassword, seTestServletExec);		
								
		// Create the second object...
		AgentConfig copy = new AgentConfig(sTestObjectName);
		
		try
		{
			// Serialize the first object...
			String sTestDelimiter = ";;";
			String sSerialized = src.serialize( sTestDelimiter, pcrypt );
			
			// Deserialize the object into the second...
			StringTokenizer sToken = new StringTokenizer( sSerialized, sTestDelimiter, false );
			// StringTokenizer treats ";;" as the set of delimiter characters, here just ';', and
			// skips empty tokens. No serialized field may contain ';'.
			copy.deserialize ( sToken, pcrypt );
		}
		catch ( Exception e )
		{
			System.out.println( "Caught Exception in test routine:  " + e.getMessage() );
			e.printStackTrace();
		}
	}
}
