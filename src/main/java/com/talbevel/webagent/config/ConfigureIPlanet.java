/*
 * Edits the web server's obj.conf, magnus.conf and mime.types, and server.xml when SSL is on, so
 * the agent's native module is loaded, started and called on requests, and undoes those edits
 * later. doConfiguration first strips lines from older agent setups (removeOldData) and anything
 * an earlier run recorded (doUnconfiguration). It then builds one list of lines per file, hands
 * each list to the matching Modify* helper, and stores the lists through ConfiguredData so
 * doUnconfiguration can read them back and remove exactly those lines. The static
 * ModifyObjConf.FILENAME is shared state: each pass over the extra object files named by
 * GetObjConfFiles points it at another file and then restores it.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyMagnusConf;
import com.talbevel.brlib.utilities.file.ModifyMimeTypes;
import com.talbevel.brlib.utilities.file.ModifyObjConf;
import com.talbevel.brlib.utilities.file.ModifyServerXML;
import com.talbevel.brlib.utilities.file.ModifyStartScript;
import com.talbevel.brlib.utilities.file.XMLService;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is responsible for configuring the IPlanet webserver.
 */
public class ConfigureIPlanet
{

    static final String VERSION_6 = "6.0";
    /**
     * Paths written into the server files use forward slashes, so backslashes from a Windows
     * install path are replaced with this character.
     */
    static final char cForwardSlash = '/';
    static final char cBackwardSlash = '\\';
    static String sPSRoot = "";
    static String sPlatform = "";
    static final String PATH_SEPARATOR = System.getProperty("path.separator");

