/*
 * Configures an IIS web server for a web agent, and removes that configuration again, following
 * one of two paths chosen by server version. Below 7.0 it works through WebServerInterface calls
 * that create a filter, script mappings and virtual directories. For 7.0, 7.5 and 8.0 it edits
 * applicationHost.config and the site's web.config as plain text lines, and switches
 * authentication sections by running appcmd. doConfiguration always runs doUnconfiguration first,
 * then adds entries, creates config files, sets a registry value and stores server data that a
 * later unconfiguration relies on. Text edits go through checkToken, which reloads the file on
 * every call, and insertStrings with insertStringsAtLoc, which rewrite the whole file. The static
 * sPath and the locationPath field carry the IIS folder and the site folder between these steps.
 */
package com.talbevel.webagent.config;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Configure a Microsoft IIS web server.
 */
public class ConfigureIIS {
    /**
     * IIS install folder, read from the W3SVC InstallPath registry value and passed through
     * IISWebServer.replaceEnvVaribles. It is static, so every instance shares it. doConfiguration
     * sets it only for 7.0, 7.5 and 8.0, and later passes it to changeAuthPermissions as the
     * folder that holds appcmd. For other versions it keeps the value an earlier call left, which
     * starts as empty.
     */
    private static String sPath = "";
    /**
     * Physical folder of the site whose web.config gets the handler mapping, found by
     * IISWebServer.getSiteLocation from the IIS folder. doConfiguration and doUnconfiguration each
     * set it before they read it.
     */
    public String locationPath = "";
    // name of data file to save configuration data in for later unconfiguration
    public static final String FILENAME = "metabase.txt";

    /**
     * Do the configuration.
     *
     * @param wsi web server interface for web server to configure
     */
    public void doConfiguration(WebServerInterface wsi) {
        System.out.println("ConfigureIIS.doConfiguration()");
        // Stays null unless the version is exactly 7.0, 7.5 or 8.0, and only the matching branch
        // further down reads it.
        String configFilePath = null;

        // The versions are compared as exact strings. A server reporting "8.5" skips this block,
        // and because it compares as not below 7.0 it also skips both version branches below, so
        // only the common tail runs for it.
        if (wsi.getServerVersion().equals("7.0") || wsi.getServerVersion().equals("7.5") || wsi.getServerVersion().equals("8.0")) {
            String regKey="SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";
            // A missing key is only logged; the method still goes on to read InstallPath from it.
            if(!RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, regKey)) {
                System.out.println("There is some problem with: "+ regKey);
            }  else {
                System.out.println("Reg checks passed: "+ regKey);
            }
            // A null result is only logged below, and the expansion and path building then run on
            // whatever getKeyString returned.
            sPath = RegistryUtil.getKeyString(Registry.HKEY_LOCAL_MACHINE, regKey, "InstallPath");

            if(sPath!=null) {
                System.out.println("Reg checks passed: "+ regKey+ " key string "+ "InstallPath");
            }  else {
                System.out.println("There is some problem with: "+ regKey+ " key string "+ "InstallPath");
            }

            sPath = IISWebServer.replaceEnvVaribles(sPath);
            // For a folder F the result is F\config\applicationHost.config, the file that every
            // later 7.x edit in this method works on.
            configFilePath = sPath + File.separator + "config" + File.separator + "applicationHost.config";


            // Runs before any edits in this call, so it reports the module lines that are absent
            // from the file as the server has it. The lines that checkCGI_IsapiFilter adds come
            // later, after unconfiguration.
            checkASPNET_CGI_IsapiFilter(configFilePath);

            // Derived from the same IIS folder; the web.config edits below are made in this
            // folder.
            locationPath = IISWebServer.getSiteLocation(sPath);



        }

        // does unconfiguration first so we don't get prior editions or other messes in the file
        System.out.println("***** Do unconfiguration of previous configured web server.");
        // Besides config lines, this also removes the saved server data, the registry key and the
        // config files. The tail of this method creates all three again, so this call has to come
        // before them.
        doUnconfiguration(wsi);

        // Extra entries saved with the server data by ConfiguredData.storeWebServer. Only the
        // virtual directory entry is added, just before saving.
        ArrayList used = new ArrayList();

        // Agent install folder from the installer variable; every DLL path and physical path below
        // is built from it. doUnconfiguration for 7.x rebuilds the same lines from the registry
        // Location value instead, so its removals match only when both give the same folder text.
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");

        String filterPath = "";

        boolean needWildCard = false;

        // change based on version
        if (WebServer.compareVersion(wsi.getServerVersion(), "6.0") < 0) {
            // Example: "5.1" compares below "6.0" and gets ISAPIWebAgent.dll with five extension
            // mappings. "6.0" and later get ISAPI6WebAgent.dll, and needWildCard makes the mapping
            // a single "*".
            filterPath = installPath + File.separator + "bin" + File.separator
                    + "ISAPIWebAgent.dll";
        } else {
            filterPath = installPath + File.separator + "bin" + File.separator
                    + "ISAPI6WebAgent.dll";

            needWildCard = true;
        }

