/*
 * Writes an ODBC data source for the policy server, and when needed a second one for the key
 * store, into a Unix system_odbc.ini under $NETE_PS_ROOT$. For each data source, installer
 * variables are read into the shared m_ fields. A new section is then built from a per-database
 * template ini into m_modifiedContents, with an [ODBC] section in m_odbcCommonContents. Finally
 * system_odbc.ini is rewritten without the old copies of those sections, and the new ones are
 * appended. The native path uses templates under native/odbc/etc, also edits tnsnames.ora for
 * Oracle, and leaves the data source list and [ODBC] alone; reading must come before template
 * building, which must come before the rewrite.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * CODE FLOW EXPLAINED BELOW
 * 
 * First, check if we're configuring keystore only. This is just to check which variables must be used when doing config. 
 * If we're not configuring keystore only, 
 * it means we're configuring policy server or admin ui. 
 * In this case, we read the variables corresponding to PS/ADM. 
 * One more check to do native or non-native settings. 
 * If NETE_ODBC_NATIVE=YES is in ca_ps_env.ksh file, it's native. 
 * 
 * 
 * Then, if the keystore has to be configured as well (or only the keystore is configured), get variables for KS and do the non-native config.
 ****************/ 
public class CreateDSNOnUnix extends CustomCodeAction {

    private static final String DB_ORACLE="DB_ORACLE";
    private static final String DB_SQL="DB_MSSQL";
    private static final String DB_POSTGRE="DB_POSTGRE";
    
    /**
     * Heading of the data source list; in a template, the line right after it supplies the
     * protocol value.
     */
    private static final String ODBC_DATASOURCE="[ODBC Data Sources]";
    private static final String NETE_PS_ROOT_MATCH="nete_ps_root";

	/**
	 * Each key ends with '=' because replaceWithValues compares it with a line's text up to and
	 * including its first '='.
	 */
	private static final String DATABASE="Database=";
	private static final String ADDRESS="Address=";
    private static final String INSTALLDIR="InstallDir=";
    private static final String LOGON_ID="LogonID=";
    private static final String HOST_NAME="HostName=";
    private static final String PORT_NUMBER="PortNumber=";
    private static final String SERVICE_NAME="ServiceName=";
    
    //Marker in ca_ps_env.ksh telling that native ODBC is used.
    private static final String ENV_NATIVE_ODBC="NETE_ODBC_NATIVE=YES; EXPORT NETE_ODBC_NATIVE";
    private static final String MSSQL_SERVER_PORT="Server=";
    
    //For ORA - tnsnames.ora changes
    private static final String ORA_SERVERNAME="ServerName=";
    
    //for POSTGRESQL
    private static final String POSTGRE_PORT="Port=";
    /**
     * Differs from ORA_SERVERNAME only in case, and the comparison is case-sensitive:
     * "Servername=" gets the server host while "ServerName=" gets the OraInst alias.
     */
    private static final String POSTGRE_NAME="Servername=";
    
    
    private static final String EQUALS="=";
    private static String DATA_SOURCE="[SiteMinder Data Source]";
    private static String ODBC_COMMON="[ODBC]";
    
    /**
     * Holds this placeholder until a read method sets it from $NETE_PS_ROOT$; every file path in
     * the class is built from it.
     */
    private String m_netePSRoot="C:\\";
    
    
    private String m_dbUserName="";
    private String m_dsn="testDSN1";
    
        
    protected String m_dbType="";
    private String m_dbServerName="";
    private String m_dbName="";
    private String m_dbPort="";
    private String m_serviceID="";
    
    /**
     * Raw installer strings read by readIAValues, used only to decide isConfigureKeyStore.
     */
    private String m_ksDSNCount="";
    private String m_useKSasPS="";
    private String m_isAdminPS1="";
    private String m_configKeySession="";
    private String m_keyDbType="";
    
    private boolean isConfigureKeyStore= false;  //set when the keystore DSN has to be configured as well
    
