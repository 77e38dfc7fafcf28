/*
 * Download-status packet wrapping a BodyDownloadStatus, built with its own fixed command code,
 * version 10003 and a call id from SystemUtils.currentTimeMillis(). It is serialized through the
 * inherited getByte.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataDownloadIngRespone extends PkgHead
{
	private BodyDownloadStatus body;

	public DataDownloadIngRespone(BodyDownloadStatus update)
	{
		super(0x10000102, SystemUtils.currentTimeMillis(), 10003);
		body = update;
	}

	public BodyDownloadStatus getBody()
	{
		return body;
	}

	/**
	 * Reverses getByte: the bytes are read in the default charset and every JSON key, header
	 * included, is mapped onto the fields.
	 */
	public static DataDownloadIngRespone fromByte(byte[] value)
	{
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		String json = new String(value);
		return gson.fromJson(json, DataDownloadIngRespone.class);
	}

	@Override
	public String toString()
	{
		return "DataDownloadRespone{" +
				"body=" + body +
				'}';
	}

	public void setBody(BodyDownloadStatus body)
	{
		this.body = body;
	}
}
