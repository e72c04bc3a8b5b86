// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service.system;

public interface RebootRequestListener
{
	void rebootRequiredStateChanged(boolean required);
}
