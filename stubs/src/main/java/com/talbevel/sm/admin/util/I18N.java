// Stand-in for the policy server admin library's message set-up; not the real thing. The stand-ins'
// messages are plain English, so there is nothing to load.
package com.talbevel.sm.admin.util;

public class I18N
{
	public static void init()
	{
	}
}
