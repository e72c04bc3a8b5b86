/*
 * Static helpers that open a subkey beneath a caller-supplied parent key, list its children, read,
 * write or delete its values, or create or delete keys. Registry failures become printed messages,
 * often with an InstallExceptionHandler log entry, instead of exceptions. Most public methods go
 * through openSubKeyVerbose, return null, false or nothing when it yields null, and release the
 * key with closeKeyQuietly when done. Reads open with option 1 and writes with option 2. deleteKey
 * uses listSubKeys and recursion to clear a subtree child-first. No state is kept between calls.
 */
package com.talbevel.brlib.registry;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegBinaryValue;
import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegMultiStringValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;
import com.ice.text.HexNumberFormat;
import com.ice.util.HexDump;
import com.ice.util.StringUtilities;
import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * This is a class that contains methods to support reading, setting, and
 * creating Windows Registry entries.  It uses the ICE Registry support jar.
 */
public class RegistryUtil {
	
	/**
	 * Returns the names of the immediate child keys of subKeyName. The list is empty if the subkey
	 * cannot be opened. If enumeration fails partway, the list holds only the names collected
	 * before the failure.
	 */
	public static ArrayList<String> listSubKeys(RegistryKey aKey, String subKeyName) {
		ArrayList<String> subKeys = new ArrayList<String>(25);
		RegistryKey rootKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 1);
		if (rootKey == null) {
			return subKeys;
		}
		
		Enumeration keyEnum;
	    int kx = 0;
		try {
			keyEnum = rootKey.keyElements();
			for (; keyEnum.hasMoreElements(); ++kx) {
				subKeys.add((String) keyEnum.nextElement());
			}
		} catch (RegistryException re) {
			System.err.println("ERROR getting key enumerator, " + re.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {subKeyName};
			eh.logMessage("7040", "Registry Error: Getting subkeys from key " + args[0] + ".", args);
			return subKeys;
		} finally {
			// Runs on both the normal path and the early return in the catch, so the opened key is
			// released either way.
			RegistryUtil.closeKeyQuietly(rootKey);
		}
		
		return subKeys;
	}
	
	/**
	 * Returns an open key that the caller owns and must close, or null. A missing key is only
	 * printed. Any other registry error is also logged under "7042" with its error code, so
	 * callers see both cases as the same null.
	 */
	private static RegistryKey openSubKeyVerbose(RegistryKey aKey, String subKeyName, int securityOption) {
		RegistryKey subKey = null;
		
		try {
			subKey = aKey.openSubKey(subKeyName, securityOption);
			System.out.println("Key '"+subKeyName+"' exist.");
		}
		catch (NoSuchKeyException e) {
			subKey = null;
			System.err.println("Key '"+subKeyName+"' does not exist.");
		}
		catch (RegistryException e) {
			subKey = null;
			System.err.println("ERROR registry error="+e.getErrorCode()+", "+e.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {String.valueOf(e.getErrorCode())};
			eh.logMessage("7042", "Registry Error: Error code " + args[0] + ".", args);
		}
		
		return subKey;
	}
	
	/**
	 * Close failures are printed and swallowed, so cleanup never changes a caller's result. The
	 * key must be non-null; every caller checks that first.
	 */
	private static void closeKeyQuietly(RegistryKey key) {
		try {
			key.closeKey();
		}
		catch (RegistryException e) {
			System.err.println("ERROR closing key: "+e.getMessage());
		}
	}
	
	/**
	 * True only when the subkey opens, and the key is closed again at once. A registry error other
	 * than a missing key also gives false, because openSubKeyVerbose returns null for both.
	 */
	public static boolean isKeyExist(RegistryKey aKey, String subKeyName) {
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 1);
		boolean retBool = true;
		if (subKey == null) {
			retBool = false;
		}
		else {
			RegistryUtil.closeKeyQuietly(subKey);
		}
		
		return retBool;
	}
	
