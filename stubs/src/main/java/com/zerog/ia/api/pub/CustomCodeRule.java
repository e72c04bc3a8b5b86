// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule
{
	public abstract boolean evaluateRule();
}
