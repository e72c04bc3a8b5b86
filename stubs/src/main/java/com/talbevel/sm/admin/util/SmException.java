// Stand-in for the policy server admin library's exception; not the real thing.
package com.talbevel.sm.admin.util;

public class SmException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SmException(String message)
	{
		super(message);
	}
}