	/**
	 * Deletes depth-first: each child path is removed by a recursive call before the key itself.
	 * Deleting "A" whose child "B" holds "C" runs deleteKey(aKey, "A\\B"), then deleteKey(aKey,
	 * "A\\B\\C"), removes A\B\C, then A\B, then A. A missing subKeyName gives an empty child list,
	 * and deleteSubKey's failure is logged under "7041".
	 */
	public static void deleteKey(RegistryKey aKey, String subKeyName) {
		ArrayList list = listSubKeys(aKey, subKeyName);
		Object subKey[] = list.toArray();
		int sx=0;
		for (sx=0; sx < subKey.length; ++sx) {
			// Child paths are built relative to aKey with a backslash separator, so the recursion
			// always deletes through the same parent key.
			RegistryUtil.deleteKey(aKey, subKeyName+"\\"+subKey[sx].toString());
		}
		
		try {
			aKey.deleteSubKey(subKeyName);
		}
		catch (NoSuchKeyException nske) {
			System.err.println("Key '"+subKeyName+"' does not exist.");
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {subKeyName};
			eh.logMessage("7041", "Registry Error: Key '" + args[0] + "' does not exist.", args);
		}
		catch (RegistryException e) {
			System.err.println("ERROR registry error="+e.getErrorCode()+", "+e.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {String.valueOf(e.getErrorCode())};
			eh.logMessage("7042", "Registry Error: Error code " + args[0] + ".", args);
		}
		
		return;
	}
	
	/**
	 * Converts the value to a String by its runtime type. A plain string is returned as is. A
	 * multi-string is joined with ";". A DWORD is formatted as hex with an eight-character
	 * pattern. Any other type is cast to RegBinaryValue and its bytes are decoded. Returns null
	 * when the subkey or value is absent or a registry error occurs.
	 */
	public static String getKeyValue(RegistryKey aKey, String subKeyName, String valueStr) {
		String retStr = null;
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 1);
		if (subKey == null) {
			return retStr;
		}
		
		RegistryValue regValue = null;
		try {
			regValue = subKey.getValue(valueStr);
		}
		catch (NoSuchValueException nsve){
			System.err.println("Value '"+valueStr+"' does not exist.");
			InstallExceptionHandler eh = new InstallExceptionHandler();
			eh.logMessage("7043", "Registry Error: Value \'{0}\' does not exist.", new Object[]{valueStr});
			return retStr;
		}
		catch (RegistryException e) {
			System.err.println("ERROR registry error="+e.getErrorCode()+", "+e.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {String.valueOf(e.getErrorCode())};
			eh.logMessage("7042", "Registry Error: Error code " + args[0] + ".", args);
			return retStr;
		}
		finally {
			// This close runs before the type dispatch below, so everything after it works only
			// from the already fetched regValue.
			RegistryUtil.closeKeyQuietly(subKey);
		}
		
		System.err.println("Value '"+valueStr+"' is "+regValue.toString());
		if (regValue instanceof RegStringValue) {
			RegStringValue rsv = (RegStringValue)regValue;
			System.err.println("REG_SZ '"+rsv.getData()+"'");
			retStr = rsv.getData();
		}
		else if (regValue instanceof RegMultiStringValue) {
			RegMultiStringValue rmsv = (RegMultiStringValue)regValue;
			String[] values = rmsv.getData();
			int vx=0;
			for (vx=0; vx < values.length; ++vx) {
				System.err.println("REG_MULTI_SZ["+vx+"] '"+values[vx]+"'");
			}
			// The ";" separator matches setMultiString's split. An entry that itself contains ";"
			// therefore comes back as more than one entry after a write and read, e.g. {"a;b"}
			// reads as "a;b" and writes back as {"a","b"}.
			retStr = String.join(";", rmsv.getData());
		}
		else if (regValue instanceof RegDWordValue) {
			RegDWordValue rdwv = (RegDWordValue)regValue;
			HexNumberFormat hnf = new HexNumberFormat("XXXXXXXX");
			// type 5 is a big-endian DWORD
			System.err.println("REG_DWORD"+
					((5==rdwv.getType())?"_BIG_ENDIAN":"")+
				    " '"+rdwv.getData()+
				    "' [x"+hnf.format(rdwv.getData())+"]");
			retStr = hnf.format(rdwv.getData());
		}
		else {
			RegBinaryValue rbv = (RegBinaryValue)regValue;
			HexDump.dumpHexData(System.err, "REG_BINARY '"+rbv.getName()+"'", rbv.getData(), rbv.getLength());
			// Uses the platform default charset, the same one setBinary uses in getBytes.
			retStr = new String(rbv.getData());
		}
		
		return retStr;
	}
	
	/**
	 * Reads through the library's string accessor rather than type dispatch. Every registry error,
	 * including a missing value, is logged under "7042" with the value name and gives null.
	 */
	public static String getKeyString(RegistryKey aKey, String subKeyName, String valueStr) {
		String retStr = null;
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 1);
		if (subKey == null) {
			return retStr;
		}
		
		
		try {
			retStr = subKey.getStringValue(valueStr);
			System.err.println("String Value "+valueStr+"='"+retStr+"'");
		}
		catch (RegistryException re) {
			System.err.println("ERROR getting value '"+valueStr+"', "+re.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {valueStr};
			eh.logMessage("7042", "Registry Error: Unable to get value '" + args[0] + "'.", args);
		}
		finally {
			RegistryUtil.closeKeyQuietly(subKey);
		}
		
		return retStr;
	}
	
	/**
	 * Creates the subkey directly, without openSubKeyVerbose, passing an empty string and option
	 * 2. Returns true only when creation, flush and close all succeed.
	 */
	public static boolean createSubKey(RegistryKey aKey, String subKeyName) {
		boolean retBool = false;
		RegistryKey subKey = null;
		
		try {
			subKey = aKey.createSubKey(subKeyName, "", 2);
		}
		catch (RegistryException e){
			System.err.println("ERROR creating key '"+subKeyName+"', "+e.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			eh.logMessage("7045", "Registry Error: Unable to create key \"{0}\".", new Object[]{subKeyName});
		}
		
		if (subKey != null) {
			try {
				subKey.flushKey();
				subKey.closeKey();
			}
			catch (RegistryException e) {
				// Clearing subKey is how a flush or close failure reaches the result check below.
				// The method then reports false even though creation itself succeeded.
				subKey = null;
				System.err.println("ERROR flushing and closing key: "+e.getMessage());
			}
		}
		
		if (subKey != null) {
			System.err.println("SUCCEEDED Key \""+subKeyName+"\" created.");
			retBool = true;
		}
		else {
			System.err.println("FAILED Creating Key '"+subKeyName+"'");
		}
		
		return retBool;
	}
	
	/**
	 * Parses valueData as a signed decimal int. "42" and "-1" are accepted; "0x2A" or a value
	 * beyond the int range is rejected. On rejection nothing is written.
	 */
	public static void setDWord(RegistryKey aKey, String subKeyName, String valueStr,
			                    String valueData) {
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 2);
		if (subKey == null) {
			return;
		}
		
		int dnum = 0;
		try {
			dnum = Integer.parseInt(valueData);
		}
		catch (NumberFormatException nfe) {
			System.err.println("ERROR bad int: '"+nfe.getMessage()+"'");
			// Needed because this early return skips the close at the end of the method.
			RegistryUtil.closeKeyQuietly(subKey);
			return;
		}
		RegDWordValue dword = new RegDWordValue(subKey, valueStr);
		dword.setData(dnum);
		RegistryUtil.setValue(subKey, dword);
		RegistryUtil.closeKeyQuietly(subKey);
		
		return;
	}
	
	/**
	 * Splits valueData on ";" into separate entries, so "a;b;c" is stored as three strings.
	 */
	public static void setMultiString(RegistryKey aKey, String subKeyName, 
			                          String valueStr, String valueData) {
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 2);
		if (subKey == null) {
			return;
		}
		
		String[] dStrArr = StringUtilities.splitString(valueData, ";");
		RegistryValue newValue = new RegMultiStringValue(subKey, valueStr, dStrArr);
		
		RegistryUtil.setValue(subKey, newValue);
		RegistryUtil.closeKeyQuietly(subKey);
		
		return;
	}
	
