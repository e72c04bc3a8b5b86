// Stand-in for the HSM vendor's JCE provider; not the real thing. It offers KeyStore type "Luna",
// whose load(stream "slot:<n>", password) succeeds only when the device file named by the system
// property standin.hsm.file holds slot=<n> and password=<password>. The keystore holds no entries.
package com.safenetinc.luna.provider;

import host.ServerFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class LunaProvider extends Provider
{
	private static final long serialVersionUID = 1L;

	public LunaProvider()
	{
		super("LunaProvider", 1.0, "Stand-in HSM provider");
		// Only the KeyStore type is registered, so asking this provider for a cipher, signature or
		// key generator fails, whereas the real provider offers those on the device.
		put("KeyStore.Luna", Device.class.getName());
	}

	public static class Device extends KeyStoreSpi
	{
		public void engineLoad(InputStream stream, char[] password) throws IOException
		{
			Properties device;
			try
			{
				device = ServerFile.read(ServerFile.HSM);
			}
			catch (RuntimeException e)
			{
				throw new IOException("HSM not reachable: " + e.getMessage());
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (stream != null)
			{
				byte[] buf = new byte[256];
				for (int n; (n = stream.read(buf)) > 0;)
					text.write(buf, 0, n);
			}
			String slot = new String(text.toByteArray(), StandardCharsets.UTF_8).trim();
			if (!slot.equals("slot:" + device.getProperty("slot")))
				throw new IOException("no such slot: " + slot);
			if (password == null || !new String(password).equals(device.getProperty("password")))
				throw new IOException("login to " + slot + " failed: wrong password");
		}

		public Key engineGetKey(String alias, char[] password)
		{
			return null;
		}

		public Certificate[] engineGetCertificateChain(String alias)
		{
			return null;
		}

		public Certificate engineGetCertificate(String alias)
		{
			return null;
		}

		public Date engineGetCreationDate(String alias)
		{
			return null;
		}

		/**
		 * Every write is refused here, while the real keystore can save keys to the device through
		 * these calls.
		 */
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException
		{
			throw new KeyStoreException("read-only");
		}

		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException
		{
			throw new KeyStoreException("read-only");
		}

		public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException
		{
			throw new KeyStoreException("read-only");
		}

		public void engineDeleteEntry(String alias) throws KeyStoreException
		{
			throw new KeyStoreException("read-only");
		}

		public Enumeration<String> engineAliases()
		{
			return Collections.emptyEnumeration();
		}

		public boolean engineContainsAlias(String alias)
		{
			return false;
		}

		public int engineSize()
		{
			return 0;
		}

		public boolean engineIsKeyEntry(String alias)
		{
			return false;
		}

		public boolean engineIsCertificateEntry(String alias)
		{
			return false;
		}

		public String engineGetCertificateAlias(Certificate cert)
		{
			return null;
		}

		public void engineStore(OutputStream stream, char[] password) throws IOException
		{
			throw new IOException("read-only");
		}
	}
}
