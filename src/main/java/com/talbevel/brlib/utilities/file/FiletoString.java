/*
 * Custom code action that, at install time, reads the file named by $CC_INPUT_FILE$ as UTF-8 and
 * stores its whole text in the installer variable $FILE_TO_STRING$. Lines are rejoined with the
 * platform line separator, so each line, including the last, is followed by one separator. Any
 * line starting with five '=' characters is replaced by a fixed rule of '=' characters. A read
 * failure is logged with the file path, and the variable is not set by that run.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * FiletoString class.
 * This IA custom code action converts the contents of a file to a IA level string
 */

public class FiletoString extends CustomCodeAction {

    // ******************************************************************
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("FiletoString.install()");
        System.out.println("FiletoString.install()");
        
        String inputFile = ip.substitute("$CC_INPUT_FILE$");
        String tempString = "";
        StringBuffer stbBuffer = new StringBuffer();
        BufferedReader brdrReader = null;
        String strToAdd = "";
        String strLineSep = System.getProperty("line.separator");
        try {
            // The UTF-8 decoding is fixed here rather than taken from the platform default, so the
            // same file gives the same text on every system.
            brdrReader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), "UTF8"));
            // readLine strips each line terminator, whether LF, CR or CRLF, which is why the
            // separator is appended afterwards; a file "a\r\nb" read on Unix becomes "a\nb\n".
            while ((tempString = brdrReader.readLine()) != null) {
                if (tempString.startsWith("=====")) {
                    tempString.replaceAll("=====", "");
                    // The whole line is overwritten, so any text after the leading '=====' is
                    // dropped.
                    tempString = "===================================================";
                }
                stbBuffer.append(tempString);
                stbBuffer.append(strLineSep);
            }

            String fileInString;
            fileInString = stbBuffer.toString();
            // The variable is set only after the whole file has been read, so a failure partway
            // through leaves it untouched.
            ip.setVariable("$FILE_TO_STRING$", fileInString);
            brdrReader.close();
        } catch (IOException exception) {

            Object[] brlibFileUnableToReadPMObj = {inputFile};

           InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7011", "Unable to read from file {0}.", brlibFileUnableToReadPMObj);

        } finally {
            // The reader is null here if opening the file failed; otherwise it is closed again and
            // any close error is ignored.
            if (brdrReader != null) {
                try {
                    brdrReader.close();
                } catch (IOException closeException) {
                    // nothing more can be done here
                }
            }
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