        // Only servers below 7.0 are set up through WebServerInterface calls; 7.0, 7.5 and 8.0
        // have their XML files edited in the next branch.
        if (WebServer.compareVersion(wsi.getServerVersion(), "7.0") < 0) {
            // create the web agent filter
            wsi.createFilter("SiteMinder Web Agent", filterPath);
            System.out.println("SiteMinder Web Agent filter created.");

            // With the wildcard, one "*" mapping sends every request through the filter DLL.
            // Otherwise the five listed extensions are mapped, and doUnconfiguration removes the
            // same five.
            if (needWildCard) {
                System.out.println("Creating mime types for " + wsi.getServerVersion());
                wsi.createMimeType("*", filterPath, false);
            } else {
                System.out.println("Creating mime types for " + wsi.getServerVersion());
                // create mime types (just needed for v5 and previous)
                wsi.createMimeType(".fcc", filterPath, false);
                wsi.createMimeType(".scc", filterPath, false);
                wsi.createMimeType(".sfcc", filterPath, false);
                wsi.createMimeType(".ccc", filterPath, false);
                wsi.createMimeType(".ntc", filterPath, false);
            }

            // create the web agent virtual directory
            wsi.createVirtualDirectory(
                    "siteminderagent",
                    installPath + "\\" + "samples",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // create virtual directory used for turnkey password services
            wsi.createVirtualDirectory(
                    "siteminderagent/pw",
                    installPath + "\\" + "pw",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // create virtual directory used for turnkey password services pwcgi
            wsi.createVirtualDirectory(
                    "siteminderagent/pwcgi",
                    installPath + "\\" + "pw",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // create virtual directory used for turnkey password services
            wsi.createVirtualDirectory(
                    "siteminderagent/jpw",
                    installPath + "\\" + "jpw",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // Maps the redirectjsp path under the agent's virtual directory to
            // affwebservices\redirectjsp in the install folder, with the same access constant as
            // the other directories.
            wsi.createVirtualDirectory(
                    "siteminderagent/redirectjsp",
                    installPath + "\\" + "affwebservices"+"\\"+"redirectjsp",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // create virtual directory used for sample agent that requires certificates
            wsi.createVirtualDirectory(
                    "siteminderagent/cert",
                    installPath + "\\" + "samples",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // create virtual directory used for sample agent that does not allow certificates
            wsi.createVirtualDirectory(
                    "siteminderagent/nocert",
                    installPath + "\\" + "samples",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // create virtual directory used for sample agent that allows optional certificates
            wsi.createVirtualDirectory(
                    "siteminderagent/certoptional",
                    installPath + "\\" + "samples",
                    IISWebServer.SM_ACCESS_READ_EXECUTE);

            // create virtual directory that uses NTLM
            wsi.createNTLMVirtualDirectory(
                    "siteminderagent/ntlm", // contents uses NTLM
                    installPath + "\\" + "samples");

        }
        else if(wsi.getServerVersion().equals("7.0") || wsi.getServerVersion().equals("7.5") || wsi.getServerVersion().equals("8.0")) {


            // Uses the registry IIS folder as the place to run appcmd from. With true, it turns
            // anonymous authentication off and Windows authentication on only when the listed
            // windowsAuthentication section shows providers.
            changeAuthPermissions(sPath, true);
            File configfile = new File(configFilePath);


            // Adds the module and handler registrations that are missing. Every check reloads the
            // file, so each insertion is already visible to the next check.
            checkCGI_IsapiFilter(configfile);

            String refTok = "<isapiCgiRestriction";
            // doUnconfiguration builds this exact text to remove it, so both places must keep the
            // same attribute order, spacing and folder layout.
            String setEntry1 = "<add path="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" "+"allowed="+"\""+"true"+"\""+" "+"description="+"\""+"Webagent"+"\""+" />";
            int tokenIndex = checkToken(refTok, configfile);

            // The restriction entry is added only when an isapiCgiRestriction element already
            // exists. If the element is absent, nothing is written here and nothing is reported.
            if (tokenIndex!=-1) {
                int tokenIndexSetEntry = checkToken(setEntry1, configfile);
                if (tokenIndexSetEntry == -1) {
                    ArrayList arraylst = new ArrayList();
                    arraylst.add(setEntry1);
                    String refTokEnd = "</isapiCgiRestriction>";
                    // insertStrings places the entry just before the first closing tag that
                    // follows the opening line, so it becomes the last entry in that list.
                    insertStrings(refTok, refTokEnd, arraylst, configfile);

                }
            }
            int tokenIndex_iisFilter = -1;
            ArrayList arraySetEntries = new ArrayList();
            // This string is both the probe for the location block and the start anchor that
            // insertStrings searches from for refTok_End.
            String refTok_Start = "<location path=\"Default Web Site\">";
            String refTok_End = null;
            // Three cases for the filter. With no Default Web Site location, the whole location
            // block goes before </configuration>. With the location but no <isapiFilters> within
            // that location, a filters block goes before the next </system.webServer>. With filters
            // but not this filter, the filter line goes before </isapiFilters>. If the filter line
            // is already there, the list stays empty and nothing is written.
            int tokenIndex_RefTok = checkToken(refTok_Start, configfile);
            if (tokenIndex_RefTok == -1) {
                arraySetEntries.add("<location path=\"Default Web Site\">");
                arraySetEntries.add("<system.webServer>");
                arraySetEntries.add("<isapiFilters>");
                arraySetEntries.add("<filter name=\"SiteMinder Agent\" path=\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\" />");
                arraySetEntries.add("</isapiFilters>");
                arraySetEntries.add("</system.webServer>");
                arraySetEntries.add("</location>");
                refTok_End = "</configuration>";
            } else {
                // Both lookups start at the location line, so filters blocks and closing tags that
                // come earlier in the file are ignored.
                tokenIndex_iisFilter = checkToken("<isapiFilters>", configfile,tokenIndex_RefTok);
                int tokenIndex_LocEnd = checkToken("</location>", configfile, tokenIndex_RefTok);
                // Example: the location is at index 400, its </location> at 420, and the first
                // <isapiFilters> after 400 is at 500. That block belongs to a later element, so it
                // counts as absent and a new one is added.
                if (tokenIndex_LocEnd != -1 && tokenIndex_iisFilter > tokenIndex_LocEnd) {
                    tokenIndex_iisFilter = -1;
                }
                if (tokenIndex_iisFilter == -1) {
                    arraySetEntries.add("<isapiFilters>");
                    arraySetEntries.add("<filter name=\"SiteMinder Agent\" path=\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\" />");
                    arraySetEntries.add("</isapiFilters>");
                    // insertStrings then searches from the location line for the first
                    // </system.webServer> and puts the three-line filters block just before it.
                    refTok_End = "</system.webServer>";
                } else {
                    String setEntry_iisFilter = "<filter name=\"SiteMinder Agent\" path=\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\" />";
                    // The search for the filter line starts at the filters block that was found,
                    // so a copy inside some other location does not count.
                    tokenIndex_iisFilter = checkToken(setEntry_iisFilter, configfile,tokenIndex_iisFilter);
                    if (tokenIndex_iisFilter == -1) {
                        arraySetEntries.add(setEntry_iisFilter);
                        refTok_End = "</isapiFilters>";
                    }
                }
            }
            // When the location is missing, insertStrings gets -1 for the start anchor, and adding
            // one starts the end search at index 0. The block then goes just before the file's
            // first </configuration>.
            if (!arraySetEntries.isEmpty()) {
                insertStrings(refTok_Start, refTok_End,arraySetEntries, configfile);
            }
            System.out.println("Entries related to isapiCgiRestriction and isapiFilters are added in applicationHost.config file");
            ArrayList webConf_Entries = new ArrayList();
            File fileloc = new File(locationPath, "web.config");
            // Existing web.config handling depends on what the file holds: no system.webServer,
            // system.webServer without handlers, or handlers already present. A missing file is
            // created with the whole document in the else branch.
            if(fileloc.exists()) {
                String refTok_Handlers_Start = "<system.webServer>";
                String refTok_Handlers_End = null;
                int tokenIndex_Handler = checkToken(refTok_Handlers_Start, fileloc);
                if (tokenIndex_Handler == -1) {
                    String refTok_ConfStart = "<configuration>";
                    // refTok_End is reused here; the anchors make the new system.webServer block
                    // go just before the first </configuration> after <configuration>.
                    refTok_End = "</configuration>";
                    webConf_Entries.add("<system.webServer>");
                    webConf_Entries.add("<handlers accessPolicy="+"\""+"Read, Execute, Script"+"\""+">");
                    webConf_Entries.add("<add name="+"\""+"handler-wa"+"\""+" path="+"\""+"*"+"\""+" verb="+"\""+"*"+"\""+" modules="+"\""+"IsapiModule"+"\""+" scriptProcessor="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" resourceType="+"\""+"Unspecified"+"\""+" requireAccess="+"\""+"None"+"\""+" />");
                    webConf_Entries.add("</handlers>");
                    webConf_Entries.add("</system.webServer>");
                    insertStrings(refTok_ConfStart, refTok_End, webConf_Entries, fileloc);


                } else {
                    // This search covers the whole file, not only the part after the
                    // system.webServer line.
                    int tokenIndex_Handlers = checkToken("<handlers", fileloc);
                    if(tokenIndex_Handlers == -1) {
                        refTok_Handlers_End = "</system.webServer>";
                        webConf_Entries.add("<handlers accessPolicy="+"\""+"Read, Execute, Script"+"\""+">");
                        webConf_Entries.add("<add name="+"\""+"handler-wa"+"\""+" path="+"\""+"*"+"\""+" verb="+"\""+"*"+"\""+" modules="+"\""+"IsapiModule"+"\""+" scriptProcessor="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" resourceType="+"\""+"Unspecified"+"\""+" requireAccess="+"\""+"None"+"\""+" />");
                        webConf_Entries.add("</handlers>");
                        insertStrings(refTok_Handlers_Start, refTok_Handlers_End, webConf_Entries, fileloc);
                    }
                    else {
                        // When handlers already exist, the handler-wa line is added before the
                        // first </handlers> after the opening line without checking for a copy.
                        // The earlier doUnconfiguration call removes a copy built from the same
                        // install folder.
                        refTok_Handlers_End = "</handlers>";
                        webConf_Entries.add("<add name="+"\""+"handler-wa"+"\""+" path="+"\""+"*"+"\""+" verb="+"\""+"*"+"\""+" modules="+"\""+"IsapiModule"+"\""+" scriptProcessor="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" resourceType="+"\""+"Unspecified"+"\""+" requireAccess="+"\""+"None"+"\""+" />");
                        insertStrings("<handlers", refTok_Handlers_End, webConf_Entries, fileloc);
                    }
                }
            } else {
                try {
                    // The document is written into the new file with its XML header, root and
                    // handler block. An IOException, for example from createNewFile when the
                    // folder does not exist, is reported with code 3006 and the method goes on to
                    // the virtual directories.
                    new File(locationPath, "web.config").createNewFile();
                    File createdFile = new File(locationPath, "web.config");
                    webConf_Entries.add("<?xml version="+"\""+"1.0"+"\""+" encoding="+"\""+"UTF-8"+"\""+"?>");
                    webConf_Entries.add("<configuration>");
                    webConf_Entries.add("<system.webServer>");
                    webConf_Entries.add("<handlers accessPolicy="+"\""+"Read, Execute, Script"+"\""+">");
                    webConf_Entries.add("<add name="+"\""+"handler-wa"+"\""+" path="+"\""+"*"+"\""+" verb="+"\""+"*"+"\""+" modules="+"\""+"IsapiModule"+"\""+" scriptProcessor="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" resourceType="+"\""+"Unspecified"+"\""+" requireAccess="+"\""+"None"+"\""+" />");
                    webConf_Entries.add("</handlers>");
                    webConf_Entries.add("</system.webServer>");
                    webConf_Entries.add("</configuration>");
                    FileUtils.writeArrayListToFile(webConf_Entries, createdFile);
                } catch(IOException e) {
                    e.printStackTrace();
                    InstallExceptionHandler exceptionHandler = new InstallExceptionHandler();
                    String fileName = locationPath + File.separator + "web.config";
                    Object[] args = { fileName };
                    String msg = "Unable to create new file: {0}.";
                    System.out.println("Unable to create new file " + fileName);
                    exceptionHandler.displayAndLogMessage(
                            "3006"  , msg, args);
                }

            }
            System.out.println("Entries related to handler mapping are added in web.config file");

            ArrayList arrayListEntry = new ArrayList();
            // These nine lines must match the ones doUnconfiguration builds. Each one is searched
            // for across the whole applicationHost.config, not only inside the Default Web Site
            // element.
            String virtual_Dir_AgentApp = "<virtualDirectory path="+"\""+"/siteminderagent"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_pw = "<virtualDirectory path="+"\""+"/siteminderagent/pw"+"\""+" physicalPath="+"\""+installPath+File.separator+"pw"+"\""+" />";
            String virtual_Dir_AgentApp_pwcgi = "<virtualDirectory path="+"\""+"/siteminderagent/pwcgi"+"\""+" physicalPath="+"\""+installPath+File.separator+"pw"+"\""+" />";
            String virtual_Dir_AgentApp_jpw = "<virtualDirectory path="+"\""+"/siteminderagent/jpw"+"\""+" physicalPath="+"\""+installPath+File.separator+"jpw"+"\""+" />";
            String virtual_Dir_AgentApp_redirect = "<virtualDirectory path="+"\""+"/siteminderagent/redirectjsp"+"\""+" physicalPath="+"\""+installPath+File.separator+"affwebservices"+"\\"+"redirectjsp"+"\""+" />";
            String virtual_Dir_AgentApp_cert = "<virtualDirectory path="+"\""+"/siteminderagent/cert"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_nocert = "<virtualDirectory path="+"\""+"/siteminderagent/nocert"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_certoptional = "<virtualDirectory path="+"\""+"/siteminderagent/certoptional"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_ntlm = "<virtualDirectory path="+"\""+"/siteminderagent/ntlm"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            int tokenIndex_AgentApp = -1;
            int tokenIndex_AgentApp_pw = -1;
            int tokenIndex_AgentApp_pwcgi = -1;
            int tokenIndex_AgentApp_jpw = -1;
            int tokenIndex_AgentApp_redirect = -1;
            int tokenIndex_AgentApp_cert = -1;
            int tokenIndex_AgentApp_nocert = -1;
            int tokenIndex_AgentApp_certoptional = -1;
            int tokenIndex_AgentApp_ntlm = -1;
            // Each missing line is collected in order, so a single insertion adds all of them
            // together.
            tokenIndex_AgentApp = checkToken(virtual_Dir_AgentApp, configfile);
            if (tokenIndex_AgentApp == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp);
            }
            tokenIndex_AgentApp_pw = checkToken(virtual_Dir_AgentApp_pw, configfile);
            if (tokenIndex_AgentApp_pw == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_pw);
            }
            tokenIndex_AgentApp_pwcgi = checkToken(virtual_Dir_AgentApp_pwcgi, configfile);
            if (tokenIndex_AgentApp_pwcgi == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_pwcgi);
            }
            tokenIndex_AgentApp_jpw = checkToken(virtual_Dir_AgentApp_jpw, configfile);
            if (tokenIndex_AgentApp_jpw == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_jpw);
            }
            tokenIndex_AgentApp_redirect = checkToken(virtual_Dir_AgentApp_redirect, configfile);
            if (tokenIndex_AgentApp_redirect == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_redirect);
            }

            tokenIndex_AgentApp_cert = checkToken(virtual_Dir_AgentApp_cert, configfile);
            if (tokenIndex_AgentApp_cert == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_cert);
            }
            tokenIndex_AgentApp_nocert = checkToken(virtual_Dir_AgentApp_nocert, configfile);
            if (tokenIndex_AgentApp_nocert == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_nocert);
            }
            tokenIndex_AgentApp_certoptional = checkToken(virtual_Dir_AgentApp_certoptional, configfile);
            if (tokenIndex_AgentApp_certoptional == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_certoptional);
            }
            tokenIndex_AgentApp_ntlm = checkToken(virtual_Dir_AgentApp_ntlm, configfile);
            if (tokenIndex_AgentApp_ntlm == -1) {
                arrayListEntry.add(virtual_Dir_AgentApp_ntlm);
            }

