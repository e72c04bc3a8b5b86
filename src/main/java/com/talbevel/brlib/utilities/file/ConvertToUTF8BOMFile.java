/*
 * Rewrites the file named by $SRC_UTF8_FILENAME$ so that it starts with exactly one UTF-8 byte
 * order mark. install reads the whole file as UTF-8 into one string and drops any leading BOM. It
 * then deletes the file, and writeStringDataToUTF8BOMFile recreates it with a BOM followed by the
 * text. If reading fails, including when the file is missing, install returns before the delete
 * and leaves the file untouched.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class ConvertToUTF8BOMFile extends CustomCodeAction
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

   	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ConvertToUTF8BOMFile.install()");
      String cc_Src_UTF8_FileName = handler.substitute("$SRC_UTF8_FILENAME$");

      File UTF8SrcFile = new File(cc_Src_UTF8_FileName);
      String UTF8SrcFileData = null;

	  try (FileInputStream isr = new FileInputStream(UTF8SrcFile)) {
    	  BufferedReader in = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
          String inputLine;
          StringBuilder response = new StringBuilder();
          while ((inputLine = in.readLine()) != null) {
              // readLine drops each line terminator and a '\n' is appended in its place. As a
              // result, CRLF endings become LF and the text always ends with a newline: "a\r\nb"
              // becomes "a\nb\n".
              response.append(inputLine).append('\n');
          }

          // Removing a BOM that is already there keeps the file from getting a second one when the
          // BOM is written again below.
          if (response.length() > 0 && response.charAt(0) == '\ufeff')
              response.deleteCharAt(0);
          UTF8SrcFileData = response.toString();

      } catch (IOException e) {
	      e.printStackTrace();
	      return;
      }

      if(UTF8SrcFile.exists())
         UTF8SrcFile.delete();

      writeStringDataToUTF8BOMFile(UTF8SrcFileData, new File(cc_Src_UTF8_FileName));

   }

   public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException { }

   private void writeStringDataToUTF8BOMFile(String outData, File src){

	  Writer out = null;

      try
      {
		 out = new OutputStreamWriter(new FileOutputStream(src), "UTF-8");
		 out.write("\ufeff"); //this writes the utf-8 BOM header to the target file first
         out.write(outData);
         out.flush();
         out.close();
      }
      catch (IOException e)
      {
         Object arguments[] = {
            src.toString()
         };
         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7014", "Unable to write to file {0}.",arguments);
         e.printStackTrace();
      }
      finally
      {
         if (out != null) {
            // Closing an OutputStreamWriter that is already closed has no effect, so this close
            // only matters when write or flush threw before the close in the try block.
            try { out.close(); } catch (IOException e) { e.printStackTrace(); }
         }
      }
   } //end of method writeStringDataToUTF8BOMFile()

}
