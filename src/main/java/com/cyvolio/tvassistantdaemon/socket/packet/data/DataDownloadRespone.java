/*
 * Packet with the same BodyDownloadStatus body as the in-progress status packet but a different
 * fixed command code. Version 10003 and a call id from SystemUtils.currentTimeMillis() are set at
 * construction.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataDownloadRespone extends PkgHead
{
	private BodyDownloadStatus body;

	public DataDownloadRespone(BodyDownloadStatus update)
	{
		super(0x10000101, SystemUtils.currentTimeMillis(), 10003);
		body = update;
	}

	public BodyDownloadStatus getBody()
	{
		return body;
	}

	/**
	 * Malformed JSON throws JsonSyntaxException, and empty input makes Gson return null.
	 */
	public static DataDownloadRespone fromByte(byte[] value)
	{
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		String json = new String(value);
		return gson.fromJson(json, DataDownloadRespone.class);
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