    private InstallerProxy m_ip;    
    /**
     * The new data source section being built, "[dsn]" followed by its key=value lines, appended
     * at the end of system_odbc.ini.
     */
    ArrayList<String> m_modifiedContents = new ArrayList<String>();
    /**
     * Holds "\n", "[ODBC]" and the template's InstallDir= lines; only the non-native path writes
     * it out.
     */
    ArrayList<String> m_odbcCommonContents = new ArrayList<String>();
    ArrayList<String> m_origiginalFileContents = null;
    /**
     * Set by createTemplate from the template's data source list; if a template has no such list,
     * the value from an earlier pass remains, because reset does not clear it.
     */
    private String protocol = "";

    public static void main(String[] args){
    }
    
    public CreateDSNOnUnix() {
        super();
    }

    public void install(InstallerProxy ip) throws InstallException{
        System.out.println("Inside CreateDSNOnUnix");
        reset();
        this.m_ip=ip;
        String configKSOnlyUse ="";
        configKSOnlyUse = m_ip.substitute("$CONFIG_KEY_STORE_ONLY$");
        // Any value other than exactly "true" runs the policy-server pass; the value must not be
        // null, since equals is called on it.
        if(!configKSOnlyUse.equals("true")){
            readIAValues();
            // The native check decides only this policy-server pass.
            if(isNativeODBCEnabled()){
                readVariablesNative();
            }
            else{
                readVariables();
            }
        }
        if(isConfigureKeyStore || configKSOnlyUse.equals("true")){
            // Clears the first pass's sections so the key-store rewrite appends only its own;
            // without it the policy-server section and [ODBC] would be written into the file a
            // second time.
            reset();
            readIAValuesForKeyStore();
            readVariables();
        }
    }
    
    /**
     * Only the two output buffers are cleared; protocol, m_origiginalFileContents and the m_
     * fields keep their values.
     */
    public void reset(){
        m_odbcCommonContents.clear();
        m_modifiedContents.clear();
    }
    
    
    
    /**
     * Picks the template under <root>/db by database type; for a type matching none of the three,
     * the path given to createTemplate stays the empty string.
     */
    private void readVariables(){
	    
        String provided_ini_file = "";
        
        String odbc_etc = m_netePSRoot+File.separator+"native"+File.separator+File.separator+"odbc"+File.separator+"etc";
		
		if(m_dbType.equals(DB_SQL)){//MS SQL 
            provided_ini_file = m_netePSRoot+File.separator+"db"+File.separator+"sqlserverwire.ini";
            String odbc_ini_copy = odbc_etc+File.separator+"mssql.ini";
        }
        else if(m_dbType.equals(DB_ORACLE)){
            provided_ini_file = m_netePSRoot+File.separator+"db"+File.separator+"oraclewire.ini";
            String odbc_ini_copy = odbc_etc+File.separator+"oracle.ini";
        }
        else if(m_dbType.equals(DB_POSTGRE)){
            provided_ini_file = m_netePSRoot+File.separator+"db"+File.separator+"postgresqlwire.ini";
            String odbc_ini_copy = odbc_etc+File.separator+"postgresql.ini";
        }
        // The template must be read first, because modifyINIFile writes out the buffers and
        // protocol that createTemplate fills.
        createTemplate(provided_ini_file);
        modifyINIFile();
    }
    
    /****
     this method is called when there is NETE_ODBC_NATIVE set to YES 
     * ****/
    
    private void readVariablesNative(){
        
        String odbc_etc = m_netePSRoot+File.separator+"native"+File.separator+File.separator+"odbc"+File.separator+"etc";
		
		// Native templates are native/odbc/etc/<type>.ini, and for Oracle tnsnames.ora is updated
		// before the ini is built.
		if(m_dbType.equals(DB_SQL)){//MS SQL 
            odbc_etc=odbc_etc+File.separator+"mssql.ini";
        }
        else if(m_dbType.equals(DB_ORACLE)){
            odbc_etc=odbc_etc+File.separator+"oracle.ini";
            modifyOraFiles();
        }
        else if(m_dbType.equals(DB_POSTGRE)){
            odbc_etc=odbc_etc+File.separator+"postgresql.ini";
        }
        createTemplateNative(odbc_etc);
        modifyINIFileNative();
    }
    
