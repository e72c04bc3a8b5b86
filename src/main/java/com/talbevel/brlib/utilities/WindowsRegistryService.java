package com.talbevel.brlib.utilities;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.platform.WOW64;

/**
 * Wraps the installer's Win32 registry service. Reads use the root set in the constructor or by
 * setHKEY. Deletes and writes always use HKEY_LOCAL_MACHINE.
 */
public class WindowsRegistryService {	
	IAProxy iaproxy;
	Win32RegistryService winReg;
	
	// start default Winreg constants
	public static int HKEY_CLASSES_ROOT = 1;
	public static int HKEY_CURRENT_CONFIG = 2;
	public static int HKEY_CURRENT_USER =  3;
	public static int HKEY_LOCAL_MACHINE = 4;
	public static int HKEY_USERS = 5;
	// end default Winreg constants
	
	/** the selected HKEY constant (see static constants above) **/
	private int HKEY;
	
	public WindowsRegistryService(IAProxy iaproxy, int hkey) {
		this.iaproxy = iaproxy;
		/***************************************** WOW64 ********************************************/
		// Setup the filesystem redirection for the registry
		WOW64 wow = WOW64.getInstance();
		// Redirection is switched on before the registry service is fetched, so reads through this
		// instance see the redirected view unless get64BitRegStringValue turns it off.
		wow.enableRedirection();
		winReg = (Win32RegistryService) iaproxy.getService(Win32RegistryService.class);
		this.HKEY = hkey;
	}
	
	/**
	 * returns the names of the values for a given key
	 * @param keyName the key to retrieve it's values
	 * @return String[] an array of all value names
	 * @throws ServiceException
	 */
	public String[] getKeyValueNames(String keyName) throws ServiceException {
		// Uses the current root, so the result follows any later setHKEY call.
		return winReg.getKeyValueNames(HKEY, keyName);
	}
	
	/**
	 * returns the value of the registry key
	 * @param keyName the key name of the value
	 * @param valueName the key value name
	 * @return String the translated string value
	 * @throws ServiceException
	 */
	public String getStringValue(String keyName, String valueName) throws ServiceException {
		// The stored type picks the reader: REG_DWORD comes back as decimal text (255 gives
		// "255"), REG_BINARY goes through getBinaryValue, and every other type goes through
		// getStringValue.
		int keyType = getValueType(keyName, valueName);
		String returnValue = "";		
		// gets the value depending on the key type
		returnValue = ((keyType == winReg.REG_BINARY) ? new String(winReg.getBinaryValue (HKEY, keyName, valueName)) :
				 ((keyType == winReg.REG_DWORD) ? String.valueOf(winReg.get32BitValue (HKEY, keyName, valueName)) :
					winReg.getStringValue(HKEY, keyName, valueName, true)));
		return returnValue;
	}
	
   /**
    * returns the value of the registry key with the redirection disabled
    * @param keyName the key name of the value
    * @param valueName the key value name
    * @return String the translated string value
    * @throws ServiceException
    */
   public String get64BitRegStringValue(String keyName, String valueName) throws ServiceException {
      // The type is looked up after redirection is disabled below.
      String returnValue = "";      
      WOW64 wow = WOW64.getInstance();
      // Redirection is not switched back on before returning. Later registry reads stay
      // unredirected until enableRedirection runs again, for example when another instance is
      // constructed.
      wow.disableRedirection();
      int keyType = getValueType(keyName, valueName);
      // gets the value depending on the key type
      returnValue = ((keyType == winReg.REG_BINARY) ? new String(winReg.getBinaryValue (HKEY, keyName, valueName)) :
           ((keyType == winReg.REG_DWORD) ? String.valueOf(winReg.get32BitValue (HKEY, keyName, valueName)) :
         winReg.getStringValue(HKEY, keyName, valueName, true)));
      return returnValue;
   }
	
