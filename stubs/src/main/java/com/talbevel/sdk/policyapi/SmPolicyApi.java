// Stand-in for the policy server SDK's policy API interface; not the real thing.
package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;

public interface SmPolicyApi
{
	SmApiResult addHostConfig(SmHostConfig config) throws SmApiException;
}
