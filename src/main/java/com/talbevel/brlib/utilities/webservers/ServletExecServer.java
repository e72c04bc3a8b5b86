/*
 * Holds one ServletExec instance's name, version, config path and selection flag. serialize writes
 * name, version and config path in that order through a SerializeHelper, and deserialize reads
 * them back in the same order from a tokenizer, so the two must change together. createFromString
 * wraps deserialize and returns null rather than an object without a name.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.utilities.string.SerializeHelper;

import java.util.StringTokenizer;

public class ServletExecServer {
	
	public String serverName;
	public String serverVersion;
	/**
	 * Default kept until a constructor or deserialize supplies a path.
	 */
	public String serverConfigPath = "unknown";
	public boolean serverSelected   = false;	// was this webserver selected by the user to configure?
	public boolean bAdvancedServer = false;
	public static final String SE_CONFIG_NAME_DIR = "ServletExec Data";
	
	public ServletExecServer (String i_szServerName)
	{
		serverName = i_szServerName;
	}
	
	public ServletExecServer (	String i_szServerName,
								String i_szServerVersion,
								String i_szConfigPath)
	{
		serverName = i_szServerName;
		serverVersion = i_szServerVersion;
		serverConfigPath = i_szConfigPath;
	}
	public ServletExecServer (	String i_szServerName,
								String i_szServerVersion,
								String i_szConfigPath,
								boolean bIsAdvancedServer)
	{
		serverName = i_szServerName;
		serverVersion = i_szServerVersion;
		serverConfigPath = i_szConfigPath;
		bAdvancedServer = bIsAdvancedServer;
	}
	public String getServerName ()
	{
		return serverName;
	}

	public String getServerVersion ()
	{
		return serverVersion;
	}
	
	public String getServerConfigPath ()
	{
		return serverConfigPath;
	}
	
	public boolean isSelected()
	{
		return serverSelected;
	}
	
	public void setSelected(boolean bSelected)
	{
		serverSelected = bSelected;
	}
	
	public static ServletExecServer createFromString(StringTokenizer st)
	{
		ServletExecServer pServer = null;
		try
		{
			if ((null != st) && st.hasMoreTokens())
			{
				// The placeholder name is overwritten by deserialize, and the object is kept only
				// if a non-empty name was read.
				pServer = new ServletExecServer("dont'care");
				if (pServer.deserialize(st) == false)
					pServer = null;
			}
		}catch(Exception e)
		{
			pServer = null;
		}
		return pServer;
	}
	
	public String serialize(String szDelimeter) throws Exception
	{
		String szStr = "";
		SerializeHelper h = new SerializeHelper(szDelimeter);
		
		szStr = szStr + h.Serialize(serverName);
		
		szStr = szStr + h.Serialize(serverVersion);
		szStr = szStr + h.Serialize(serverConfigPath);
		
		return szStr;
	}
	
	/**
	 * If a field read throws, that field keeps its previous value, such as "unknown" for the
	 * config path. The result still depends only on whether the name ended up non-empty, so a read
	 * that fails after the name still returns true.
	 */
	public boolean deserialize(StringTokenizer st) throws Exception 
	{
		boolean bRet = false;
		if (null == st)
			return bRet;

		try
		{
			SerializeHelper h = new SerializeHelper();

			serverName			= h.Deserialize(serverName,st);
			serverVersion		= h.Deserialize(serverVersion, st);
			serverConfigPath	= h.Deserialize(serverConfigPath, st);
		}catch (Exception e)
		{
		}
		if ((null != serverName) && (serverName.length() > 0))
			bRet = true;
		return bRet;
	}
}
