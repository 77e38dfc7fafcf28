/*
 * Reply of the local isalive request, with each field filled from the JSON key named in its
 * annotation.
 */
package com.cyvolio.tvassistantdaemon.system;

import com.plugin.internet.core.ResponseBase;
import com.plugin.internet.core.json.JsonProperty;

public class MiSysInfoResponse extends ResponseBase
{
	@JsonProperty(value = "data") public SysInfoData data;
	@JsonProperty(value = "msg") public String msg;
	@JsonProperty(value = "status") public int status;
}
