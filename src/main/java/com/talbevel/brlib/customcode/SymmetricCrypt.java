package com.talbevel.brlib.customcode;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;

/**
 * This class contains symmetric methods for encrypting and decrypting strings.
 */
public class SymmetricCrypt {

    /****************************************************
     * Internal constants
     ****************************************************/
    // Number of bytes in a key.
    protected static short m_nKeySize = 8;

    // Initialization vector
    byte m_iv[] =  {
            0x03, 0x2e, 0x73, (byte) 0xc6, (byte) 0xe0, 0x54, (byte) 0xb3, 0x6c,
        };

    /****************************************************
     * Member variables
     ****************************************************/
    // Encryption key
    private String m_sKey = null;

    // This flag is used to tell if logging should produce any output.
    protected boolean m_bVerbose = false;

    // decode tag specifies that a decode is in order.
    protected static final String m_ENCODETAG = "ENC:";

    // Cryptography provider in use
    private static String mProvider = null;


    private static final String m_Transformation = "DES/CBC/PKCS5Padding";

    /**
     *  public constructor
     */
    public SymmetricCrypt(String key)
    {

        //we always use FIPS
        if (Security.getProvider("BCFIPS") == null)
        {
            Security.addProvider(new BouncyCastleFipsProvider());
        }
        mProvider = "BCFIPS";

        // set encryption/decryption key to the passed in key
        m_sKey = key;
    }

    //clear the key
    public void clear() throws Exception
    {
        m_sKey = new String("");
    }

    /**
    * Enables or disables the debug output, which is printed to standard output.
    *
    * @param bVerbose set log on or off.
    */

    public void enableLog(boolean bVerbose)
    {
        m_bVerbose = bVerbose;
    }

    /**
    * Encrypts plain text with the key given to the constructor and returns
    * it Base64 encoded in the format "ENC:...".
    *
    * @param sClear The plain text to be encrypted.
    * @return The encrypted string.
    */

    public String encrypt(String sClear) throws Exception
    {
         String sTemp = "";
         Cipher encClass = null;
         byte[] bClear = sClear.getBytes();
         SecureRandom rand = null;

        log("%ENCRYPT-I-BEGIN; Beginning Encryption Example\n");

        //
        // We are going to initialize a SecureRandom Factory
        try
        {
            rand = SecureRandom.getInstance("SHA1PRNG");
            rand.setSeed(new byte[8]);
        }
         catch (Exception e)
        {
             logerr("%ENCRYPT-F-PRNG; Exception caught while initializing PRNG.; " + e.toString());
             decryptFatalErr(e);
        }

        try {

            //
            // We are going to generate the secret key from the key string
            byte[] bKey = genSeed(m_sKey);

            // Get the Cipher object to encrypt the data.
            encClass = Cipher.getInstance(m_Transformation,mProvider);

            // init the cipher object for encryption
            encClass.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bKey, m_Transformation),
                new IvParameterSpec(m_iv, 0, m_iv.length), rand);

            // Now, we encrypt the data
            byte [] bCipherText = encClass.doFinal(bClear,0,bClear.length);

            // Initialize String object with bytes
            // for BASE64 encoding
            String sEncData = new String(Base64.encodeBase64(bCipherText), "ASCII");

