/*
 * Install-result packet holding a BodyInstallFinish under the key body. It is stamped with a fixed
 * command code, version 10003 and a SystemUtils.currentTimeMillis() call id when constructed.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataInstallFinishResponse extends PkgHead
{
	private BodyInstallFinish body;

	public DataInstallFinishResponse(BodyInstallFinish update)
	{
		super(0x10000202, SystemUtils.currentTimeMillis(), 10003);
		body = update;
	}

	public BodyInstallFinish getBody()
	{
		return body;
	}

	public void setBody(BodyInstallFinish body)
	{
		this.body = body;
	}

	@Override
	public String toString()
	{
		return "DataInstallFinishResponse{" +
				"body=" + body +
				'}';
	}
}