    private void createTemplate(String filenameWithAbsPath){
        //copy the data source section of the provided ini file, filled with the user's values.
        
        File input = new File(filenameWithAbsPath);
        m_origiginalFileContents = FileUtils.loadFileIntoArrayList(input);
        for(int i=0; i<m_origiginalFileContents.size(); i++){
            String currentLine = m_origiginalFileContents.get(i);
            // A next line must exist, because a list heading on the last line makes get(i+1)
            // throw; "name=value" gives protocol "value", and a next line without '=' gives the
            // whole line, since indexOf returns -1.
            if(currentLine.contains(ODBC_DATASOURCE)){
            	String nextLine =  m_origiginalFileContents.get(i+1);
            	protocol = nextLine.substring(nextLine.indexOf("=")+1,nextLine.length());
            }
            // Replaces the template's heading with "[dsn]" and copies the following lines up to
            // the first one containing '[' anywhere. Lines without '=' are dropped and the rest go
            // through replaceWithValues. The outer index is not advanced, so the copied lines are
            // scanned again by the outer loop.
            if(currentLine.contains(DATA_SOURCE)){//determines when the ODBC data begins
                m_modifiedContents.add("["+m_dsn+"]");
                for(int linesCopied = i+1; linesCopied< m_origiginalFileContents.size(); linesCopied++){
                    String line = m_origiginalFileContents.get(linesCopied);
                    if(line.contains("[")){
                        break;
                    }
                    if(line.contains(EQUALS)){
                        line = replaceWithValues(line.substring(0, line.indexOf(EQUALS)+1),line);
                        m_modifiedContents.add(line);
                    }
                }
                
              }
            // Unlike the data source copy, this stops only at a line starting with '[', keeps only
            // InstallDir= lines, and advances i past the section; "[ODBC Data Sources]" does not
            // match, because its sixth character is a space rather than ']'.
            if(currentLine.trim().startsWith(ODBC_COMMON)){//determines when the [ODBC] section begins 
                m_odbcCommonContents.add("\n");
                  m_odbcCommonContents.add(ODBC_COMMON);
                  for(int linesCopied = i+1; linesCopied< m_origiginalFileContents.size(); linesCopied++){
                   String line = m_origiginalFileContents.get(linesCopied);
                   if(line.startsWith("[")){//reached another heading.
                       break;
                   }
                   if(line.startsWith(INSTALLDIR)){
                     m_odbcCommonContents.add(line); 
                   }
                      i++;
                  }
            }
        }
        
    }
    private void createTemplateNative(String filenameWithAbsPath){
        //copy the data source section of the native ini file, filled with the user's values.
        ArrayList fileContents;    
        
        File input = new File(filenameWithAbsPath);
        fileContents = FileUtils.loadFileIntoArrayList(input);
        // Cleared here as well, so only sections from this native template reach the native file.
        m_modifiedContents.clear();
        
        for(int i=0; i<fileContents.size(); i++){
            String currentLine = (String) fileContents.get(i);
            // Uses the same copy rule as createTemplate, but protocol and [ODBC] are not read on
            // this path.
            if(currentLine.contains(DATA_SOURCE)){//determines when the ODBC data begins 
                m_modifiedContents.add("["+m_dsn+"]");
                for(int linesCopied = i+1; linesCopied< fileContents.size(); linesCopied++){
                    String line = (String) fileContents.get(linesCopied);
                    if(line.contains("[")){
                        break;
                    }
                    if(line.contains(EQUALS)){
                        line = replaceWithValues(line.substring(0, line.indexOf(EQUALS)+1),line);
                        m_modifiedContents.add(line);
                    }
                }
             }
        }
        
    }
    
    /*****
     This method reads the ca_ps_env.ksh file present in $NETE_PS_ROOT and checks the variable NETE_ODBC_NATIVE set to YES or not.
     ****/
    
    private boolean isNativeODBCEnabled(){
        boolean useNative = false;
        File input = new File(m_netePSRoot+File.separator+"ca_ps_env.ksh");        
        ArrayList fileContents = FileUtils.loadFileIntoArrayList(input);
        for(int i=0; i<fileContents.size(); i++){
            String currentLine = (String) fileContents.get(i);
            // Upper-casing makes the match case-insensitive, but the marker must start the line
            // with exact spacing, so a line with leading blanks or without the space after ';'
            // does not count as native.
            if(currentLine.toUpperCase().startsWith(ENV_NATIVE_ODBC)){
                useNative=true;
                break;
            }
        }    
        return useNative;        
    }
    
