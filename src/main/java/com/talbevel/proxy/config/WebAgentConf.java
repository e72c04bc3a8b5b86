package com.talbevel.proxy.config;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * <code>WebAgentConf</code> writes out the contents of the WebAgent.conf
 * file.
 * </p>
 * <p>
 * Inside this class the following key-value pairs from the IA state file.
 * </p><pre>
 * 
 *  $INSTALL_PATH$                  installation path (home path of NPS)
 *  
 *  $SM_WA_DIR$                     absolute path to dir where WA config file resides
 *  
 *  $SM_WA_FILENAME_LOCATION$       absoulte path to webagent.conf file 
 *  
 *  $ENABLE_WEBAGENT_RESULT$        yes if web agent should be enabled option selected at time of installation
 *  
 *  $ENABLE_FED_GATEWAY$            Web Agent enablement flag for Federation Gateway.
 *  
 *  $VERSION$                       Proxy Version number
 *  
 *  $BUILD_NUMBER$                  Proxy build number
 *  
 *  $UPDATE$                        Proxy Update number
 *  
 *  $LIB_EXT$                       shared object/plugin extension
 *  
 *  $INSTANCE_NAME$                 Web Server Agent name
 *  
 *  $SM_HOST_IS_REGISTERED$         true if the system has passed Agent Registration otherwise false
 *  
 *  $SM_HOST_FILENAME_LOCATION$     Location of File WebAgent Host Registration Status
 *  
 *  $IS_SPS$                        Configuring NPS or preconfigured NPS
 *  
 * </pre>
 */
public class WebAgentConf
{
    
    /** Installation path of the NPS installation. */
    String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");

    /**
     * Creates the WebAgent config directory if needed and writes the
     * WebAgent.conf file.
     */
    public void doConfiguration() 
    {
        System.out.println("WebAgentConf.doConfiguration()");
        
        String smWaDir = ObjectUtils.getIAStringVariable("$SM_WA_DIR$");
        File waDir = new File(smWaDir);
        if (!waDir.exists())
        {
            // A failure to create the directory is only logged; the file write below still runs.
            if (!waDir.mkdirs()) {
                System.out.println("Unable to create the " + smWaDir + " Directory "); 
            }
        } 
        ArrayList alWebAgentFile = generate();
        File waFile = new File(ObjectUtils.getIAStringVariable("$SM_WA_FILENAME_LOCATION$"));
        System.out.println("Updating file: " + waFile.toString());
        FileUtils.writeArrayListToFile(alWebAgentFile, waFile);
    }
    
