package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.SymmetricCrypt;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads $WEB_SERVER_INFO$ and, for each entry whose name matches a detected server in
 * $WEBSERVER_ARRAY_LIST$, marks that server selected and loads any extra fields into it.
 */
public class ParseWebServerInfo extends CustomCodeAction
{
    /**
     * Entries with more than these two fields (name, path) are deserialized; for example
     * "IIS,C:\\conf,a,b" has 4 fields.
     */
    static final int NUM_WS_INFO_FIELDS = 2;  // need the Name & path
    ArrayList<WebServerInterface> arServerList = null;
    
    /**
     * Parameterless constructor.
     */
    public ParseWebServerInfo()
    {
        super();        
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("   ParseWebServerInfo");
        
        int index = -1;

        // entries are "name,configPath[,more fields]" separated by ';'
        String strWebServerInfo = null;
        strWebServerInfo = ip.substitute("$WEB_SERVER_INFO$");
        // Replaces the config path of every IIS entry that carries extra fields, after deserialize
        // has run.
        String strIISConfigPath = ip.substitute("$USER_MAGIC_FOLDER_1$") + File.separator + "Bin" + File.separator + "IIS";
        
        // Get the list on installed web servers
        arServerList = (ArrayList)(ip.getVariable("$WEBSERVER_ARRAY_LIST$"));
        // A null list is only logged here; a later lookup then fails inside the try below for each
        // entry.
        if (null==arServerList)
        {
            System.out.println("   $WEBSERVER_ARRAY_LIST$ = NULL" );
        }
        else
        {
            System.out.println("   Detected web servers:  (count = (" + arServerList.size() + ")  ");
            for (int i=0; i<arServerList.size();i++)
            {
                WebServer ws =  ((WebServer)(arServerList.get(i)));
                System.out.println("     " + i + " Name(" + ws.getServerName() + ")  ConfigPath(" + ws.getServerConfigPath() +")\n");
            }
        }
        
        // parse property string ... default is what we got
        StringTokenizer fixedLengthTokens = new StringTokenizer(strWebServerInfo, ";", false);
        System.out.println("Number of Servers in prop file:" + fixedLengthTokens.countTokens() + " in string " + strWebServerInfo);
        String strValue = null;
        String strServerName = null;
        String strConfigPath = null;

        // get CCKeyVar
        String strCCKEY_VAR = ip.substitute("$CC_KEY_VAR$");
        SymmetricCrypt scEncrypt = null;
        
      // An exception in one entry is logged as 5452 and skips only that entry.
      try
      {
        // The key is found through two steps: $CC_KEY_VAR$ holds the name of the variable that
        // holds the key. If it is null, deserialize gets a null crypt.
        if (null != strCCKEY_VAR)
        {
            //instantiate the symetric crypt
            String keytoUse = ip.substitute("$"+strCCKEY_VAR+"$");
            scEncrypt = new SymmetricCrypt(keytoUse);
        }
        while (fixedLengthTokens.hasMoreTokens())
        {
            try
            {
                strValue = fixedLengthTokens.nextToken();
                System.out.println("Server: \"" + strValue + "\"");
                StringTokenizer strTokenParse = new StringTokenizer(strValue, ",", false);
                int iNumFields = strTokenParse.countTokens();
                // Each entry must hold at least a name and a path. nextToken throws when a field
                // is absent, which leads to the catch below.
                strServerName = strTokenParse.nextToken();
                if (null==strServerName || strServerName.length()==0)
                {
                    continue;
                }
                strConfigPath = strTokenParse.nextToken();
                if (null==strConfigPath || strConfigPath.length()==0)
                {
                    continue;
                }
                System.out.println("f1:\"" + strServerName + "\"");
                System.out.println("f2:\"" + strConfigPath + "\"");

                // SET SILENT HOOKS ON FOUND WEB SERVER
                index = setServerSelected(strServerName, strConfigPath);
                if (index != -1)
                {
                    System.out.println("Found web server " + strServerName + " at [" + index + "]");
                    WebServer ws = ((WebServer)(arServerList.get(index)));

                    // NOW DESERIALIZE THE REST OF THE INFO
                    if (iNumFields > NUM_WS_INFO_FIELDS) // only if we got more than just the prop
                    {                    
                        ws.deserialize(new StringTokenizer(strValue, ",", false)   // create a new tokenizer with , delim
                                             , scEncrypt );
                        if (ws.getServerType().equals("iis"))
                        {
                            ws.serverConfigPath = strIISConfigPath;
                        }
                    }
                    // The selected flag is set whether or not extra fields were deserialized.
                    ws.setSelectedWebServer(true);
                    System.out.println("After Deserialize:"+ws.genDebugString());
                    
                }
                else
                {
                    // An unmatched name is logged as 5467, and the loop continues with the next
                    // entry.
                    new InstallExceptionHandler().logMessage("5467",
                        "WebServer {0}, listed in properties file, could not be located on this system", new Object[]{strServerName});
                }
            }
            catch (Exception ce)
            {
                new InstallExceptionHandler().logMessage("5452",
                    "Caught Exception while deserializing webservers.");
            }
        } // while tokens avail
      } // try
      catch (Exception ce)
      {
          new InstallExceptionHandler().logMessage("5452",
              "Caught Exception while deserializing webservers.");
      }

    }
    
