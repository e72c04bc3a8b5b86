// Stand-in for the policy server SDK's call result; not the real thing.
package com.talbevel.sdk.apiutil;

public class SmApiResult
{
	private final boolean success;

	public SmApiResult(boolean success)
	{
		this.success = success;
	}

	public boolean isSuccess()
	{
		return success;
	}
}