            // Example: if only the pw and jpw lines are missing, the list is [pw, jpw], and both
            // go just before the first </application> after the site line for Default Web Site
            // with id 1. If that site line is absent, the search starts at index 0.
            if (!arrayListEntry.isEmpty()) {
                insertStrings("<site name="+"\""+"Default Web Site"+"\""+" id="+"\""+"1"+"\"","</application>",arrayListEntry, configfile);
            }
            System.out.println("Entries related to virtualDirectory are added in applicationHost.config file");
        }

        // create the configuration files
        wsi.createConfigFiles();

        // Add registry key to specify location of the configuration file.
        setupRegistry(wsi);

        // Store the webserver's name and version in a file,
        // so we can unconfigure the correct webserver when the time comes.
        try {
            // Stored last, after the config files and the registry value exist. Any exception here
            // is shown as 5460 with the server name and version, but the changes already made stay
            // in place.
            used.add(new String("virtual directory=siteminderagent"));
            System.out.println("Calling ConfiguredData.storeWebServer()");
            ConfiguredData.storeWebServer(wsi, FILENAME, used);
        }
        catch (Exception e) {
            InstallExceptionHandler exceptionHandler = new InstallExceptionHandler();
            Object[] args = { wsi.getServerName(), wsi.getServerVersion() };
            String errMsg = "Unable to write configuration data for unconfiguration.\n" +
                    "The following webserver may not get unconfigured properly:\n" +
                    "  name: {0}\n" +
                    "  version: {1}";
            exceptionHandler.displayAndLogMessage("5460", errMsg, args);
        }

    }

    /**
     * Looks in applicationHost.config for the registration lines of the ASP.NET header, the ISAPI
     * filter and extension modules, and CGI. It builds a comma-separated list of the parts that
     * are missing and shows it as error 5468; if nothing is missing, it shows nothing.
     */
    private static void checkASPNET_CGI_IsapiFilter(String configFilePath) {

        File file = new File(configFilePath);
        StringBuffer err=new StringBuffer();
        String refTok1 = "<add name=\"X-Powered-By\" value=\"ASP.NET\" />";
        // A byte -1 widens to the int -1 in each comparison, which is the value checkToken returns
        // when a line is absent.
        byte flag = -1 ;
        int tokenIndex_Aspnet = checkToken(refTok1, file);
        if (tokenIndex_Aspnet == flag) {
            err.append("ASP.NET");

        }

        String refTok2 = "<add name=\"IsapiFilterModule\" image=\"%windir%\\System32\\inetsrv\\filter.dll\" />";
        int tokenIndex_Fiter= checkToken(refTok2, file);
        if (tokenIndex_Fiter == flag) {
            // A separator is added only when the list already holds a name. Example: ASP.NET is
            // present but the filter.dll and cgi.dll lines are missing, giving "ISAPI Filters,
            // CGI".
            err.append(err.length() > 0 ? ", ISAPI Filters" : "ISAPI Filters");
        }

        String refTok3= "<add name=\"IsapiModule\" image=\"%windir%\\System32\\inetsrv\\isapi.dll\" />";
        int tokenIndex_IsapiModule= checkToken(refTok3, file);
        if (tokenIndex_IsapiModule == flag) {
            err.append(err.length() > 0 ? ", ISAPI Extensions" : "ISAPI Extensions");
        }

        String refTok4= "<add name=\"CgiModule\" image=\"%windir%\\System32\\inetsrv\\cgi.dll\" />";
        int tokenIndex_Cgi= checkToken(refTok4, file);
        if (tokenIndex_Cgi == flag) {
            err.append(err.length() > 0 ? ", CGI" : "CGI");
        } else {
            String refTok5= "<add name=\"FastCgiModule\" image=\"%windir%\\System32\\inetsrv\\iisfcgi.dll\" />";
            int tokenIndex_FastCgi= checkToken(refTok5, file);
            if (tokenIndex_FastCgi == flag) {
                err.append(err.length() > 0 ? ", CGI" : "CGI");
            }

        }
        String getError= err.toString();
        // An empty list means every line was found, so no message is shown.
        if (getError.equals("") || getError == null || getError.length() == 0) {
            ;
        } else {
            InstallExceptionHandler exceptionHandler = new InstallExceptionHandler();
            Object[] args = { getError};
            String errMsg = "Webserver configuration was not successful.\n" + err + " module(s) have not been installed during IIS 7.0 installation." +

                    " CGI and ISAPI Filters modules are required for configuring IIS 7.0 as webserver. Please install these modules and try webserver configuration again.";
            System.out.println(errMsg);
            // The list is passed twice: it is built into the message text directly and is also the
            // only argument in args.
            exceptionHandler.displayErrorMessage("5468", errMsg, args);
        }


    }

    /**
     * Adds each missing registration on its own: four module images before </globalModules>, two
     * handler mappings inside the handlers element whose access policy is "Read, Script", and four
     * lockItem entries before </modules>. Every item gets its own list and insertion, and every
     * checkToken reloads the file, so a later check sees the lines inserted before it.
     */
    private static void checkCGI_IsapiFilter(File configfile) {
        String refTok_G_Start = "<globalModules>";
        String refTok_G_End = "</globalModules>";
        String reftok_cgiG_1 = "<add name="+'"'+"IsapiFilterModule"+'"'+" image="+'"'+"%windir%\\System32\\inetsrv\\filter.dll"+'"'+" />";
        ArrayList arraylst;
        int tokenIndex_RefTok_1 = checkToken(reftok_cgiG_1, configfile);
        if (tokenIndex_RefTok_1 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiG_1);
            insertStrings(refTok_G_Start, refTok_G_End, arraylst, configfile);
        }
        String reftok_cgiG_2 = "<add name="+'"'+"IsapiModule"+'"'+" image="+'"'+"%windir%\\System32\\inetsrv\\isapi.dll"+'"'+" />";
        int tokenIndex_RefTok_2 = checkToken(reftok_cgiG_2, configfile);
        if (tokenIndex_RefTok_2 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiG_2);
            insertStrings(refTok_G_Start, refTok_G_End, arraylst, configfile);
        }
        String reftok_cgiG_3 = "<add name="+'"'+"CgiModule"+'"'+" image="+'"'+"%windir%\\System32\\inetsrv\\cgi.dll"+'"'+" />";
        int tokenIndex_RefTok_3 = checkToken(reftok_cgiG_3, configfile);
        if (tokenIndex_RefTok_3 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiG_3);
            insertStrings(refTok_G_Start, refTok_G_End, arraylst, configfile);
        }
        String reftok_cgiG_4 = "<add name="+'"'+"FastCgiModule"+'"'+" image="+'"'+"%windir%\\System32\\inetsrv\\iisfcgi.dll"+'"'+" />";
        int tokenIndex_RefTok_4 = checkToken(reftok_cgiG_4, configfile);
        if (tokenIndex_RefTok_4 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiG_4);
            insertStrings(refTok_G_Start, refTok_G_End, arraylst, configfile);
        }
        // The handler anchor includes this exact access policy, so the mappings go before the
        // first </handlers> after an element opened this way.
        String refTok_H_Start = "<handlers accessPolicy="+'"'+"Read, Script"+'"'+">";
        String refTok_H_End = "</handlers>";
        String reftok_cgiH_1 = "<add name="+'"'+"CGI-exe"+'"'+" path="+'"'+"*.exe"+'"'+" verb="+'"'+"*"+'"'+" modules="+'"'+"CgiModule"+'"'+" resourceType="+'"'+"File"+'"'+" requireAccess="+'"'+"Execute"+'"'+" allowPathInfo="+'"'+"true"+'"'+" />";
        int tokenIndex_RefTok_H_1 = checkToken(reftok_cgiH_1, configfile);
        if (tokenIndex_RefTok_H_1 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiH_1);
            insertStrings(refTok_H_Start, refTok_H_End, arraylst, configfile);
        }
        String reftok_cgiH_2 = "<add name="+'"'+"ISAPI-dll"+'"'+" path="+'"'+"*.dll"+'"'+" verb="+'"'+"*"+'"'+" modules="+'"'+"IsapiModule"+'"'+" resourceType="+'"'+"File"+'"'+" requireAccess="+'"'+"Execute"+'"'+" allowPathInfo="+'"'+"true"+'"'+" />";
        int tokenIndex_RefTok_H_2 = checkToken(reftok_cgiH_2, configfile);
        if (tokenIndex_RefTok_H_2 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiH_2);
            insertStrings(refTok_H_Start, refTok_H_End, arraylst, configfile);
        }
        // The modules anchor is the HttpCacheModule lockItem line rather than the opening tag, so
        // the entries land before the first </modules> that follows it.
        String refTok_M_Start = "<add name="+'"'+"HttpCacheModule"+'"'+" lockItem="+'"'+"true"+'"'+" />";
        String refTok_M_End = "</modules>";
        String reftok_cgiM_1 = "<add name="+'"'+"IsapiFilterModule"+'"'+" lockItem="+'"'+"true"+'"'+" />";
        int tokenIndex_RefTok_M_1 = checkToken(reftok_cgiM_1, configfile);
        if (tokenIndex_RefTok_M_1 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiM_1);
            insertStrings(refTok_M_Start, refTok_M_End, arraylst, configfile);
        }
        String reftok_cgiM_2 = "<add name="+'"'+"CgiModule"+'"'+" lockItem="+'"'+"true"+'"'+" />";
        int tokenIndex_RefTok_M_2 = checkToken(reftok_cgiM_2, configfile);
        if (tokenIndex_RefTok_M_2 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiM_2);
            insertStrings(refTok_M_Start, refTok_M_End, arraylst, configfile);
        }
        String reftok_cgiM_3 = "<add name="+'"'+"FastCgiModule"+'"'+" lockItem="+'"'+"true"+'"'+" />";
        int tokenIndex_RefTok_M_3 = checkToken(reftok_cgiM_3, configfile);
        if (tokenIndex_RefTok_M_3 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiM_3);
            insertStrings(refTok_M_Start, refTok_M_End, arraylst, configfile);
        }
        String reftok_cgiM_4 = "<add name="+'"'+"IsapiModule"+'"'+" lockItem="+'"'+"true"+'"'+" />";
        int tokenIndex_RefTok_M_4 = checkToken(reftok_cgiM_4, configfile);
        if (tokenIndex_RefTok_M_4 == -1) {
            arraylst = new ArrayList();
            arraylst.add(reftok_cgiM_4);
            insertStrings(refTok_M_Start, refTok_M_End, arraylst, configfile);
        }
    }


    /**
     * Loads the whole file and returns the index that ObjectUtils.getStringLocation gives,
     * searching from index 0; callers treat -1 as absent. Because the file is reloaded on every
     * call, the result always reflects all earlier writes, at the cost of one full read per
     * lookup.
     */
    private static int checkToken(String refTok, File file) {
        int tokenIndex = -1;
        ArrayList alValues = FileUtils.loadFileIntoArrayList(file);

        tokenIndex = ObjectUtils.getStringLocation(refTok, alValues, 0);
        return tokenIndex;
    }

    /**
     * Same lookup, but it starts at startIndex so that a search covers only what follows an anchor
     * line found earlier.
     */
    private static int checkToken(String refTok, File file,int startIndex) {
        int tokenIndex = -1;
        ArrayList alValues = FileUtils.loadFileIntoArrayList(file);

        tokenIndex = ObjectUtils.getStringLocation(refTok, alValues, startIndex);
        return tokenIndex;
    }


    /**
     * Inserts the "input" ArrayList of Strings into a text file.
     * Strings are inserted on new lines right before the first occurance of
     * "end" that follows the occurance of "start" in the file.
     * <P>
     * @param start String token after which the search for "end" begins
     * @param end String token before which the data is inserted
     * @param entries ArrayList of Strings (one string, and only one, on each line) to be inserted
     * @param file File to edit
     */
    private static void insertStrings(String start, String end, ArrayList<String> entries, File file) {

        ArrayList alValues = FileUtils.loadFileIntoArrayList(file);

        // Adding one moves the end search past the start line. A missing start gives -1 + 1 = 0,
        // so the search for the end then begins at the top of the file.
        int startToken = ObjectUtils.getStringLocation(start, alValues, 0) +1;

        if (startToken != -1) {
            int endToken = -1;
            try {
                // Example: the start is at index 10 and the first end at or after 11 is at 14.
                // That gives endToken 15, and insertStringsAtLoc(14) puts the entries where the
                // end line was and moves it down. An absent end gives 0, and nothing is written.
                endToken = ObjectUtils.getStringLocation(end, alValues, startToken) +1 ;
                if (endToken > 0) {
                    insertStringsAtLoc(endToken -1, entries, file);
                } else {
                    System.out.println("Unable to get the location in config file where to add the lines for ISS 7 configuration with Webagent");
                }
            } catch (IOException e) {
                // An IOException from rewriting the file is printed and shown as code 3006 with
                // the file name, and the caller continues.
                e.printStackTrace();
                InstallExceptionHandler exceptionHandler = new InstallExceptionHandler();
                Object[] args = {file.toString()};
                String msg = "Unable to create new file: {0}.";
                System.out.println("Unable to create new file:" +file.toString());
                exceptionHandler.displayAndLogMessage(
                        "3006"  , msg, args);
            }


        }
        else {
            System.out.println("Unable to get the location in config file where to add the lines for ISS 7 configuration with Webagent");
        }
    }

    /**
     * Rewrites the file with entries placed before the zero-based line ni. Example: for lines A,
     * B, C and ni = 2 the result is A, B, entries, C. The entries are written to config.tmp in the
     * Windows folder, read back line by line, and spliced between the two parts of the original.
     */
    private static void insertStringsAtLoc(int ni, ArrayList<String> entries, File file) throws IOException {

        String line = "";

        // Every line, old or new, ends with this platform separator, so the rewritten file's line
        // endings follow the platform and the file ends with a separator.
        String sep = System.getProperty("line.separator");
        FileInputStream fis = new FileInputStream(file);

        BufferedReader  br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

        StringBuffer strBfr = new StringBuffer();
        StringBuffer strBfrNoCopy = new StringBuffer();

        int count = 0;

        while ( (line = br.readLine()) != null ) {
            if (count < ni )
            {
                strBfr.append(line);
                strBfr.append(sep);
            }
            else {
                strBfrNoCopy.append(line);
                strBfrNoCopy.append(sep);
            }

            count++;
        }
        br.close();

        String startText = strBfr.toString();
        String remText = strBfrNoCopy.toString();

        // createNewFile returns false when the file already exists, so a config.tmp left over from
        // earlier does not make this step fail.
        new File(IISWebServer.getWindowsDirectory() + File.separator + "config.tmp").createNewFile();

        File tmpFile = new File(IISWebServer.getWindowsDirectory() + File.separator + "config.tmp");
        FileUtils.writeArrayListToFile(entries,tmpFile);

        FileInputStream fis1 = new FileInputStream(tmpFile);
        BufferedReader  br1 = new BufferedReader(new InputStreamReader(fis1, "UTF-8"));
        StringBuffer strBfr1 = new StringBuffer();
        while ( (line = br1.readLine()) != null ) {
            strBfr1.append(line);
            strBfr1.append(sep);
        }
        br1.close();
        String endText = strBfr1.toString();
        // endText holds the new entries despite its name; the order start, entries, remainder is
        // what puts them before line ni.
        StringBuffer finalText = new StringBuffer(startText.length() + remText.length() + endText.length());
        finalText.append(startText);
        finalText.append(endText);
        finalText.append(remText);
        // The file is opened for writing only after both reads have finished, so an exception
        // during reading leaves the original untouched and passes up to insertStrings.
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        osw.write(finalText.toString());
        osw.flush();
        osw.close();
        tmpFile.delete();

    }


    /**
     * Undoes the configuration.
     *
     * @param wsi web server interface for the web server that gets "unconfigured".
     */
    public void doUnconfiguration(WebServerInterface wsi) {
        String path = null;

        System.out.println("ConfigureIIS.doUnconfiguration()");

        // remove the saved configuration data for this web server
        try {
            // Runs for every version. A failure is shown as 5461, and the removal of entries still
            // goes on.
            ConfiguredData.removeWebServer(wsi);
        }
        catch (Exception e) {
            InstallExceptionHandler exceptionHandler = new InstallExceptionHandler();
            Object[] args = { wsi.getServerName(), wsi.getServerVersion() };
            String errMsg = "Unable to remove configuration data for unconfiguration.\n" +
                    "The following webserver may not get unconfigured properly:\n" +
                    "  name: {0}\n" +
                    "  version: {1}";
            exceptionHandler.displayAndLogMessage("5461", errMsg, args);
        }

        // remove virtual directories
        if (WebServer.compareVersion(wsi.getServerVersion(), "7.0") < 0) {
            // The status is only logged, and the filter removal runs whatever it is.
            int returnValue = wsi.removeVirtualDirectory("siteminderagent");
            System.out.println ("status=" + returnValue + " " + "siteminderagent"
                    + " virtual directory was removed.");
            wsi.removeFilter("SiteMinder Web Agent");
            System.out.println("SiteMinder Web Agent filter was removed.");

            if (WebServer.compareVersion(wsi.getServerVersion(), "6.0") < 0) {
                System.out.println("Removing MIME Types.....");
                // The five extensions are removed once for the bin folder spelling and once for
                // Bin, so entries recorded with either spelling are covered.
                path = ConfiguredData.getInstallPath()
                        + File.separator
                        + "bin" + File.separator
                        + "ISAPIWebAgent.dll";
                wsi.removeMimeType(".fcc", path);
                wsi.removeMimeType(".scc", path);
                wsi.removeMimeType(".sfcc", path);
                wsi.removeMimeType(".ccc", path);
                wsi.removeMimeType(".ntc", path);
                path = ConfiguredData.getInstallPath()
                        + File.separator
                        + "Bin" + File.separator
                        + "ISAPIWebAgent.dll";
                wsi.removeMimeType(".fcc", path);
                wsi.removeMimeType(".scc", path);
                wsi.removeMimeType(".sfcc", path);
                wsi.removeMimeType(".ccc", path);
                wsi.removeMimeType(".ntc", path);

            } else {
                System.out.println("Remove wild card application for " + wsi.getServerVersion());
                // The "*" mapping is removed for both the bin and Bin spellings of the
                // ISAPI6WebAgent.dll path.
                wsi.removeMimeType("*",
                        ConfiguredData.getInstallPath()
                                + File.separator
                                + "bin" + File.separator
                                + "ISAPI6WebAgent.dll");
                wsi.removeMimeType("*",
                        ConfiguredData.getInstallPath()
                                + File.separator
                                + "Bin" + File.separator
                                + "ISAPI6WebAgent.dll");


            }

            System.out.println("Mime types were removed.");
        }
        else if(wsi.getServerVersion().equals("7.0") || wsi.getServerVersion().equals("7.5") || wsi.getServerVersion().equals("8.0")) {


            String ref1 = "SOFTWARE\\Talbevel\\SiteMinder Web Agent\\CurrentVersion";
            // The install folder comes from the registry Location value rather than from the
            // installer variable. Every line built below uses it and has to equal the text
            // configuration wrote.
            String installPath = RegistryUtil.getKeyString(Registry.HKEY_LOCAL_MACHINE, ref1, "Location");
            String ref2 ="SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";
            // The same W3SVC value that configuration stores in sPath; here it also locates the
            // site folder and appcmd.
            String rootPath = RegistryUtil.getKeyString(Registry.HKEY_LOCAL_MACHINE, ref2, "InstallPath");
            rootPath = IISWebServer.replaceEnvVaribles(rootPath);
            String filePath = rootPath + File.separator + "config" + File.separator + "applicationHost.config";
            File file = new File(filePath);

            // Each removal loads the file, removes the lines and writes it back before the next
            // step loads it again, so later steps see the earlier removals.
            ArrayList arrlstLst = FileUtils.loadFileIntoArrayList(file);
            ArrayList arr = new ArrayList();
            // These three lines together match the filters block that configuration inserts when
            // it had to create isapiFilters.
            arr.add("<isapiFilters>");
            arr.add("<filter name="+"\""+"SiteMinder Agent"+"\""+" path="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" />");
            arr.add("</isapiFilters>");
            ObjectUtils.removeSubArrayList(arr, arrlstLst);
            FileUtils.writeArrayListToFile(arrlstLst, file);

            ArrayList removeEntry = new ArrayList();
            // Built the same way as the restriction entry that doConfiguration inserts.
            removeEntry.add("<add path="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" allowed="+"\""+"true"+"\""+" description="+"\""+"Webagent"+"\""+" />");
            ArrayList arralst_cgi= FileUtils.loadFileIntoArrayList(file);
            ObjectUtils.removeSubArrayList(removeEntry, arralst_cgi);
            FileUtils.writeArrayListToFile(arralst_cgi, file);

            String virtual_Dir_AgentApp = "<virtualDirectory path="+"\""+"/siteminderagent"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_pw = "<virtualDirectory path="+"\""+"/siteminderagent/pw"+"\""+" physicalPath="+"\""+installPath+File.separator+"pw"+"\""+" />";
            String virtual_Dir_AgentApp_pwcgi = "<virtualDirectory path="+"\""+"/siteminderagent/pwcgi"+"\""+" physicalPath="+"\""+installPath+File.separator+"pw"+"\""+" />";
            String virtual_Dir_AgentApp_jpw = "<virtualDirectory path="+"\""+"/siteminderagent/jpw"+"\""+" physicalPath="+"\""+installPath+File.separator+"jpw"+"\""+" />";
            String virtual_Dir_AgentApp_redirect = "<virtualDirectory path="+"\""+"/siteminderagent/redirectjsp"+"\""+" physicalPath="+"\""+installPath+File.separator+"affwebservices"+"\\"+"redirectjsp"+"\""+" />";
            String virtual_Dir_AgentApp_cert = "<virtualDirectory path="+"\""+"/siteminderagent/cert"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_nocert = "<virtualDirectory path="+"\""+"/siteminderagent/nocert"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_certoptional = "<virtualDirectory path="+"\""+"/siteminderagent/certoptional"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";
            String virtual_Dir_AgentApp_ntlm = "<virtualDirectory path="+"\""+"/siteminderagent/ntlm"+"\""+" physicalPath="+"\""+installPath+File.separator+"samples"+"\""+" />";

            ArrayList al_vdir = new ArrayList();
            int tokenIndex_AgentApp = -1;
            int tokenIndex_AgentApp_pw = -1;
            int tokenIndex_AgentApp_pwcgi = -1;
            int tokenIndex_AgentApp_jpw = -1;
            int tokenIndex_AgentApp_redirect = -1;
            int tokenIndex_AgentApp_cert = -1;
            int tokenIndex_AgentApp_nocert = -1;
            int tokenIndex_AgentApp_certoptional = -1;
            int tokenIndex_AgentApp_ntlm = -1;
            // Only lines that are present are collected; when none are found, the file is not
            // rewritten for this step.
            tokenIndex_AgentApp = checkToken(virtual_Dir_AgentApp, file);
            if(tokenIndex_AgentApp != -1) {
                al_vdir.add(virtual_Dir_AgentApp);
            }
            tokenIndex_AgentApp_pw = checkToken(virtual_Dir_AgentApp_pw, file);
            if(tokenIndex_AgentApp_pw != -1) {
                al_vdir.add(virtual_Dir_AgentApp_pw);
            }
            tokenIndex_AgentApp_pwcgi = checkToken(virtual_Dir_AgentApp_pwcgi, file);
            if(tokenIndex_AgentApp_pwcgi != -1) {
                al_vdir.add(virtual_Dir_AgentApp_pwcgi);
            }
            tokenIndex_AgentApp_jpw = checkToken(virtual_Dir_AgentApp_jpw, file);
            if(tokenIndex_AgentApp_jpw != -1) {
                al_vdir.add(virtual_Dir_AgentApp_jpw);
            }

            tokenIndex_AgentApp_redirect = checkToken(virtual_Dir_AgentApp_redirect, file);
            if(tokenIndex_AgentApp_redirect != -1) {
                al_vdir.add(virtual_Dir_AgentApp_redirect);
            }
            tokenIndex_AgentApp_cert = checkToken(virtual_Dir_AgentApp_cert, file);
            if(tokenIndex_AgentApp_cert != -1) {
                al_vdir.add(virtual_Dir_AgentApp_cert);
            }
            tokenIndex_AgentApp_nocert = checkToken(virtual_Dir_AgentApp_nocert, file);
            if(tokenIndex_AgentApp_nocert != -1) {
                al_vdir.add(virtual_Dir_AgentApp_nocert);
            }
            tokenIndex_AgentApp_certoptional = checkToken(virtual_Dir_AgentApp_certoptional, file);
            if(tokenIndex_AgentApp_certoptional != -1) {
                al_vdir.add(virtual_Dir_AgentApp_certoptional);
            }
            tokenIndex_AgentApp_ntlm = checkToken(virtual_Dir_AgentApp_ntlm, file);
            if(tokenIndex_AgentApp_ntlm != -1) {
                al_vdir.add(virtual_Dir_AgentApp_ntlm);
            }

            if (!al_vdir.isEmpty()) {
                ArrayList al_agent = FileUtils.loadFileIntoArrayList(file);
                ObjectUtils.removeSubArrayList(al_vdir, al_agent);
                FileUtils.writeArrayListToFile(al_agent, file);
            }
            // Found again from rootPath, because this method can run in a fresh instance where
            // locationPath is still empty.
            locationPath = IISWebServer.getSiteLocation(rootPath);
            System.out.println("IIS 7.0 or IIS 7.5 or IIS8.0 location path "+ locationPath);
            File fileloc = new File(locationPath, "web.config");
            // Only the handler-wa line built from the registry install folder is passed for
            // removal.
            if ((fileloc.exists()))                {
                ArrayList al = FileUtils.loadFileIntoArrayList(fileloc);
                ArrayList arrlst = new ArrayList();
                arrlst.add("<add name="+"\""+"handler-wa"+"\""+" path="+"\""+"*"+"\""+" verb="+"\""+"*"+"\""+" modules="+"\""+"IsapiModule"+"\""+" scriptProcessor="+"\""+installPath+File.separator+"bin"+File.separator+"ISAPI6WebAgent.dll"+"\""+" resourceType="+"\""+"Unspecified"+"\""+" requireAccess="+"\""+"None"+"\""+" />");
                ObjectUtils.removeSubArrayList(arrlst, al);
                FileUtils.writeArrayListToFile(al, fileloc);
            }
            // Turns anonymous authentication back on and Windows authentication off, undoing
            // what doConfiguration changed.
            changeAuthPermissions(rootPath, false);

        }

        // Remove registry key that specifies the location of the configuration file.
        removeRegistry();

        // Delete the web server configuration files.
        wsi.removeConfigFiles();
    }


    /**
     * Add registry key to specify location of the configuration file.
     * <P>
     * Creates the key
     * HKEY_LOCAL_MACHINE\SOFTWARE\Netegrity\SiteMinder Web Agent\Microsoft IIS
     * with string value "configfile" set to the path of WebAgent.conf
     * in the web server's configuration directory.
     *
     * @param wsi web server interface for web server that gets "configured".
     */
    private void setupRegistry(WebServerInterface wsi) {
        // The createSubKey result is only logged; setString below runs even when creating the key
        // failed.
        String valueName = "configfile";
        String jniKey = "SOFTWARE\\Talbevel\\SiteMinder Web Agent\\Microsoft IIS";

        // create key
        if (RegistryUtil.createSubKey(Registry.HKEY_LOCAL_MACHINE, jniKey)) {
            System.out.println("Registry key: " + jniKey + " get created.");
        }
        else {
            System.out.println("Unable to create registry key: " + jniKey);
        }

        // write value for key
        String path = wsi.getServerConfigPath()
                + File.separator + "WebAgent.conf";
        // Example: a server config path of D:\agent\config stores D:\agent\config\WebAgent.conf as
        // the "configfile" value.
        RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE,
                jniKey,
                valueName,
                path);
    }


    /**
     * Remove registry key that specifies configuration file.
     * <P>
     * Deletes the key
     * HKEY_LOCAL_MACHINE\SOFTWARE\Netegrity\SiteMinder Web Agent\Microsoft IIS
     * created by setupRegistry().
     */
    private void removeRegistry() {
        // name of key we need to delete
        String jniKey = "SOFTWARE\\Talbevel\\SiteMinder Web Agent\\Microsoft IIS";

        // delete key, if it exists
        if (RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, jniKey)) {
            // On a first configuration the key does not exist yet, because doConfiguration
            // unconfigures before it calls setupRegistry, and this check then skips the delete.
            RegistryUtil.deleteKey(Registry.HKEY_LOCAL_MACHINE, jniKey);
            System.out.println("Key " + jniKey + " was deleted.");
        }
    }
    /**
     * Runs appcmd from iisPath through cmd /c to switch the anonymousAuthentication and
     * windowsAuthentication sections. With to_enable true it first lists the windowsAuthentication
     * section and changes the settings only when that output holds providers. With false it sets
     * anonymous on and Windows off without checking. Each command has its own try, so one failure
     * still lets the other command run, and exceptions are only logged.
     */
    private void changeAuthPermissions(String iisPath, boolean to_enable)
    {
        String anonAuthSection_err = null;
        Object cmd = null;
        int provider_index=0;
        // Example: iisPath C:\Windows\system32\inetsrv gives the command cmd /c
        // C:\Windows\system32\inetsrv\appcmd /commit list config /section:windowsAuthentication.
        String getCommand = iisPath + File.separator + "appcmd /commit";
        if(to_enable==true)  // To Enable Windows and to disable Anonymous Authentisation....
        {
            try {


                String get_anonymousAuth_Providers = " list config /section:windowsAuthentication";
                cmd = "cmd /c " + getCommand + get_anonymousAuth_Providers+""+"";
                ExecuteCommand ec = new ExecuteCommand(cmd.toString());
                // Any exception while running the command or reading its output leaves
                // provider_index at 0, so no setting changes.
                anonAuthSection_err = new String(ec.stdout.trim());

                // Both substrings have to be present in the trimmed output; output with only one
                // of them leaves provider_index at 0.
                if(anonAuthSection_err.indexOf("providers")!=-1 && anonAuthSection_err.indexOf("add value=")!=-1)
                    provider_index=1;

                // i.e. It has windowsAuthentication providers.
            }
            catch (Exception ecp) {

                System.out.println("Section doesnot exists");
            }

            // provider_index is still 0 when the listing failed or lacked providers, and then
            // neither section is changed.
            if(provider_index!=0)
            {

                // Change Anonymous Authentication Node in AppHostSettings for IIS 7
                getCommand = iisPath + File.separator + "appcmd /commit";
                String setAnonymousAuth = " set config /section:anonymousAuthentication /enabled:false";
                try{
                    cmd = "cmd /c " + getCommand + setAnonymousAuth+""+"";
                    // Only exceptions are caught; the command's exit status and output are not
                    // checked.
                    new ExecuteCommand(cmd.toString());
                }
                catch (Exception ecp) {
                    System.out.println("Section doesnot exists");
                }

                // Change windowsAuthentication Section in AppHostSettings for IIS 7
                getCommand = iisPath + File.separator + "appcmd /commit";
                String setWindowAuth = " set config /section:windowsAuthentication /enabled:true";
                try{
                    cmd = "cmd /c " + getCommand + setWindowAuth+""+"";
                    new ExecuteCommand(cmd.toString());
                }
                catch (Exception ecp) {
                    System.out.println("Section doesnot exists");
                }


            }

        }

        else  // To Enable Anonymous Auth & Disable Windows Auth
        {

            // Change Anonymous Authentication Node in AppHostSettings for IIS 7
            getCommand = iisPath + File.separator + "appcmd /commit";
            String setAnonymousAuth = " set config /section:anonymousAuthentication /enabled:true";
            try{
                cmd = "cmd /c " + getCommand + setAnonymousAuth+""+"";
                // This branch always runs both commands, whatever the sections held before.
                new ExecuteCommand(cmd.toString());
            }
            catch (Exception ecp) {
                System.out.println("Section doesnot exists");
            }

            // Change windowsAuthentication Section in AppHostSettings for IIS 7
            getCommand = iisPath + File.separator + "appcmd /commit";
            String setWindowAuth = " set config /section:windowsAuthentication /enabled:false";
            try{
                cmd = "cmd /c " + getCommand + setWindowAuth+""+"";
                new ExecuteCommand(cmd.toString());
            }
            catch (Exception ecp) {
                System.out.println("Section doesnot exists");
            }

        }

    }
}
