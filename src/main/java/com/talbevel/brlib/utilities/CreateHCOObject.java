/*
 * Connects to a policy server through the agent API and adds one host configuration object to it.
 * main reads the user, object name, server address and three ports from the command line, and
 * stores the ports on an instance. It then initializes the agent API, opens a session and logs in.
 * Finally it hands the policy API to createHCO, which builds the object in createHostConfig and
 * reports the outcome. A failure in agent setup, session creation, login or object creation prints
 * a message and returns.
 */
package com.talbevel.brlib.utilities;

import com.talbevel.sdk.apiutil.SmApiConnection;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmHostConfig;
import com.talbevel.sdk.policyapi.SmPolicyApi;
import com.talbevel.sdk.policyapi.SmPolicyApiImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;

import talbevel.siteminder.javaagent.AgentAPI;
import talbevel.siteminder.javaagent.InitDef;
import talbevel.siteminder.javaagent.ServerDef;

public class CreateHCOObject {
	/**
	 * Shared by all instances and read only when the host configuration object is built.
	 */
	static String HCOdesc;
	/**
	 * Set by main before createHostConfig reads it; the three port strings go into the server list
	 * unparsed.
	 */
	String authport ="";
	String authorizePort ="";
	String accountPort ="";
	
	
	public static void main(String[] args) {		
		
		CreateHCOObject obj = new CreateHCOObject();
		String sm_agentName 		= "siteminder";
		
		// Needs at least seven arguments: user, object name, server address, the three ports and
		// one more. Fewer throw ArrayIndexOutOfBoundsException before anything connects.
		String sm_polServerUser 	= args[0];				
		String host_config_object = args[1];
		String sm_policyServIP		 = args[2];
		 obj.authport  = args[3];		
		 obj.authorizePort = args[4];
		 obj.accountPort= args[5];
		String dummy				=  args[6];				
		AgentAPI sm_smAgentApi 		= new AgentAPI();		
		ServerDef sm_serverdef 		= new ServerDef();		
			
		sm_serverdef.serverIpAddress 			= sm_policyServIP;
		sm_serverdef.connectionMin  			= 1;									
		sm_serverdef.connectionMax 				= 3;									
		sm_serverdef.connectionStep 			= 1;									
		sm_serverdef.timeout					= 75;
		// Integer.parseInt throws NumberFormatException on a non-numeric port, and main does not
		// catch it.
		sm_serverdef.authenticationPort			= Integer.parseInt(obj.authport);
		sm_serverdef.authorizationPort			= Integer.parseInt(obj.authorizePort);
		sm_serverdef.accountingPort				= Integer.parseInt(obj.accountPort);
							
		InitDef sm_agentapi_initdef 		= new InitDef("SMTUNNEL", "SMTUNNEL", false, sm_serverdef);			
		SmApiResult sm_api_result ;		
		SmPolicyApi sm_api_polapi = null;
		SmApiSession sm_api_session = null;
			
		// A non-zero return from init means failure, and the session created below needs an
		// initialized agent API.
		if(sm_smAgentApi.init(sm_agentapi_initdef) != 0)
		{
			System.out.println("Failed to initialize Agent API ");			
			return;
		}
				
		try{			
			sm_api_session = new SmApiSession(new SmApiConnection(sm_smAgentApi));
		}
		catch (Exception e) {					
			System.out.println("Failed to create smSession ");			
			return;
		}

		try {				
			// The server address is resolved here, so a bad name surfaces as UnknownHostException
			// rather than as a failed login result.
			sm_api_result = sm_api_session.login(sm_agentName, sm_polServerUser, InetAddress.getByName(sm_policyServIP), 0) ;	
			if (!sm_api_result.isSuccess()) {
				System.out.println("Failed to Connect to Policy Server ");				
				return;
			}
			sm_api_polapi 	= new SmPolicyApiImpl(sm_api_session);
			System.out.println("Connected to Policy Server ");			
			// Reached only after a successful login, so the policy API is backed by a logged-in
			// session.
			obj.createHCO(sm_api_polapi,host_config_object,sm_policyServIP);
		}
		catch (UnknownHostException e)
		{
			System.out.println("Failed to Connect to Policy Server bad Hostname or Ip address ");
		} 
		catch( SmApiException e)
		{
			System.out.println("Unable to connect to policy server");
			
		}				
	}
	
	private SmApiResult createHostConfig(SmPolicyApi polApi, String hcoName,String sm_policyServIP) throws SmApiException {
		SmApiResult result = null;
		SmHostConfig hcoObject = new SmHostConfig();
		
		hcoObject.setName(hcoName);
		hcoObject.setServers(sm_policyServIP + "," + authport + "," + authorizePort + "," + accountPort);
		hcoObject.setEnableFailOver(1);
		hcoObject.setMaxSocketPerPort(20);
		hcoObject.setMinSocketPerPort(2);
		hcoObject.setNewSocketStep(2);
		hcoObject.setRequestTimeout(60);
		hcoObject.setDescription(HCOdesc);
		result = polApi.addHostConfig(hcoObject);
		return result;
		
	}
	
	/**
	 * Both a failed result and an SmApiException print a failure line, so the exception never
	 * reaches main.
	 */
	private void createHCO(SmPolicyApi polApi, String hcoName,String sm_policyServIP) {
		SmApiResult result = null;			
		try{
			System.out.println("creating Host config object...");
			result = createHostConfig(polApi,hcoName,sm_policyServIP);
			if(result.isSuccess())
				System.out.println("created Host config object...");
			else
				System.out.println("Failed to create Host config object ...");
		} catch(SmApiException e) {
			System.out.println("Failed to create Host config object SMAPI failure...");		
		}
		
	}
	

}
