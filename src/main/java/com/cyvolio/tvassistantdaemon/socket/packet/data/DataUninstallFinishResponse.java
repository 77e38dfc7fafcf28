/*
 * Same BodyInstallFinish body and construction as the install-result packet, but with a different
 * fixed command code in the header.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataUninstallFinishResponse extends PkgHead
{
	private BodyInstallFinish body;

	public DataUninstallFinishResponse(BodyInstallFinish update)
	{
		super(0x10000203, SystemUtils.currentTimeMillis(), 10003);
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
		return "DataUninstallFinishResponse{" +
				"body=" + body +
				'}';
	}
}
