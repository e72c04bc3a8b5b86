/*
 * Rewrites the file named by $UTF8_FILENAME$ in place. install loads its lines through
 * FileUtils.loadFileIntoArrayList, deletes the file, and then writes the lines back through
 * writeArrayListToANSIFile using the JVM's default character encoding. Uninstall does nothing, and
 * both status messages are null.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

public class ConvertToANSIFile extends CustomCodeAction
{

	public String getInstallStatusMessage()
	{
		return null;
	}

	public String getUninstallStatusMessage()
	{
		return null;
	}

   public void install(InstallerProxy handler) throws InstallException
   {

   	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ConvertToANSIFile.install()");
      String sUTF8FileName = handler.substitute("$UTF8_FILENAME$");

      File UTF8File = new File(sUTF8FileName);
      // The content is read into memory before the delete below because the same path is reused as
      // the output file.
      ArrayList UTF8FileData = FileUtils.loadFileIntoArrayList (UTF8File);

      if(UTF8File.exists())
         UTF8File.delete();

      writeArrayListToANSIFile(UTF8FileData, new File(sUTF8FileName));

   }

   public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
   {
   }

   /**
    * Each element is written with toString and println, so every line ends with the platform line
    * separator, and a null or empty list produces an empty file. If the stream cannot be opened,
    * message id 7014 is logged and nothing is written.
    */
   private void writeArrayListToANSIFile(ArrayList outData, File src) {

      PrintWriter out = null;

      try
      {
         FileOutputStream fos = new FileOutputStream(src);
         // No charset is given to OutputStreamWriter, so the JVM default charset decides the
         // output encoding.
         out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos)));
      }
      catch (IOException e)
      {
         Object arguments[] = {
            src.toString()
         };
         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7014", "Unable to write to file {0}.",arguments);
         e.printStackTrace();
         return;
      }

      if(outData != null && !outData.isEmpty())
      {
         for(int i=0; i<outData.size(); i++)
         {
            out.println(outData.get(i).toString());
         }
      }

      out.flush();
      out.close();

   } //end of method writeArrayListToANSIFile()

}