    /**
     * Configures from a clean state, so the order matters: remove old lines, apply the new lines
     * to each file, record what was added, then create the agent files and edit the start script.
     */
    public void doConfiguration(WebServerInterface wsi)
    {
        // Lines from older agent setups are matched by fragment first. doUnconfiguration then
        // reverses whatever an earlier run recorded, so lines from that run are gone before new
        // ones are added.
        removeOldData(wsi);
         doUnconfiguration(wsi);
        ((WebServer)wsi).forceFramework = true;

        // ObjConf file entries
        ArrayList vObjConf = new ArrayList();
        // MagnusConf file entries
        ArrayList vMagnusConf = new ArrayList();
        //MimeTypes file entries
        ArrayList vMimeTypes = new ArrayList();
        //Server.xml file entries
        ArrayList vServerXML = new ArrayList();

        // Stays 0 when the SSL setting matches none of the six installer values. The checks below
        // run in sequence, so if several values are equal, the last match wins.
        int nSSLLevel=0;

        // The install path is put into every directory mapping below, with backslashes turned into
        // forward slashes.
        String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        String sLibExt = ObjectUtils.getIAStringVariable("$LIB_EXT$");
        String sLibPrefix = ObjectUtils.getIAStringVariable("$LIB_PREFIX$");

        // AuthTrans
        String sAuthTrans = "AuthTrans fn=\"SiteMinderAgent\"";
        // Only server versions starting with "7." get the extra UseOutputStreamSize="0" parameter;
        // all others get the plain AuthTrans directive.
        if (wsi.getServerVersion().startsWith("7.")) {
                        sAuthTrans = "AuthTrans fn=\"SiteMinderAgent\" UseOutputStreamSize=\"0\"";
        }

        // cgi
        String sPwcgiTrans = "NameTrans fn=\"pfx2dir\" " +
                "from=\"/siteminderagent/pwcgi\" " +
                "dir=\"" + sInstallPath.replace(cBackwardSlash, cForwardSlash) + "/pw\" " +
                "name=\"cgi\"";

        // pw
        String sPwTrans = "NameTrans fn=\"pfx2dir\" " +
                "from=\"/siteminderagent/pw\" " +
                "dir=\"" + sInstallPath.replace(cBackwardSlash, cForwardSlash) + "/pw\"";

        // jpw
        String sJpwTrans = "NameTrans fn=\"pfx2dir\" " +
                "from=\"/siteminderagent/jpw\" " +
                "dir=\"" + sInstallPath.replace(cBackwardSlash, cForwardSlash) + "/jpw\"";

        // affwebservices
        String sRedirectJspTrans = "NameTrans fn=\"pfx2dir\" " +
                "from=\"/siteminderagent/redirectjsp\" " +
                "dir=\"" + sInstallPath.replace(cBackwardSlash, cForwardSlash) +
                "/affwebservices/redirectjsp\"";

        // samples
        String sCertOptionalTrans = "NameTrans fn=\"pfx2dir\" " +
                "from=\"/siteminderagent/certoptional\" " +
                "dir=\"" + sInstallPath.replace(cBackwardSlash, cForwardSlash) +
                "/samples\"";

        // samples
        String sSiteMinderTrans = "NameTrans fn=\"pfx2dir\" " +
                "from=\"/siteminderagent\" " +
                "dir=\"" + sInstallPath.replace(cBackwardSlash, cForwardSlash) +
                "/samples\"";

        // jpwservlet
        String sPwServletTrans = "NameTrans fn=\"pfx2dir\" " +
                "from=\"/siteminderagent/pwservlet\" " +
                "dir=\"" + sInstallPath.replace(cBackwardSlash, cForwardSlash) +
                "/jpw\"";

        // client cert
        String sClientCertLine = "";

        // PathCheck
        String sSmRequireAuth = "PathCheck fn=\"SmRequireAuth\"";
        // The Service directive applies only to GET and POST requests.
        String sSmAdvancedAuth = "Service method=\"(GET|POST)\" fn=\"SmAdvancedAuth\"";

        String sSSL = ((WebServer)wsi).agentConfig.getSSL();
        // For example, if the SSL setting equals the value of $SSL_4_CERT_R_BASIC$, nSSLLevel
        // becomes 4. That adds the get-client-cert line, leaves clientauth off, and later writes
        // client-auth optional.
        if (sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_1_BASIC$")))
            nSSLLevel = 1;
        if (sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_2_CERT$")))
            nSSLLevel = 2;
        if (sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$")))
            nSSLLevel = 3;
        if (sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$")))
            nSSLLevel = 4;
        if (sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$")))
            nSSLLevel = 5;
        if (sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$")))
            nSSLLevel = 6;

        // Levels 4 and 5 ask for a client certificate without requiring one (require="0"). Every
        // other level leaves this line empty.
        if ((nSSLLevel==4)||(nSSLLevel==5))
            sClientCertLine = "PathCheck fn=\"get-client-cert\" require=\"0\" dorequest=\"1\"";

        // The lines are handed over in this order. The same list is stored later, so
        // unconfiguration removes these exact lines.
        vObjConf.add(sAuthTrans);
        vObjConf.add(sPwServletTrans);
        vObjConf.add(sSiteMinderTrans);
        vObjConf.add(sCertOptionalTrans);
        vObjConf.add(sRedirectJspTrans);
        vObjConf.add(sJpwTrans);
        vObjConf.add(sPwTrans);
        vObjConf.add(sPwcgiTrans);

        // An empty string means no client-certificate line, so it is left out of the list.
        if (!sClientCertLine.equals(""))
            vObjConf.add(sClientCertLine);

        // The PathCheck and Service directives follow the directory mappings and the optional
        // client-certificate line.
        vObjConf.add(sSmRequireAuth);
        vObjConf.add(sSmAdvancedAuth);


        // Init fn="load-modules"
        String sLibName = sLibPrefix + "SunOneWebAgent";
        // With prefix "lib" and extension ".so", this gives <install>/bin/lib<name>.so. Forward
        // slashes are used only in the directive built from it.
        String sLibPath = sInstallPath + File.separator + "bin" +
                File.separator + sLibName + sLibExt;
        // The funcs list names the five entry points the other Init, AuthTrans, PathCheck and
        // Service lines call.
        String sInitFuncs = "Init fn=\"load-modules\" shlib=\"" +
                sLibPath.replace(cBackwardSlash, cForwardSlash) +
                "\" funcs=\"SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmAdvancedAuth\"";

        // Init fn="SmInitAgent"
        String sConfigFile = wsi.getServerConfigPath() + File.separator + "WebAgent.conf";
        // Points the module at WebAgent.conf in the server's configuration directory.
        String sInitSiteMinderAgent = "Init fn=\"SmInitAgent\" config=\"" +
                sConfigFile.replace(cBackwardSlash, cForwardSlash) + "\" errortext=\"Error initializing Web Agent...\"";

        // Init fn="SmInitChild"
        String sInitSiteMinderChild = "Init fn=\"SmInitChild\" LateInit=\"yes\"";

        // iplanetPutCgi
        String sInitCgi = "Init fn=\"init-cgi\" CAPKIHOME=" + sInstallPath +
                String.valueOf(cForwardSlash) + "CAPKI";

        // ssl
        String sSSL2="ssl2=off";
        String sSSL3="ssl3=off";
        String sClientAuth = "clientauth=off";

        // Levels 2, 3 and 6 require a client certificate, so clientauth is switched on. Levels 4
        // and 5 leave it off and rely on the optional get-client-cert line instead.
        if ((nSSLLevel==2)||(nSSLLevel==3)||(nSSLLevel==6))
            sClientAuth = "clientauth=on";

        // Any SSL level turns ssl2 and ssl3 on. Level 0 leaves all three settings off, and the
        // list is then neither applied nor stored.
        if (nSSLLevel!=0)
        {
            sSSL2="ssl2=on";
            sSSL3="ssl3=on";
        }
        vServerXML.add(sSSL2);
        vServerXML.add(sSSL3);
        vServerXML.add(sClientAuth);

        // Maps four file extensions to internal content types, added to mime.types in the order
        // fcc, scc, ccc, sfcc.
        String sMimeType = "type=magnus-internal/sfcc exts=sfcc";
        String sCcc = "type=magnus-internal/ccc exts=ccc";
        String sScc = "type=magnus-internal/scc exts=scc";
        String sFcc = "type=magnus-internal/fcc exts=fcc";
    
        vMimeTypes.add(sFcc);
        vMimeTypes.add(sScc);
        vMimeTypes.add(sCcc);
        vMimeTypes.add(sMimeType);

        // configure obj.conf
        ModifyObjConf.configure(vObjConf, wsi);
        
        // Saves the main object file name, because the loop below overwrites the static field for
        // each extra file.
        String originalobjfile=new String(ModifyObjConf.FILENAME);
	  	
        // Comma-separated names of extra object files, each given the same lines. A null or blank
        // list means there are none. Entries are used exactly as split, including any spaces.
        String lstr = GetObjConfFiles.getObjConfList();
        
        if(lstr != null && !lstr.trim().equals(""))
        {
        String objconflists[] = lstr.split(",");
        for(int i=0;i<objconflists.length;i++)
        {       	
	        ModifyObjConf.FILENAME=objconflists[i];
	        ModifyObjConf.configure(vObjConf, wsi);
        }
        }
        // Restores the main name so that storeWebServer below and later unconfiguration use it.
        ModifyObjConf.FILENAME=originalobjfile;
        
        // configure magnus.conf
        if (System.getProperty("os.name").indexOf("Windows") == -1)
           vMagnusConf.add(sInitCgi);  // not needed on NT...
        // On non-Windows systems, the init-cgi line comes first in the list. The module load line
        // is added before the two Init calls that use its functions.
        vMagnusConf.add(sInitFuncs);
        vMagnusConf.add(sInitSiteMinderAgent);
        vMagnusConf.add(sInitSiteMinderChild);

        ModifyMagnusConf.configure(vMagnusConf, wsi);

        ModifyMimeTypes.configure(vMimeTypes, wsi);

        // server.xml is edited only when SSL is on and the version does not start with "7.". The
        // list below is still stored, and the client-auth tag is still written, for any SSL level.
        if ((nSSLLevel!=0)&&(!wsi.getServerVersion().startsWith("7.")))
        	ModifyServerXML.configure(vServerXML, wsi);

        // store changes
        try
        {
            // Each list is recorded under a file name. The main object file uses FILENAME, and
            // each extra object file is recorded under its own name with the same list.
            ConfiguredData.storeWebServer(wsi, ModifyObjConf.FILENAME, vObjConf);
            
            String lstr1 = GetObjConfFiles.getObjConfList();
            
            if(lstr1 != null && !lstr1.trim().equals(""))
            {
            String objconflists[] = lstr1.split(",");
            for(int i=0;i<objconflists.length;i++)
            {
            ConfiguredData.storeWebServer(wsi, objconflists[i], vObjConf);
            }
            }
            ConfiguredData.storeWebServer(wsi, "magnus.conf", vMagnusConf);
            ConfiguredData.storeWebServer(wsi, "mime.types", vMimeTypes);

            // Level 0 records nothing for server.xml and adds no client-auth tag.
            if (nSSLLevel!=0)
            {
                ConfiguredData.storeWebServer(wsi, "server.xml", vServerXML);

               // Maps the level to the client-auth value inside the ssl tag: 1 gives false, 2, 3
               // and 6 give required, and 4 and 5 give optional.
               switch (nSSLLevel)
                {
                    case 1:
                        XMLService.addNewTagInsideExistingTag("ssl", "client-auth", "<client-auth>false</client-auth>", wsi.getServerConfigPath() + File.separator + "server.xml");
                        break;
                    case 2:
                    case 3:
                    case 6:
                        XMLService.addNewTagInsideExistingTag("ssl", "client-auth", "<client-auth>required</client-auth>", wsi.getServerConfigPath() + File.separator + "server.xml");
                        break;
                    case 4:
                    case 5:
                        XMLService.addNewTagInsideExistingTag("ssl", "client-auth", "<client-auth>optional</client-auth>", wsi.getServerConfigPath() + File.separator + "server.xml");
                        break;
                    case 0:
                    default:
                        break;
                }
            }    
        }
        catch(Exception e)
        {
            // A failure in any store step skips the remaining steps in the try block, including
            // the client-auth tag. Configuration still goes on to create the agent files and edit
            // the start script.
            new InstallExceptionHandler().displayAndLogMessage("5460",
                "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
                new Object[] {wsi.getServerName(), wsi.getServerVersion()});
        }

        // Create the agent configured files
        wsi.createConfigFiles();

        // Modify start script
        if (System.getProperty("os.name").indexOf("Windows") == -1) //NOT NT!
        {

            // add lines to start script
            String sLine = ". " + sInstallPath + File.separator + "ca_wa_env.sh";
            // Any existing line naming ca_wa_env.sh is removed before the new line is added to the
            // start script.
            System.out.println("Adding: " + sLine + " to 'start' script");
            ModifyStartScript.removeOldData("ca_wa_env.sh", wsi.getServerPath());
            ModifyStartScript.configure(sLine, wsi.getServerPath());
        }
    }

    /**
     * Returns 0 when nothing was recorded or when all recorded files were handled. Returns -1 as
     * soon as a recorded file is missing from the server's configuration directory, leaving the
     * later files, the old-data cleanup and the records untouched.
     */
    public int doUnconfiguration(WebServerInterface wsi)
    {
        int nStatus = 0;
        File configFile;

        ArrayList vConfigFiles = new ArrayList();
        try
        {
            // If reading the records throws, the list stays empty and the method returns 0 without
            // changing anything.
            vConfigFiles = ConfiguredData.getConfigFiles(wsi);
        }
        catch(Exception e)
        {
            System.out.println("Unable to get configured files.");
            e.printStackTrace();
        }

        // With no records, the start script, removeOldData and the stored data are all left alone.
        if (vConfigFiles.isEmpty())
        {
            return nStatus;
        }

        // modify the start script
        if (System.getProperty("os.name").indexOf("Windows") == -1) //Not NT!
        {
            // delete lines from start script
            ModifyStartScript.unconfigure("ca_wa_env.sh", wsi.getServerPath());
        }

        // loop through the config files.  For each file, unconfigure the 
        // appropriate modifying class.
        for (int nIndex = 0, nSize = vConfigFiles.size(); nIndex < nSize; nIndex++)
        {
            // Each record gives a file path whose stored lines are the ones that were added. Only
            // its name is used to find the live file in the configuration directory.
            configFile = new File(vConfigFiles.get(nIndex).toString());
            ArrayList vChangedFile = FileUtils.loadFileIntoArrayList(configFile);
            
            File destfile = new File(wsi.getServerConfigPath() + File.separator + configFile.getName());
            // A missing live file stops the whole unconfiguration at this point.
            if(!destfile.exists())
            {
                new InstallExceptionHandler().displayAndLogMessage("3454",
                        "File: {0} does not exist.",
                        new Object[]{destfile.toString()});

                return -1;
            }

            // A record with no lines has nothing to remove.
            if (vChangedFile.isEmpty())
            {
                continue;
            }
            else if (configFile.getName().equals(ModifyObjConf.FILENAME))
            {
                // The same recorded lines are removed from every extra object file, and then
                // FILENAME is restored. Records stored under the extra files' own names or under
                // server.xml match no branch here.
                ModifyObjConf.unconfigure(vChangedFile, wsi);
                
                String originalobjfile=new String(ModifyObjConf.FILENAME);
        	  	
                String lstr = GetObjConfFiles.getObjConfList();
                
                if(lstr != null && !lstr.trim().equals(""))
                {
                String objconflists[] = lstr.split(",");
                for(int i=0;i<objconflists.length;i++)
                {       	
        	        ModifyObjConf.FILENAME=objconflists[i];
        	        ModifyObjConf.unconfigure(vChangedFile, wsi);
                }
                }
                ModifyObjConf.FILENAME=originalobjfile;
            }
            else if (configFile.getName().equals("magnus.conf"))
            {
                ModifyMagnusConf.unconfigure(vChangedFile, wsi);
            }
            else if (configFile.getName().equals("mime.types"))
            {
                ModifyMimeTypes.unconfigure(vChangedFile, wsi);
            }
        }
        // Cleanup config data.
        removeOldData(wsi);
        // Remove data from AgentConfig Table.
        try
        {
            // Deletes the records for this server. If that fails, a message is shown, but the
            // agent files are still removed.
            ConfiguredData.removeWebServer(wsi);
        }
        catch(Exception e)
        {
            new InstallExceptionHandler().displayAndLogMessage("5461",
                "Unable to remove configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
                new Object[] {wsi.getServerName(), wsi.getServerVersion()});
        }
        // Remove the agent configured files
        wsi.removeConfigFiles();

        return nStatus;
    }




    //////////  Private Methods  ///////////
    private void removeOldData(WebServerInterface wsi)
    {

        // Removes lines left by older agent setups. It passes fragments of their directives to the
        // obj.conf helper, first for the main file and then for each extra object file, and then
        // passes a second list to the magnus.conf helper.
        System.out.println("ConfigureIPlanet.removeOldData()" );
        System.out.println("Removing old data....");

        // remove config data from obj.conf
        ArrayList vObjToRemove = new ArrayList();
        // Init fn="NSAPIWebAgent"
        vObjToRemove.add("NSAPIWebAgent");
        // old funcs list
        vObjToRemove.add("SmInitAgent,SiteMinderAgent,SmRequireAuth,SmLoginFcc,smGetCred,smMakeCookie,SmSSLLoginFcc");
        // config=".../WebAgent.conf"
        vObjToRemove.add("WebAgent.conf");
        // errortext="Error initializing Web Agent..."
        vObjToRemove.add("Error initializing Web Agent...");
        // from="/siteminderagent" dir="<install_root>/samples"
        vObjToRemove.add("siteminderagent");

        ModifyObjConf.unconfigure(vObjToRemove, wsi);
        
        // Uses the same save, loop and restore of FILENAME as doConfiguration, so the static field
        // ends with its original value.
        String originalobjfile=new String(ModifyObjConf.FILENAME);
	  	
        String lstr = GetObjConfFiles.getObjConfList();
        
        if(lstr != null && !lstr.trim().equals(""))
        {
        String objconflists[] = lstr.split(",");
        for(int i=0;i<objconflists.length;i++)
        {       	
	        ModifyObjConf.FILENAME=objconflists[i];
	        ModifyObjConf.unconfigure(vObjToRemove, wsi);
        }
        }
        ModifyObjConf.FILENAME=originalobjfile;

        // remove config data from magnus.conf
        ArrayList vMagnusToRemove = new ArrayList();
        // remove lines from magnus.conf
        // Init fn="NSAPIWebAgent"
        vMagnusToRemove.add("NSAPIWebAgent");
        // current and old funcs lists
        vMagnusToRemove.add("SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmAdvancedAuth");
        // Older funcs lists are listed alongside the current one, so lines written by earlier
        // module loads are also matched.
        vMagnusToRemove.add("SmInitAgent,SiteMinderAgent,SmRequireAuth,SmLoginFcc,smGetCred,smMakeCookie,SmSSLLoginFcc");
        vMagnusToRemove.add("SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmLoginFcc,smGetCred,smMakeCookie,SmSSLLoginFcc");
        // Matches the SmInitChild Init line by its function name together with its LateInit
        // parameter.
        vMagnusToRemove.add("SmInitChild\" LateInit=\"yes\"");
        // config=".../WebAgent.conf"
        vMagnusToRemove.add("WebAgent.conf");
        // errortext="Error initializing Web Agent..."
        vMagnusToRemove.add("Error initializing Web Agent...");

        ModifyMagnusConf.unconfigure(vMagnusToRemove, wsi);

    }
}
