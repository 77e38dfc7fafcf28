/*
 * GET request to an isalive action on the loopback address at port 6095, so it reaches only a
 * server on this device. Results map to MiSysInfoResponse.
 */
package com.cyvolio.tvassistantdaemon.system;

import com.plugin.internet.core.RequestBase;
import com.plugin.internet.core.annotations.HttpMethod;
import com.plugin.internet.core.annotations.RestMethodUrl;

@HttpMethod(value = "GET")
@RestMethodUrl(value = "http://127.0.0.1:6095/request?action=isalive")
public class MiSysInfoRequest extends RequestBase<MiSysInfoResponse>
{
	public MiSysInfoRequest()
	{
		setIgnoreResult(true);
	}
}