    /**
     * Generates an <code>ArrayList</code> of configuration 
     * lines suitable for the WebAgent.conf file.
     * 
     * @return  an <code>ArrayList</code> of lines for the WebAgent.conf file.
     */
    public ArrayList<String> generate() 
    {
        String sEnableWAOption = "NO";
        boolean isWaEnabled = false;
        boolean isFedEnabled = false;
        boolean isWebAgentEnabled = false;
        
        System.out.println("WebAgentConf.generate()");

        // Array to add to WebAgent.conf file
        ArrayList alWebAgentFile = new ArrayList();
                
        // Get Parameters //
        String sVersion =           ObjectUtils.getIAStringVariable("$VERSION$") ;
        String sBuild =             ObjectUtils.getIAStringVariable("$BUILD_NUMBER$") ;
        String sPatchLevel =        ObjectUtils.getIAStringVariable("$UPDATE$") ;
        String sPluginExt =         ObjectUtils.getIAStringVariable("$LIB_EXT$") ;
        String sOSname =            SystemInfo.getOS();
        String sIsSPS =             ObjectUtils.getIAStringVariable("$IS_SPS$") ;
        String sInstanceName =      ObjectUtils.getIAStringVariable("$INSTANCE_NAME$") ;
        String sCommentsLine =      "";

        System.out.println("WebAgentConf.java_instance name " + sInstanceName);
        
        String sWebAgentEnable = ObjectUtils.getIAStringVariable("$ENABLE_WEBAGENT_RESULT$");
        System.out.println("Web agent enable option " + sWebAgentEnable);
        
        String sFedEnabled = ObjectUtils.getIAStringVariable("$ENABLE_FED_GATEWAY$");
        System.out.println("Fed enabled option: " + sFedEnabled);
        
        if (sWebAgentEnable.equalsIgnoreCase("yes"))
        {
            isWaEnabled = true;
        }
        if (sFedEnabled.equalsIgnoreCase("yes"))
        {
            isFedEnabled = true;
        }
        
        // In SPS mode, either the web agent option or the federation gateway option turns the
        // agent on. Otherwise only the web agent option counts. Both options must equal "yes",
        // ignoring case.
        if (null != sIsSPS && "true".equalsIgnoreCase(sIsSPS)) {
            isWebAgentEnabled = isWaEnabled || isFedEnabled;
        } else {
            isWebAgentEnabled = isWaEnabled;
        }
                
        if (isWebAgentEnabled)
        {
            sEnableWAOption = "YES";
        }
        System.out.println("isWaEnabled " + isWaEnabled + "\n" +
                " isFedEnabled" + isFedEnabled + "\n" +
                " isWebAgentEnabled" + isWebAgentEnabled + "\n" +
                " sEnableWAOption" + sEnableWAOption);
        
        String sHostRegistered = ObjectUtils.getIAStringVariable("$SM_HOST_IS_REGISTERED$") ;
        
        String sHostFileLocation = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$") ;
        
        // This test is case-sensitive. Any value other than exactly "true", such as "TRUE", writes
        // HostConfigFile="".
        if (!sHostRegistered.equals("true"))
        {
            //Host is not registered, so no host config file is referenced.
            sHostFileLocation = "";
        }
        
        //
        // Configure Our List of Plugins //
        //
        String sHttpPlugin = "HttpPlugin" ;
        String sAffiliatePlugin = "Affiliate10Plugin";
        String sSAMLAffiliatePlugin = "SAMLAffiliatePlugin";
        String sSpsPlugin =  "SPSPlugin" ;
        String sSpPlugin = "SPPlugin" ;
        String sDisambiguatePlugin = "DisambiguatePlugin" ; 
        String sOpenIDPlugin = "OpenIDPlugin";
        String sSessionLinkerPlugin = "SessionLinkerPlugin";
        String sSAMLDataPlugin = "SAMLDataPlugin";
        String sCertSessionLinkerPlugin = "CertSessionLinkerPlugin";
        
        // Build the config lines in WebAgent.conf //
        sCommentsLine =  "# WebAgent.conf - configuration file for SiteMinder Secure Proxy" + System.getProperty("line.separator") +
		             "# Secure Proxy Version = " + sVersion +
		                          ", Build = " + sBuild +
		                          ", Update = " + sPatchLevel + System.getProperty("line.separator");
        // The trailing separator puts an empty line after the locale entry.
        String sLocaleLine = "LOCALE=en-US" + System.getProperty("line.separator");
        String sHostFileLine =  "HostConfigFile=\"" + sHostFileLocation + "\"" ;
        
        // Remove ONLY the preceding and trailing double quotes if any.
        String sAgentConfigObj = StringUtils.stripFrontEndDoubleQuotes(
                ObjectUtils.getIAStringVariable("$AGENT_CONFIG_OBJ$"));
        // An $AGENT_CONFIG_OBJ$ value of "agent1" with quotes around it gives
        // AgentConfigObject="agent1". The value is not quoted twice.
        String sAgentConfigObjLine = "AgentConfigObject=\"" + sAgentConfigObj + "\"";
        // Instance "sps1" gives ServerPath="ServerPath_sps1".
        String sServerPath = "ServerPath=\"ServerPath_" + sInstanceName + "\"" ;
        String sEnableWAOptionLine = "EnableWebAgent=\"" + sEnableWAOption + "\"" ;
        alWebAgentFile.add(sCommentsLine);
        alWebAgentFile.add(sLocaleLine);
        alWebAgentFile.add(sHostFileLine);
        alWebAgentFile.add(sAgentConfigObjLine);
        alWebAgentFile.add(sServerPath);
        alWebAgentFile.add(sEnableWAOptionLine);

        System.out.println("Server Path: " + sServerPath );
       
        // Non-Windows plugin libraries carry a lib prefix //
        if (sOSname.indexOf("windows") < 0){
            sHttpPlugin = "lib" + sHttpPlugin ;
            sAffiliatePlugin = "lib" + sAffiliatePlugin;
            sSAMLAffiliatePlugin = "lib" + sSAMLAffiliatePlugin;
            sSpsPlugin = "lib" + sSpsPlugin ;
            sSpPlugin  = "lib" + sSpPlugin;
            sDisambiguatePlugin = "lib" + sDisambiguatePlugin ;
            sOpenIDPlugin = "lib" + sOpenIDPlugin;
            sSessionLinkerPlugin = "lib" + sSessionLinkerPlugin;
            sSAMLDataPlugin = "lib" + sSAMLDataPlugin;
            sCertSessionLinkerPlugin = "lib" + sCertSessionLinkerPlugin;
        }
        // sInstallPath was read when this object was constructed, so a later change to
        // $INSTALL_PATH$ is not seen here.
        String smLocalConfigDir = sInstallPath + File.separator + "proxy-engine" + File.separator + "conf" + File.separator + "defaultagent";
        String smPluginDir      = sInstallPath + File.separator + "agentframework" + File.separator + "bin";
        // The local config line is always written commented out.
        String httpLocalConfig = "#localconfigfile=\""+smLocalConfigDir+File.separator+"LocalConfig.conf"+"\"";
        // With install path /opt/sps on a non-Windows system and extension ".so", this gives
        // LoadPlugin="/opt/sps/agentframework/bin/libHttpPlugin.so".
        String sHttpPluginLine = "LoadPlugin=\"" + smPluginDir + File.separator + sHttpPlugin + sPluginExt + "\"" ;
        String sSpsPluginLine =  "LoadPlugin=\"" + smPluginDir + File.separator + sSpsPlugin  + sPluginExt + "\"" ;
        String sSpPluginLine; 
        // SPS mode writes the SPPlugin line commented out; other modes load it.
        if (null != sIsSPS && "true".equalsIgnoreCase(sIsSPS)) {
            sSpPluginLine = "#LoadPlugin=\"" + smPluginDir + File.separator + sSpPlugin  + sPluginExt + "\"" ;
        } else {
            sSpPluginLine = "LoadPlugin=\"" + smPluginDir + File.separator + sSpPlugin  + sPluginExt + "\"" ;
        }
       
        // These plugins are always written commented out, so they are listed in the file but not
        // loaded.
        String sDisambiguatePluginline = "#LoadPlugin=\"" + smPluginDir + File.separator + sDisambiguatePlugin  + sPluginExt + "\"" ;
        String sOpenIDPluginline = "#LoadPlugin=\"" + smPluginDir + File.separator + sOpenIDPlugin  + sPluginExt + "\"" ;
        String sSessionLinkerPluginline = "#LoadPlugin=\"" + smPluginDir + File.separator + sSessionLinkerPlugin  + sPluginExt + "\"" ;
        String sSAMLDataPluginline =  "#LoadPlugin=\"" + smPluginDir + File.separator + sSAMLDataPlugin  + sPluginExt + "\"" ;
        String sCertSessionLinkerPluginline =  "#LoadPlugin=\"" + smPluginDir + File.separator + sCertSessionLinkerPlugin  + sPluginExt + "\"" ;
           
        // Lines appear in the file in the order they are added: header, locale, host, agent
        // object, server path, enable flag, then plugins.
        alWebAgentFile.add(httpLocalConfig);
        alWebAgentFile.add(sHttpPluginLine);
        alWebAgentFile.add(sSpsPluginLine);
        alWebAgentFile.add(sSpPluginLine);
        alWebAgentFile.add(sDisambiguatePluginline);
        alWebAgentFile.add(sOpenIDPluginline);
        alWebAgentFile.add(sSessionLinkerPluginline);
        alWebAgentFile.add(sSAMLDataPluginline);
        alWebAgentFile.add(sCertSessionLinkerPluginline);
                
        return (alWebAgentFile);
    }
    
    /**
     * Does nothing besides logging the call.
     * @return  0
     */
    public int doUnconfiguration() 
    {
        System.out.println("GenerateWebAgentConf.doUnconfiguration()");
        return 0;
    }
    

}