    private void modifyINIFile(){
        
        ArrayList allContents = new ArrayList();
        int linesCopied=0;
        File system_ini = new File(m_netePSRoot+File.separator+"db"+File.separator+"system_odbc.ini");
        ArrayList fileContents = FileUtils.loadFileIntoArrayList(system_ini);
        // Example: with "[ODBC Data Sources]", "old=x", "[old]", "a=1", "[ODBC]", "InstallDir=/p"
        // and m_dsn "ps", the kept lines are the list heading, "old=x", "ps=<protocol>", "\n",
        // "[old]" and "a=1". The old [ODBC] and its body are dropped, and the new [ps] section and
        // the template's [ODBC] are appended after the loop.
        for(int i=0; i<fileContents.size(); i++){
            String currentLine = (String) fileContents.get(i);
            // In the data source list, the template's own entry (the DATA_SOURCE name) is dropped,
            // along with any entry for this DSN. "dsn=protocol" is then added
            // just before the next heading; if no heading follows, no entry is added.
            if(currentLine.startsWith(ODBC_DATASOURCE)){
                allContents.add(currentLine);
                  for(linesCopied = i+1; linesCopied< fileContents.size(); linesCopied++){
                   String line = (String) fileContents.get(linesCopied);
                   if(line.startsWith("[")){//reached another heading.
                       allContents.add(m_dsn+EQUALS+protocol);
                       allContents.add("\n");
                       break;
                   }
                   if(line.contains("SiteMinder Data Source") || line.startsWith(m_dsn+EQUALS)){
                       //dont copy this
                   }
                   else{
                       allContents.add(line);
                   }
                   // Advancing i with each list entry makes the outer loop resume on the heading
                   // that ended the list, so that heading goes through the branches below.
                   i++;
                  }
            }
            else if(currentLine.contains("["+m_dsn+"]") || currentLine.contains(DATA_SOURCE) || currentLine.contains(ODBC_COMMON)){
                for(linesCopied = i+1; linesCopied< fileContents.size(); linesCopied++){
                    currentLine = (String) fileContents.get(linesCopied);
                    if(currentLine.startsWith("[")){
                        break;
                    }
                    else{
                        i++;
                    }
                }
           }
           else{
               allContents.add(currentLine);
           }
                
        }
        allContents.add("\n");
        for(int i=0; i<m_modifiedContents.size(); i++){
            allContents.add(m_modifiedContents.get(i));
        }
        for(int i=0; i<m_odbcCommonContents.size(); i++){
            allContents.add(m_odbcCommonContents.get(i));
        }
        for(String log : (ArrayList<String>)allContents){
            System.out.println(log);
        }
        FileUtils.writeArrayListToFile(allContents, system_ini);
        
    }
    
