/*
 * Builds a multi-line text summary of the user's configuration from installer variables and stores
 * it in $TOTAL_CONFIG_SUMMARY$. ShowSPSSummary reads that variable for display. $IS_SPS$ chooses
 * between two layouts: one with FIPS, Tomcat, shutdown, AJP, federation and trace settings, and
 * one with the claims web service ports. Both layouts then get the web agent line, and non-Windows
 * systems also get the Tomcat user.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ProxySummary extends CustomCodeAction {
	
    public ProxySummary() {
    }

    public void install(InstallerProxy ip) throws NonfatalInstallException 
    {
    	System.out.println("ProxySummary.install()");
    	
    	//User-entered variables and flags
    	String isSps = ObjectUtils.getIAStringVariable("$IS_SPS$");
    	String servname = ObjectUtils.getIAStringVariable("$APACHE_SERVER_NAME$");
    	String emailaddress = ObjectUtils.getIAStringVariable("$APACHE_ADMIN_EMAIL$");
    	String httpport = ObjectUtils.getIAStringVariable("$APACHE_HTTP_PORT$");
    	String sslport = ObjectUtils.getIAStringVariable("$APACHE_SSL_PORT$");
    	String enableWebagentResult = ObjectUtils.getIAStringVariable("$ENABLE_WEBAGENT_RESULT$");
        System.out.println("ProxySummary.install(). is webagent enabled " + enableWebagentResult);
        String isEnableFedGateway = ObjectUtils.getIAStringVariable("$ENABLE_FED_GATEWAY$");
        String isdisableHttpTraceMethod = ObjectUtils.getIAStringVariable("$DISABLE_HTTPTRACE_METHOD$");
        String shutdownPort = ObjectUtils.getIAStringVariable("$SHUT_DOWN_PORT$");
        String ajpPort = ObjectUtils.getIAStringVariable("$AJP_PORT$");
        String fips_sps = ObjectUtils.getIAStringVariable("$FIPS_SPS_VALUE$");
        String summary = "";
        // The Tomcat and claims port values are read only inside their own branch below; the other
        // pair stays "".
        String tomcatHttpPort = "";         //initialize the Tomcat HTTP port to none
        String tomcatSslPort = "";    //initialize the Tomcat SSL port to none
        String tomcatUser = "";
        String claimsWsHttpPort = "";
        String claimsWsSslPort = "";
        
        // Only "true", in any letter case, selects the first layout; null, empty or any other
        // value selects the second.
        if ( (null != isSps) && ("true".equalsIgnoreCase(isSps))) {
        	tomcatHttpPort = ObjectUtils.getIAStringVariable("$TOMCAT_HTTP_PORT$");
        	tomcatSslPort = ObjectUtils.getIAStringVariable("$TOMCAT_SSL_PORT$");
        	// Each entry ends with "\n", so later text appended to the summary starts on a fresh
        	// line.
        	String sSummaryString = "Configure the following information:\n" +
            "    FIPS Mode:   " + fips_sps + "\n" + 
            "    Server Name: " + servname + "\n" +
            "    Admin's Email Address: " + emailaddress + "\n" +
            "    HTTP Port: " + httpport + "\n" +
            "    SSL Port: " + sslport + "\n"+
            "    Tomcat HTTP Port: " + tomcatHttpPort + "\n" +
            "    Tomcat SSL Port: " + tomcatSslPort + "\n"+
            "    Shutdown Port: " + shutdownPort + "\n"+
            "    AJP Port: " + ajpPort + "\n" +
            "    Enable Federation Gateway: " + isEnableFedGateway + "\n" +
            "    HTTP Trace Method: " + isdisableHttpTraceMethod + "\n";
        	summary= sSummaryString;
        }else{
        	claimsWsHttpPort = ObjectUtils.getIAStringVariable("$CLAIMS_WS_HTTP_PORT$");
        	claimsWsSslPort = ObjectUtils.getIAStringVariable("$CLAIMS_WS_SSL_PORT$");
        	// This layout omits FIPS mode, Tomcat ports, shutdown and AJP ports, federation
        	// gateway and trace method.
        	String sSummaryString = "Configure the following information:\n" +
            "    Server Name: " + servname + "\n" +
            "    Admin's Email Address: " + emailaddress + "\n" +
            "    HTTP Port: " + httpport + "\n" +
            "    SSL Port: " + sslport + "\n"+
        	"    Claims WS HTTP Port: " + claimsWsHttpPort + "\n" +
            "    Claims WS SSL Port: " + claimsWsSslPort + "\n";
        	summary= sSummaryString;	
        }  
        // Added to both layouts.
        summary=summary+ "    Is Webagent Enabled: " + enableWebagentResult + "\n" ;
        // The test is case-sensitive on the OS string: the Tomcat user line is added only when
        // "windows" in lower case is absent.
        if (SystemInfo.getOS().indexOf("windows") < 0)
        {
        	tomcatUser = StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$TOMCAT_USER$"));
    	    // This line has no trailing newline, so when present it is the last line of the
    	    // summary.
    	    summary=summary+"    Tomcat User Name: " + tomcatUser;
        }	
        System.out.println(summary);
        
        //Set the Total configuration summary
        String sTotalConfigurationSummary = summary;

        // Nothing reads this within this class; it is left for the summary panel to show.
        ip.setVariable("$TOTAL_CONFIG_SUMMARY$", sTotalConfigurationSummary);
    }


    /**
     * Nothing is done on uninstall.
     */
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException 
    {

    }

    public String getInstallStatusMessage() {
        return "CA Access Gateway Summary...";
    }

    public String getUninstallStatusMessage() {
        return "CA Access Gateway Summary...";
    }
}
