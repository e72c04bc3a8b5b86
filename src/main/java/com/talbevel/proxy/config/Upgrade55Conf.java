/*
 * Copies an older server conf file to the path of the new conf file during install, filtering
 * lines as it goes. install resolves both paths from installer variables and reads the old file
 * line by line. It drops a fixed set of worker settings, skips the ServiceDispatcher and WebAgent
 * blocks and clears the cacert values. It also inserts placeholder tokens that later steps can
 * fill in. Failures are not rethrown: they are logged with a message code and the target path, and
 * the reader is closed in the finally block.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Carries 5.5 config file options over into the new server conf file.
 */
public class Upgrade55Conf extends CustomCodeAction {

    @Override
    public void install(InstallerProxy ip) throws InstallException {

        // Both paths come from installer variables resolved through the installer proxy.
        String conf55File = ip.substitute("$CC_55_SERVER_CONF$");
        String confADProxyFile = ip.substitute("$CC_SPS_SERVER_CONF$");
        BufferedReader in = null;
        try {
            // Copy the 5.5 conf file, dropping obsolete worker settings and the
            // ServiceDispatcher and WebAgent blocks, which are replaced by placeholders

            String lineSeparator = System.getProperty("line.separator");
            in = new BufferedReader(new FileReader(conf55File));

            String s = "";
            StringBuffer buffer = new StringBuffer();
            boolean firstline = true;
            // Set to false by a line starting with <ServiceDispatcher>, so that line and every
            // line after it is skipped until a line ending with </ServiceDispatcher> sets it back.
            boolean outsideOfXML = true;
            boolean outsideOfWebAgent = true;

            while ((s = in.readLine()) != null) {
                boolean copyLine = true;
                if (s.trim().startsWith("worker.ajp13.type"))
                   copyLine = false;
                if (s.trim().startsWith("worker.ajp13.cachesize"))
                   copyLine = false;
                if (s.trim().startsWith("worker.ajp13.thread_pool="))
                  copyLine = false;
                if (s.trim().startsWith("worker.ajp13.max_threads="))
                   copyLine = false;
                if (s.trim().startsWith("worker.ajp13.max_spare_threads="))
                   copyLine = false;
                if (s.trim().startsWith("worker.ajp13.min_spare_threads="))
                   copyLine = false;
                // Unlike the checks above, which test the start of the trimmed line, this one
                // drops any line that contains worker.ajp12 anywhere.
                if (s.indexOf("worker.ajp12") != -1)
                   copyLine = false;
                if (s.trim().startsWith("<ServiceDispatcher>")) {
                   outsideOfXML = false;
                }
                // The closing line is blanked and the flag is reset before the copy check, so an
                // empty line stands where the whole block was.
                if (s.trim().endsWith("</ServiceDispatcher>")) {
                   s = "";
                   outsideOfXML = true;
                }
                if (s.trim().startsWith("<WebAgent>")) {
                  outsideOfWebAgent = false;
                }
                // The placeholder block is appended first. Because the line is then blanked and
                // the flag reset, an empty line follows the placeholder.
                if (s.trim().startsWith("</WebAgent>")) {
                   s = "";
                   outsideOfWebAgent = true;
                   buffer.append("<WebAgent>"+ lineSeparator + "$AGENT_CONF_LINE$" + lineSeparator +"</WebAgent>");
                   buffer.append(lineSeparator);
                }
                // Keeps the key but drops its value, so cacertpath=/x/y becomes cacertpath=.
                if (s.trim().startsWith("cacertpath="))
                   s = "cacertpath=";
                if (s.trim().startsWith("cacertfilename="))
                   s = "cacertfilename=";
                if ((copyLine == true) && (outsideOfXML == true) &&  (outsideOfWebAgent == true)){
                buffer.append(s);
                buffer.append(lineSeparator);
                }

                // This runs after the line is copied, so the output gets the </SessionStore> line,
                // then a blank line, then the token on its own line.
                if (s.trim().startsWith("</SessionStore>")) {
                buffer.append(lineSeparator);
                buffer.append("$SERVICE_DISPATCH_TEXT$");
                buffer.append(lineSeparator);
                }
            }

            String finalstring;
            finalstring = buffer.toString();
            String regexp = "<ServiceDispatcher>*</ServiceDispatcher>";
            String replacement = "";
            finalstring.replaceAll(regexp, replacement);

            // FileWriter replaces any existing content at the target path.
            FileWriter newOutput = new FileWriter(confADProxyFile);
            System.out.println("Writing to file " + confADProxyFile);
            newOutput.write(finalstring.toString());
            newOutput.flush();
            newOutput.close();

        } catch (Exception e) {
            System.out.println("Exception from Upgrade55Conf.install():  " + e);
            InstallExceptionHandler iex = new InstallExceptionHandler();
            Object[] obj =  new Object[1];
            obj[0] = confADProxyFile;
            iex.logMessage("7029", "Upgrade55Conf Unable to update file " + confADProxyFile + ".", obj);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
       //nothing to do here
    }

    @Override
    public String getInstallStatusMessage() {
        // No status text is shown while this action runs.
        return "";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "";
    }
}
