/*
 * Null and empty strings are written as marker tokens so they survive a round trip. Readers must
 * build the StringTokenizer with the same delimiter and read values in the order they were
 * written.
 */
package com.talbevel.brlib.utilities.string;

import java.util.StringTokenizer;

/**
 * Simple utility class for serializing and deserializing string and
 * boolean values as delimited tokens.
 *
 */
public class SerializeHelper 
{
	protected String		m_sDelimiter;
	protected static final String	m_sNULL = "++NULL++";
	protected static final String   m_sEMPTY_STR = "+EMPTYSTR+";

	
	public SerializeHelper(String sDelim)
	{
		m_sDelimiter = sDelim;
	}
	
	public SerializeHelper()
	{
		m_sDelimiter = ",";
	}

	public String Serialize(String sData)
	{
		if(null == sData)
			sData = m_sNULL;
		// Needed because a StringTokenizer skips empty tokens.
		if (sData.length() == 0)
		    sData = m_sEMPTY_STR;
		return (sData + m_sDelimiter);
	}

	public String Deserialize(String sDefault, StringTokenizer st)
	{
		if(!st.hasMoreTokens())
			return sDefault;

		String sToken = st.nextToken();

		if(null == sToken)
			return null;
		if(sToken.equals(m_sNULL))
			return null;
		if (sToken.equals(m_sEMPTY_STR))
		    return "";
		return sToken;
	}
	
	 public String Serialize(boolean bVal)
	    {
	        return ((bVal ? "1" : "0") + m_sDelimiter);
	    }

	    public boolean Deserialize(boolean bDefault, StringTokenizer st)
	    {
	        if(!st.hasMoreTokens())
	        {
	            return bDefault;
	        }

	        // Any token starting with "1" reads as true, so "1" gives true and "0" gives false.
	        return st.nextToken().startsWith("1");
	    }
}