            // let's add our prefix
            sTemp = new String(m_ENCODETAG + sEncData);
        }
        catch (Exception e)
        {
            log("Error encrypting:  err: " + e.getMessage());
            sTemp = "";
            decryptFatalErr(e);

        }
        return sTemp;
    }

    /**
    * Decrypts a string in the format "ENC:..." with the key given to the
    * constructor. A string without the "ENC:" prefix is returned unchanged.
    *
    * @param sEncoded - encoded string.
    * @return The clear text string.
    */

    public String decrypt(String sEncoded) throws Exception
    {
         String sTemp = "";
         Cipher decClass = null;
         Cipher encClass = null;

         if (inClearText(sEncoded)) return sEncoded;

         String sOrigText = stripEncodeTag(sEncoded);

         try
         {
            // Base64-decode the cipher text
            byte[] bEncBuffer = Base64.decodeBase64(sOrigText.getBytes());

            //
            // We are going to generate the secret key from the key string
            byte[] bKey = genSeed(m_sKey);


            // Get the Cipher object to decrypt the data.
            // Must have same algorithm, mode, padding as used in encryption.
            decClass = Cipher.getInstance(m_Transformation,mProvider);

            // init the cipher object for decryption
            decClass.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bKey, m_Transformation),
                    new IvParameterSpec(m_iv, 0, m_iv.length), new SecureRandom());

            // Clear text is now in the returned value.
            byte [] bClearText = decClass.doFinal(bEncBuffer, 0,bEncBuffer.length);

            char [] chcipher = new char[bClearText.length];

            for (int i=0; i< chcipher.length; i++)
               chcipher[i] = (char) bClearText[i];

            sTemp = new String(bClearText);
         }
         catch (Exception e)
         {
            log("Error decrypting:  Clear=" + sTemp + " " + "err: " + e.getMessage());
            sTemp = "";
            decryptFatalErr(e);

         }
         return sTemp;
    } // end decrypt method


    // Tells whether the input string lacks the "ENC:" prefix.
    protected boolean inClearText(String sCipher)
    {
        return (null != sCipher && !sCipher.startsWith(m_ENCODETAG));
    }

    // Removes the "ENC:" prefix from the encrypted string if the string has it otherwise just pass through
    protected String stripEncodeTag(String sEncString)
    {
        if (!inClearText(sEncString))
        {
           return sEncString.substring(m_ENCODETAG.length());
        }
        return sEncString;
    }

    // Prints the message when verbose logging is on
    protected void log(String s)
    {
        if (m_bVerbose) System.out.print(s);
    }

    // Prints the error message when verbose logging is on
    protected void logerr(String s)
    {
        if (m_bVerbose) System.out.print(s);
    }

    // Prints the character when verbose logging is on
    protected void log(char s)
    {
        if (m_bVerbose) System.out.print(s);
    }


       // Builds the key bytes from the key string.
       // if anything goes wrong here, throw an exception.
       private byte [] genSeed(String sKeyString) throws Exception
       {


           int cntStart = 0;

           if (null == sKeyString || sKeyString.length() == 0)
           {
               throw(new Exception("genSeedL null or empty key"));
           }
           //throws exception on null key or empty key string

           // We need to convert the String format of the key into a byte[]
           byte[] bPassword = sKeyString.getBytes();

           byte [] bSeed = new byte [SymmetricCrypt.m_nKeySize];

           // The intent of this loop is to build the
           // buffer bSeed [up-to m_nKeySize], with the
           // contents of the key padding with multiple
           // copies of the key if the key is less then
           // m_nKeySize or it will extract the first
           // m_nKeySize of the key if the key is larger
           // then the lenght of m_nKeySize

           int nCntPassLen = bPassword.length;

           for (int i = 0; i < SymmetricCrypt.m_nKeySize; i += cntStart)
           {
               cntStart = Math.min(nCntPassLen, SymmetricCrypt.m_nKeySize - i);
               System.arraycopy(bPassword, 0, bSeed, i, cntStart);
           }

           return bSeed;
       }

       protected void encryptFatalErr(String error) throws Exception
       {
           throw(new Exception("Unable to encrypt string.  Error: " + error));
       }

       protected void encryptFatalErr(Exception e) throws Exception
       {
           encryptFatalErr(e.getMessage());
       }

       protected void decryptFatalErr(Exception e) throws Exception
       {
           throw(new Exception("Unable to decrypt encrypted string.  Is password correct?"));
       }

		//
		//private methods to print the buffer
		//

		private void logBuffer(byte abBuf[])
		{
			if (!m_bVerbose) return;

			int cnt = abBuf.length;

			printBuffer(abBuf, cnt);
		}

		private void printBuffer(byte abBuf[], int cnt)
		{
			if (!m_bVerbose) return;

			boolean bChar = true;
			StringBuffer sBuf = new StringBuffer("                ");
			int c = 0;
			log("; 00000000: ");

			for (int i = 0; i < cnt; i++)
			{
				if ((i % 16) == 0)
				{
					if (i != 0)
					{
						log("[" + sBuf + "]");
						bChar = true;
					}

					if (i != 0)
					{
						log("; ");
						hexPrint(i, 8);
						log(": ");

						for (c = 0; c < 16; c++)
						{
							sBuf.setCharAt(c, ' ');
						}
					}
				}

				hexPrint(abBuf[i], 2);
				log(" ");

				if ((abBuf[i] >= 0x20) && (abBuf[i] <= 0x7F))
				{
					sBuf.setCharAt(i % 16, (char)abBuf[i]);
				}
				else
				{
					sBuf.setCharAt(i % 16, '.');
				}

				bChar = true;
			}

			if (((cnt % 16) != 0) || (cnt == 0))
			{
				for (c = 0; c < (16 - cnt % 16); c++)
				{
					log("   ");
				}
			}

			log("[" + sBuf + "]");
		}

		private void hexPrint(int ch, int cntByte)
		{
			if (!m_bVerbose) return;

			int chTemp;
			String sHex = new String("0123456789ABCDEF");

			for (int i = cntByte - 1; i >= 0; i--)
			{
				chTemp = ((ch >> (i*4)) & 0xF);
				log(sHex.charAt(chTemp));
			}
		}

  /* for testing */
  static public void main (final String args[])
  {
    String sOrigText = "The Lazy Brown Fox";
    String sKey = "Longerthaneight";
    String sClearText = "notset";
    String sEncText = "notset";

    /*********  Test 1 *********/
    try
    {
      SymmetricCrypt enc = new SymmetricCrypt(sKey);
      SymmetricCrypt dec = new SymmetricCrypt("11"+sKey); 

      sEncText = enc.encrypt(sOrigText);
      enc.clear(); enc = null;

      sClearText = dec.decrypt(sEncText);
      dec.clear(); dec = null;


      System.out.print("Start of test 1\n");
      System.out.print("\tKey:     \t" + sKey + "\n");
      System.out.print("\tClear:   \t" + sOrigText + "\n");
      System.out.print("\tCoded:   \t" + sEncText + "\n");
      System.out.print("\tDecoded: \t" + sClearText + "\n");
      System.out.print("End of test 1\n");
    }
    catch(Exception e) 
    {
      System.out.print("Caught Exception: " + e.getMessage());
    }


    /*********  Test 2 *********/
    try
    {
      SymmetricCrypt enc = new SymmetricCrypt(sKey);
      SymmetricCrypt dec = new SymmetricCrypt(sKey); 

      sEncText = sOrigText;  //not encoded!!!
      enc.clear(); enc = null;

      sClearText = dec.decrypt(sEncText);
      dec.clear(); dec = null;


      System.out.print("Start of test (coded value in clear text)2\n");
      System.out.print("\tKey:     \t" + sKey + "\n");
      System.out.print("\tClear:   \t" + sOrigText + "\n");
      System.out.print("\tCoded:   \t" + sEncText + "\n");
      System.out.print("\tDecoded: \t" + sClearText + "\n");
      System.out.print("End of test 2\n");
    }
    catch(Exception e) 
    {
      System.out.print("Caught Exception: " + e.getMessage());
    }


  } // end of the test main

} // end of class
