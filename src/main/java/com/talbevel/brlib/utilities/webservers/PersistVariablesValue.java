/*
 * Keeps a ServletExec list and root path in one lazily created shared instance, so separate steps
 * in the same JVM can pass these values to each other through getInstance.
 */
package com.talbevel.brlib.utilities.webservers;

import java.util.List;

/**
 * Singleton holding the ServletExec list and root path.
 */


public class PersistVariablesValue { 

    /**
     * Created on the first getInstance call and reused afterwards. Both held values stay null
     * until set.
     */
    private static PersistVariablesValue persistInstance = null;

    private List servletExecList = null;
    
		private String  servletExecRootPath = null;
    
    
    private  PersistVariablesValue() {
    }
    
    public static PersistVariablesValue getInstance()
    {
    		  if (persistInstance == null)
    		  	{
    	          persistInstance = new PersistVariablesValue();
    	          return persistInstance;
    		  	}
    	        else 
    	        	{
    	        	return persistInstance;
    	        	} 
    }

    public void setServletExecArrayList(List servletExecList)
    {
    	// Keeps the caller's list reference itself, so later changes to that list show through
    	// getServletExecArrayList.
    	this.servletExecList = servletExecList;
    }

    public List getServletExecArrayList()
    {
   		return servletExecList;
    }
   
    public void setServletExecRoot(String servletExecRootPath)
    {
    	this.servletExecRootPath = servletExecRootPath;
    }

    public String getServletExecRoot()
    {
   		return servletExecRootPath;
    }

}
