/*
 * Info reply packet whose body is a TvVersion, so the JSON holds the header fields plus a body
 * object with vc and min.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataGetInfoRespone extends PkgHead
{
	private TvVersion body;

	public DataGetInfoRespone(TvVersion update)
	{
		super(0x10000001, SystemUtils.currentTimeMillis(), 10003);
		body = update;
	}

	public TvVersion getTvVersion()
	{
		return body;
	}

	/**
	 * Parsed objects take their header from the JSON, not from the constructor's timestamp call
	 * id.
	 */
	public static DataGetInfoRespone fromByte(byte[] value)
	{
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		String json = new String(value);
		return gson.fromJson(json, DataGetInfoRespone.class);
	}

	public void setTvVersion(TvVersion version)
	{
		body = version;
	}

	@Override
	public String toString()
	{
		return "DataGetInfoRespone{" +
				"body=" + body +
				'}';
	}
}
