/*
 * Packet with no body, so its JSON holds only the header fields cmd, call_id and v.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataHeartCheck extends PkgHead
{
	public DataHeartCheck()
	{
		super(0x10000301, SystemUtils.currentTimeMillis(), 10003);
	}
}
