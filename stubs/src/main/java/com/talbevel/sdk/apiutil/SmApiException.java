// Stand-in for the policy server SDK's API exception; not the real thing.
package com.talbevel.sdk.apiutil;

public class SmApiException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SmApiException(String message)
	{
		super(message);
	}
}
