/*
 * Download-finished packet carrying a BodyDownloadFinish, built with a fixed command code, version
 * 10003 and a call id from SystemUtils.currentTimeMillis(), and parsed back from JSON bytes with
 * Gson.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataDownloadFinish extends PkgHead
{
	private BodyDownloadFinish body;

	public DataDownloadFinish(BodyDownloadFinish update)
	{
		super(0x10000103, SystemUtils.currentTimeMillis(), 10003);
		body = update;
	}

	public BodyDownloadFinish getBodyDownloadFinish()
	{
		return body;
	}

	/**
	 * Decodes with the platform default charset. Fields absent from the JSON stay at their
	 * defaults because Gson skips the constructor.
	 */
	public static DataDownloadFinish fromByte(byte[] value)
	{
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		String json = new String(value);
		return gson.fromJson(json, DataDownloadFinish.class);
	}

	@Override
	public String toString()
	{
		return "DataDownloadFinish{" +
				"body=" + body +
				"} " + super.toString();
	}

	public void setBodyDownloadFinish(BodyDownloadFinish body)
	{
		this.body = body;
	}
}