    /**
     * Removes only "[dsn]" and the template section from native/odbc/etc/system_odbc.ini, copies
     * the data source list and [ODBC] unchanged, and appends the new section at the end.
     */
    private void modifyINIFileNative(){
        
        ArrayList allContents = new ArrayList();
        File system_ini = new File(m_netePSRoot+File.separator+"native"+File.separator+"odbc"+File.separator+"etc"+File.separator+"system_odbc.ini");
        ArrayList fileContents = FileUtils.loadFileIntoArrayList(system_ini);
        for(int i=0; i<fileContents.size(); i++){
            String currentLine = (String) fileContents.get(i);
            if(currentLine.contains("["+m_dsn+"]") || currentLine.contains(DATA_SOURCE)){
                for(int linesCopied = i+1; linesCopied< fileContents.size(); linesCopied++){
                   currentLine = (String) fileContents.get(linesCopied);
                   if(currentLine.startsWith("[")){//reached another heading.
                       break;
                   }
                   else{
                       i++;
                   }
                  }
            }
           else{
               allContents.add(currentLine);
           }
                
        }
        
        allContents.add("\n");
        for(int i=0; i<m_modifiedContents.size(); i++){
            allContents.add(m_modifiedContents.get(i));
        }
        for(String log : (ArrayList<String>)allContents){
            System.out.println(log);
        }
        FileUtils.writeArrayListToFile(allContents, system_ini);
        
    }
    
    
    /***
     * The tnsnames.ora file is modified: an existing entry for the service ID is renamed
     * to a backup name and the sample entry, filled with the user's values, is appended.
     * 
     * */
    private void modifyOraFiles(){
        ArrayList newTNSContents = new ArrayList();
        
        String etcPath = m_netePSRoot+File.separator+"native"+File.separator+"odbc"+File.separator+"etc";
        File tnsNames = new File(etcPath+File.separator+"tnsnames.ora");
        ArrayList fileContents = FileUtils.loadFileIntoArrayList(tnsNames);
        for(int i=0; i<fileContents.size(); i++){
            String currentLine = (String) fileContents.get(i);
            // A line with the alias followed by "=" or " =" is replaced as a whole by a comment, a
            // "\n" entry and "OraInst<id>Backup", so whatever followed the alias on that line is
            // not kept. With id "S1", "OraInstS1 = (" becomes "OraInstS1Backup". Because contains
            // is used, "XOraInstS1=" matches too.
            if((currentLine.contains("OraInst"+m_serviceID+EQUALS)) || (currentLine.contains("OraInst"+m_serviceID+" "+EQUALS))){
                newTNSContents.add("#Backup of old server name");
                newTNSContents.add("\n");
                newTNSContents.add("OraInst"+m_serviceID+"Backup");
            }
            else{
                newTNSContents.add(currentLine);
            }
        }
        
        newTNSContents.add("\n");
        //copying the contents of the new sample file
        ArrayList sampleCopy = new ArrayList();
        
        File tnsNamesSample = new File(etcPath+File.separator+"tnsnames.ora.sample");
        fileContents = FileUtils.loadFileIntoArrayList(tnsNamesSample);
        for(int i=0; i<fileContents.size(); i++){
            
            String currentLine = (String) fileContents.get(i);
            // Only the first matching placeholder rule applies to a line, and nete_port is
            // replaced only on a line that also holds nete_servername. The renamed "OraInst<id> ="
            // matches the check above, so a later run backs this entry up before appending a new
            // one.
            if(currentLine.contains("OraInst =")){
                currentLine = currentLine.replace("OraInst", "OraInst"+m_serviceID);
            }
            else if(currentLine.contains("nete_servername")){
                currentLine = currentLine.replace("nete_servername", m_dbServerName).replace("nete_port", m_dbPort);
            }
            else if(currentLine.contains("nete_serverid")){
                currentLine = currentLine.replace("nete_serverid", m_serviceID);
            }
            
            sampleCopy.add(currentLine);
        }
        
        for(int i=0; i<sampleCopy.size(); i++){
            newTNSContents.add(sampleCopy.get(i));
        }
        
      for(String log : (ArrayList<String>)newTNSContents){
            System.out.println(log);
        }
        FileUtils.writeArrayListToFile(newTNSContents, tnsNames);
        
        
    }
            
    /**
     * The key is the line's text through its first '=' and must match exactly, case included; with
     * server "db1" and port "1433", "Address=old,1" becomes "Address=db1,1433", while "Database ="
     * with a space returns unchanged.
     */
    private String replaceWithValues(String key, String line){
        String lineWithValues = line;
        if(key.equals(DATABASE)){
            lineWithValues=DATABASE+m_dbName;
        }
        else if(key.equals(ADDRESS)){
    		lineWithValues=ADDRESS+m_dbServerName+","+m_dbPort;
	    }
        else if(key.equals(LOGON_ID)){
	        lineWithValues=LOGON_ID+m_dbUserName;
        }
        else if(key.equals(HOST_NAME)){
            lineWithValues=HOST_NAME+m_dbServerName;
        }
        else if(key.equals(PORT_NUMBER)){
            lineWithValues=PORT_NUMBER+m_dbPort;
        }
        else if(key.equals(SERVICE_NAME)){
            lineWithValues=SERVICE_NAME+m_serviceID;
        }
        else if(key.equals(MSSQL_SERVER_PORT)){
            lineWithValues=MSSQL_SERVER_PORT+m_dbServerName+","+m_dbPort;
        }
        else if(key.equals(ORA_SERVERNAME)){
            // Points the ini at the alias that modifyOraFiles writes, so service id "S1" gives
            // "ServerName=OraInstS1".
            lineWithValues=ORA_SERVERNAME+"OraInst"+m_serviceID;
        }
        else if(key.equals(POSTGRE_PORT)){
            lineWithValues=POSTGRE_PORT+m_dbPort;
        }
        else if(key.equals(POSTGRE_NAME)){
            lineWithValues=POSTGRE_NAME+m_dbServerName;
        }
        return lineWithValues;    
    }
    
