package com.talbevel.proxy.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DeleteInstanceCount extends CustomCodeAction 
{
	
	public final String UNISTALLATION_MSG = "Modifying the instance count";
	
    /** Returns the status message that will appear in the console when the
    install rule is executed. */
    public String getInstallStatusMessage() { return null; }

    /** Returns the status message that will appear in the console when the
    uninstall rule is executed. */
    public String getUninstallStatusMessage()	{ return UNISTALLATION_MSG; }
	
	public DeleteInstanceCount()
	{
	}
		
	/** Called when "Uninstall this product" is clicked for this product. */
    public void uninstall(UninstallerProxy uninstallerProxy) throws com.zerog.ia.api.pub.InstallException 
    {
    	// Lowers INSTANCE_COUNT by one on uninstall, never below 0: 3 becomes 2, while 1 or 0
    	// become 0. An empty value gives 0.
    	String strInstanceCount = uninstallerProxy.substitute("$INSTANCE_COUNT$");
    	
    	System.out.println("strInstanceCount =" + strInstanceCount);
    	int i_InstanceCount = 0;
    	
    	if(!strInstanceCount.equals(""))
    	{
    		// Text that is not numeric makes parseInt throw NumberFormatException out of
    		// uninstall.
    		int value = Integer.parseInt(strInstanceCount);
    		if(value > 1)
    			i_InstanceCount = value - 1;
    		else
    			i_InstanceCount = 0;
    	}
    	
    	System.out.println("strInstanceCount after decreasing the value="+ strInstanceCount);
    	uninstallerProxy.setVariable("INSTANCE_COUNT", i_InstanceCount);
    	
    }
    
	/** This method gets called when "Install this product" is clicked for this product. */
	public void install(InstallerProxy installerProxy) throws InstallException {
	
	}

}
