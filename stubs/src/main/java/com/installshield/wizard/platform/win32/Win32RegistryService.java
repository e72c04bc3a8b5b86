// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

/**
 * The Windows registry. Roots: 1 HKEY_CLASSES_ROOT, 2 HKEY_CURRENT_CONFIG, 3 HKEY_CURRENT_USER,
 * 4 HKEY_LOCAL_MACHINE, 5 HKEY_USERS. Value types as Windows numbers them (7 is a multi-string).
 * A parent "" names the root itself. The boolean flags the callers pass change nothing here.
 */
public interface Win32RegistryService
{
	int REG_BINARY = 3;
	int REG_DWORD = 4;

	int getValueType(int root, String key, String value) throws ServiceException;

	boolean keyExists(int root, String key) throws ServiceException;

	/** True when the key has neither values nor subkeys. */
	boolean isKeyEmpty(int root, String key) throws ServiceException;

	boolean valueExists(int root, String key, String value) throws ServiceException;

	String getStringValue(int root, String key, String value, boolean flag) throws ServiceException;

	void setStringValue(int root, String key, String value, boolean flag, String data) throws ServiceException;

	String[] getSubkeyNames(int root, String key) throws ServiceException;

	String[] getKeyValueNames(int root, String key) throws ServiceException;

	int countSubKeys(int root, String key) throws ServiceException;

	String[] getMultiStringValue(int root, String key, String value) throws ServiceException;

	byte[] getBinaryValue(int root, String key, String value) throws ServiceException;

	int get32BitValue(int root, String key, String value) throws ServiceException;

	void createKey(int root, String parent, String key) throws ServiceException;

	void deleteKey(int root, String parent, String key, boolean flag) throws ServiceException;

	void deleteValue(int root, String key, String value, boolean flag) throws ServiceException;
}