    /**
     * Note: Since we are setting values to the m_netePSRoot variable, this 
     * function MUST be called before createTemplate().
     */
    private void readIAValues(){
				
        this.m_dbUserName=m_ip.substitute("$PARAM_UID$");
        this.m_dbType=m_ip.substitute("$PARAM_DBTYPE$");
        this.m_dsn=m_ip.substitute("$PARAM_DSN$");
        this.m_dbServerName=m_ip.substitute("$PARAM_DB_SERVER$");
        this.m_dbName=m_ip.substitute("$PARAM_DB$");
        this.m_dbPort=m_ip.substitute("$PARAM_DB_PORT$");
        this.m_netePSRoot =m_ip.substitute("$NETE_PS_ROOT$");
        this.m_serviceID=m_ip.substitute("$ORACLE_SERVICENAME$");
        this.m_dsn=m_ip.substitute("$PARAM_DSN$");
        
        //stuff for Key store configuration
        this.m_configKeySession = m_ip.substitute("$CONFIG_KEY_SESSION$");
        this.m_keyDbType=m_ip.substitute("$KEY_PARAM_DBTYPE$");
        
        this.m_ksDSNCount=m_ip.substitute("$ODBC_KEY_DSN_COUNT$");
        this.m_useKSasPS=m_ip.substitute("$CONFIG_USE_KS_AS_PS$");
        this.m_isAdminPS1=m_ip.substitute("$INIT_RDB_CHOICE$");
        
        int dsnCount  = 0;
        // A null, empty or non-numeric count all end up as 0, which still allows the key store.
        if(this.m_ksDSNCount!=null && !this.m_ksDSNCount.equals("")){
            try{
                dsnCount =Integer.parseInt(this.m_ksDSNCount);
            }
            catch(NumberFormatException nfe){
                System.out.println("CreateDSNOnUnix:readIAValue(): Number format exception - "+this.m_ksDSNCount);
                dsnCount=0;
            }
        }
        
        // Example: $CONFIG_KEY_SESSION$ "true", $KEY_PARAM_DBTYPE$ "DB_ORACLE" and a count of "1"
        // set the flag, while a count of "2" or type "LDAP" leaves it as it was; both substituted
        // values must not be null.
        if(this.m_configKeySession.equals("true") && !this.m_keyDbType.equals("LDAP") && dsnCount <=1){
            isConfigureKeyStore = true;
        }
        // $CONFIG_USE_KS_AS_PS$ or $INIT_RDB_CHOICE$ being "true" cancels the key-store pass,
        // whatever the checks above decided.
        if(m_useKSasPS.equals("true") || m_isAdminPS1.equals("true")) isConfigureKeyStore = false;
    }
    
    /**
     * Overwrites the same fields from the KEY_ variables, so readVariables builds the key-store
     * section with unchanged template and file logic in the same $NETE_PS_ROOT$.
     */
    private void readIAValuesForKeyStore(){
				
        this.m_dbUserName=m_ip.substitute("$KEY_PARAM_UID$");
        this.m_dbType=m_ip.substitute("$KEY_PARAM_DBTYPE$");
        this.m_dsn=m_ip.substitute("$KEY_PARAM_DSN$");
        this.m_dbServerName=m_ip.substitute("$KEY_PARAM_DB_SERVER$");
        this.m_dbName=m_ip.substitute("$KEY_PARAM_DB$");
        this.m_dbPort=m_ip.substitute("$KEY_PARAM_DB_PORT$");
        this.m_serviceID=m_ip.substitute("$KEY_ORACLE_SERVICENAME$");
        this.m_dsn=m_ip.substitute("$KEY_PARAM_DSN$");
        this.m_netePSRoot =m_ip.substitute("$NETE_PS_ROOT$");
    }
    
            
    
    public void uninstall(UninstallerProxy up)
        throws com.zerog.ia.api.pub.InstallException
    {
    }

    public String getInstallStatusMessage(){
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
    
   
    
}
