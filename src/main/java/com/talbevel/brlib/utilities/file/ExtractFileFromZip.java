/*
 * Custom code action that, at install time, copies one entry named by $CC_SOURCE_FILE$ out of the
 * zip archive $CC_ZIP_FILE$ into the file $CC_DEST_FILE$; uninstall does nothing. The entry is
 * streamed through a 1 KB buffer into a FileOutputStream, which creates or overwrites the
 * destination. On any failure the three resources are closed quietly, and a message naming the
 * entry, the destination and the archive is logged instead of thrown.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ExtractFileFromZip class.
 * This IA custom code action extracts a file from a zip .
 * It should be used in the install mode and not the uninstall mode.
 */

public class ExtractFileFromZip extends CustomCodeAction
{
    // ******************************************************************
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ExtractFileFromZip.install()");
        String zipEntry = ip.substitute("$CC_SOURCE_FILE$");
        String outFile  = ip.substitute("$CC_DEST_FILE$");
        String zipFile  = ip.substitute("$CC_ZIP_FILE$");
        InputStream is = null;
        FileOutputStream fos = null;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            zip.entries();
            // The entry name must match the path stored in the archive exactly, for example
            // "conf/app.xml"; a name that is not present gives a null entry, and the next call
            // then fails into the catch block.
            ZipEntry entry = zip.getEntry(zipEntry);
            is = zip.getInputStream(entry);
            fos = new FileOutputStream(outFile);
            int byteIn;
            byte[] buf = new byte[1024];
            // read returns how many bytes it placed in buf, at most 1024, so only that many are
            // written; a final partial chunk of 300 bytes writes 300, and -1 marks the end of the
            // entry.
            while ((byteIn = is.read(buf)) != -1) {
                fos.write(buf, 0, byteIn);
            }

            // On success the streams are closed here in the order output, input, archive; the
            // catch block closes them quietly because any of them may still be open, or null, when
            // an exception occurs.
            fos.flush();
            fos.close();
            is.close();
            zip.close();
        }
        catch (Exception exc) {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(zip);

            // The same three values go both into the formatted text and into the argument array
            // passed to the logger.
            Object[] brlibFileExtractFileFromZipErrorPMObj = {zipEntry, outFile, zipFile};
            String brlibFileExtractFileFromZipError = "Unable to extract file " + brlibFileExtractFileFromZipErrorPMObj[0] 
                    + " to " + brlibFileExtractFileFromZipErrorPMObj[1] 
                    + " from zip file " + brlibFileExtractFileFromZipErrorPMObj[2] + ".";
            
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7030", brlibFileExtractFileFromZipError, 
                    brlibFileExtractFileFromZipErrorPMObj);
 
        }
    }
    
    // ******************************************************************
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
        
    }
    
    // ******************************************************************
    @Override
    public String getInstallStatusMessage() {
        return("");
    }
    
    // ******************************************************************
    @Override
    public String getUninstallStatusMessage() {
        return("");
    }
}
