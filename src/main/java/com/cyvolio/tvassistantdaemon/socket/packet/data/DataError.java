/*
 * Error packet whose header gets the error code, the current time from SystemUtils and a fixed
 * third value, with the message kept as the body text.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

/**
 * Error packet: the header's cmd is the error code, and the message is the body.
 */
public class DataError extends PkgHead
{
	private String body;

	public DataError(int code, String msg)
	{
		super(code, SystemUtils.currentTimeMillis(), 10003);
		body = msg;
	}

	@Override
	public String toString()
	{
		return "DataError{" +
				"body=" + body +
				"} " + super.toString();
	}
}