	public static void setString(RegistryKey aKey, String subKeyName, 
            String valueStr, String valueData) {
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 2);
		if (subKey == null) {
			return;
		}
		
		RegistryValue newValue = new RegStringValue(subKey, valueStr, valueData);
		
		RegistryUtil.setValue(subKey, newValue);
		RegistryUtil.closeKeyQuietly(subKey);
		
		return;
	}
	
	/**
	 * Stores the raw bytes of valueData in the platform default charset, which getKeyValue's
	 * binary branch decodes with the same charset.
	 */
	public static void setBinary(RegistryKey aKey, String subKeyName, 
            String valueStr, String valueData) {
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 2);
		if (subKey == null) {
			return;
		}
		
		byte binData[] = valueData.getBytes();
		RegistryValue newValue = new RegBinaryValue(subKey, valueStr, binData);
		
		RegistryUtil.setValue(subKey, newValue);
		RegistryUtil.closeKeyQuietly(subKey);
		
		return;
	}
	
	/**
	 * Writes the value and then flushes the key so the change is committed. Errors are only
	 * printed, not logged. The caller keeps ownership of aKey, which is not closed here.
	 */
	public static void setValue(RegistryKey aKey, RegistryValue aValue) {
		try {
			aKey.setValue(aValue);
			aKey.flushKey();
		}
		catch (RegistryException re) {
			System.err.println("ERROR setting MULTI_SZ value '"+aValue.getName()+"', "+re.getMessage());
		}
		
		return;
	}
	
	/**
	 * Opens with option 2. A missing subkey returns after openSubKeyVerbose's message, while
	 * errors from the delete itself are logged under "7046" or "7042".
	 */
	public static void deleteValue(RegistryKey aKey, String subKeyName, String valueStr) {
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 2);
		if (subKey == null) {
			return;
		}
		
		try {
		  subKey.deleteValue(valueStr);
		}
		catch (NoSuchKeyException nske) {
			System.err.println("Key '"+subKeyName+"' does not exist.");
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {subKeyName};
			eh.logMessage("7046", "Registry Error: Key '" + args[0] + "' does not exist.", args);
		}
		catch (RegistryException e) {
			System.err.println("ERROR registry error="+e.getErrorCode()+", "+e.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {String.valueOf(e.getErrorCode())};
			eh.logMessage("7042", "Registry Error: ERROR deleting value " + args[0] + ".", args);
		}
		finally {
			RegistryUtil.closeKeyQuietly(subKey);
		}
		
		return;
	}
	// not the same as getKeyValue()
	public static String[] getMultiStringKeyValue(RegistryKey aKey, String subKeyName, String valueStr) {
		// The value must be a multi-string. Any other type makes the cast below throw
		// ClassCastException to the caller, and that happens after the subkey has already been
		// closed in the finally.
		String[] retStr = null;
		RegistryKey subKey = null;
		subKey = RegistryUtil.openSubKeyVerbose(aKey, subKeyName, 1);
		if (subKey == null) {
			return retStr;
		}
		
		RegistryValue regValue = null;
		try {
			regValue = subKey.getValue(valueStr);
		}
		catch (NoSuchValueException nsve){
			System.err.println("Value '"+valueStr+"' does not exist.");
			InstallExceptionHandler eh = new InstallExceptionHandler();
			eh.logMessage("7043", "Registry Error: Value \'{0}\' does not exist.", new Object[]{valueStr});
			return retStr;
		}
		catch (RegistryException e) {
			System.err.println("ERROR registry error="+e.getErrorCode()+", "+e.getMessage());
			InstallExceptionHandler eh = new InstallExceptionHandler();
			Object[] args = {String.valueOf(e.getErrorCode())};
			eh.logMessage("7042", "Registry Error: Error code " + args[0] + ".", args);
			return retStr;
		}
		finally {
			RegistryUtil.closeKeyQuietly(subKey);
		}
		
		RegMultiStringValue rmsv = (RegMultiStringValue)regValue;
		retStr = rmsv.getData();
		int vx=0;
		for (vx=0; vx < retStr.length; ++vx) {
			System.err.println("REG_MULTI_SZ["+vx+"] '"+retStr[vx]+"'");
		}
		
		return retStr;
	}
	
}