    // Set the WebServer Selected Flag
    // returns index of array elem
    public int setServerSelected(String serverName, String serverPath )
    {
        // assume we don't find it ...
        int index = -1;

        if (null == serverName  || null==serverPath)
        {
            return index;
        }

        File configLoc = null;
        configLoc = new File(serverPath);

        System.out.println(" setServerSelected(): Looking for match for: \"" + serverName + "\"" + " with configPath " + "\"" + serverPath + "\"");
        
        WebServerInterface ws = null;

        if( arServerList.isEmpty() )
        {
            System.out.println("There is no webserver instance to select.");
            new InstallExceptionHandler().logMessage("1451", "No webservers detected");
        }
        else
        {
        try
        {
            for (int i = 0; i < arServerList.size(); i++)
            {
                ws = arServerList.get(i);

                System.out.println("checking server: " + i + " " + "\"" + ws.getServerName() + "\""  + " with configPath " 
                                                                   + "\"" + ws.getServerConfigPath() + "\"");
                configLoc = new File(ws.getServerConfigPath());

                // select the web server whose name matches
                if ( ws.getServerName().equals(serverName) )
                {
                    ws.setSelectedWebServer(true);
                    arServerList.set(i, ws);
                    System.out.println("Silently selecting server:" + ws.getServerName() );
                    index = i;
                    // Forces the loop to end, so a later server with the same name is never
                    // selected.
                    i = arServerList.size(); // exit loop
                }
                else
                {
                        System.out.println("checking " + i + " of " + arServerList.size() );
                        // This is reached on the last element only when no earlier element
                        // matched, because a match ends the loop.
                        if( i == (arServerList.size()-1)) // we are at the end of the array list and
                                                          // did not find the server name/path to lift from props
                        {
                            // Web server listed in the property file is not installed
                            new InstallExceptionHandler().logMessage("5463",
                                    "Webserver {0} not found:", new String[]{ serverName });
                        }
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException ai)
        {
            System.err.println("Caught ArrayIndexOutOfBoundsException: " + ai.getMessage());
            ai.printStackTrace();
            new InstallExceptionHandler().logMessage("5452",
                    "Caught ArrayIndexOutOfBoundsException while accessing webserver list.");
        }
        }
        return index;
    }

    @Override
    public void uninstall(UninstallerProxy up)
        throws InstallException
    {
    }

    @Override
    public String getInstallStatusMessage()
    {
        return "Reading web servers from property file...";
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return "";
    }
}
