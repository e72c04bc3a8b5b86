// Stand-in for the product's password encryption tools; not the real thing. Text is
// "{AES}:" + Base64(IV + AES/CBC ciphertext), keyed from the SHA-256 of a key file's bytes:
// encryptUsingFIPS takes the key file; decryptText uses the key file named by the system property
// standin.jsafe.keyfile.
package com.talbevel.rtl.jce;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JSafeTools
{
	private static final String PREFIX = "{AES}:";

	private static Cipher cipher(String keyFile, int mode, byte[] iv)
	{
		try
		{
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(keyFile))), 16);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return c;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("key file " + keyFile + ": " + e.getMessage(), e);
		}
	}

	public static String encryptUsingFIPS(String keyFile, String plain)
	{
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		try
		{
			byte[] ct = cipher(keyFile, Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, 16 + ct.length);
			System.arraycopy(ct, 0, out, 16, ct.length);
			return PREFIX + Base64.getEncoder().encodeToString(out);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String decryptText(String text)
	{
		if (text == null || !text.startsWith(PREFIX))
			throw new IllegalArgumentException("not encrypted text");
		byte[] in = Base64.getDecoder().decode(text.substring(PREFIX.length()));
		String keyFile = System.getProperty("standin.jsafe.keyfile");
		try
		{
			byte[] plain = cipher(keyFile, Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException("cannot decrypt: " + e.getMessage(), e);
		}
	}
}