	/**
	 * returns the type of the value name on a key
	 * @param keyName 	the name of the key to get the valueName type
	 * @param valueName the value name 
	 * @return int	    the type of the value
	 * @throws ServiceException
	 */
	public int getValueType(String keyName, String valueName) throws ServiceException {
		return winReg.getValueType(HKEY, keyName, valueName);
	}
	
	/**
	 * counts the number of sub keys for a given key
	 * @param keyName the parent key name
	 * @return int	the number of sub keys
	 * @throws ServiceException
	 */
	public int countSubKeys(String keyName) throws ServiceException {
	      return winReg.countSubKeys(HKEY, keyName);
	}
	
	/**
	 * checks the registry if the key name given exists
	 * @param keyName the registry key name to check
	 * @return boolean true - exists/false - doesn't exist
	 * @throws ServiceException
	 */
	 public boolean keyExists(String keyName) throws ServiceException {
	      return winReg.keyExists(HKEY, keyName);
	   }
	
	 /**
	  * gets all the sub keys for a given key
	  * @param keyName the parent key name
	  * @return String[] all the sub keys
	  * @throws ServiceException
	  */
	 public String[] getSubkeyNames(String keyName) throws ServiceException {
	      return winReg.getSubkeyNames(HKEY, keyName);
	   }
		
	/**
	 * Sets the type of registry root <br>
	 * <p>
	 * <i> constants </i>
	 *   <li> HKEY_CLASSES_ROOT
	 *   <li> HKEY_CURRENT_CONFIG
	 *   <li> HKEY_CURRENT_USER
	 *   <li> HKEY_LOCAL_MACHINE
	 *   <li> HKEY_USERS
	 * </p>
	 * @param hkeyType - the root key constant to set it to 
	 */
	public void setHKEY(int hkeyType) {
		// Only reads follow this root; deleteKey, deleteKeyValue and setStringValue ignore it.
		this.HKEY = hkeyType;
	}
	
	/**
	 * deletes a sub key on a given key on HKEY_LOCAL_MACHINE ie: <br>
	 * a named key SOFTWARE on HKEY_LOCAL_MACHINE root  <br>
	 * to delete a sub key which is on software  <br>
	 * it would translate to HKEY_LOCAL_MACHINE\SOFTWARE\
	 * @param keyName the parent key name 
	 * @param subKey  the name of the sub key to be deleted
	 * @throws ServiceException
	 */
	public void deleteKey( String keyName, String subKey)throws ServiceException {
		// Always HKEY_LOCAL_MACHINE (4), whatever root this instance was built with.
		winReg.deleteKey(HKEY_LOCAL_MACHINE, keyName, subKey, false);
	}
	
	/**
	 * deletes a value on a given key on HKEY_LOCAL_MACHINE <br>
	 * note that a key could have important values for windows this will not be checked certain <br>
	 * values should not be delete ie protected HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Windows\Current version <br>
	 * it contains the values <br>
	 * <li> DisplayName
	 * <li> SystemDrivePath
	 * <li> WindowsDrivePath
	 * @param keyName the parent key name
	 * @param valueName the name of the key value to be deleted
	 * @throws ServiceException
	 */
	public void deleteKeyValue( String keyName, String valueName) throws ServiceException {
		// Acts on HKEY_LOCAL_MACHINE even if setHKEY chose another root.
		winReg.deleteValue(HKEY_LOCAL_MACHINE, keyName, valueName, false);
	}
	
	/**
	 * set a string value to a key name on given value name on HKEY_LOCAL_MACHINE
	 * @param keyName the key name to place the string value
	 * @param valueName the string value name
	 * @param value the string value 
	 * @throws ServiceException
	 */
	public void setStringValue(String keyName, String valueName, String value) throws ServiceException {
		// The value is written under HKEY_LOCAL_MACHINE regardless of setHKEY.
		winReg.setStringValue(HKEY_LOCAL_MACHINE, keyName, valueName , false, value);
	}
}
