/*
 * Download request packet: a PkgHead header with a fixed command code plus a BodyDownloadInfo
 * body. It is converted to and from JSON bytes in the platform default charset with Gson, which
 * also writes the inherited cmd, call_id and v fields.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.plugin.common.utils.Logger;

public class DataDownload extends PkgHead {

	private BodyDownloadInfo body;

	/**
	 * Delegates to the three-argument constructor, so the header command is the fixed code set
	 * there.
	 */
	public DataDownload(long callId, int cmd, int version, BodyDownloadInfo info) {
		this(callId, version, info);
	}

	public DataDownload(long callId, int version, BodyDownloadInfo body) {
		super(0x01000101, callId, version);
		this.body = body;
	}

	/**
	 * Gson builds the object without running these constructors, so the header and body come only
	 * from the JSON keys. A malformed string throws JsonSyntaxException.
	 */
	public static DataDownload fromByte(byte[] value) {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		String json = new String(value);
		return gson.fromJson(json, DataDownload.class);
	}

	/**
	 * Parses a whole packet and returns its body. Malformed JSON is logged and yields null, as
	 * does JSON with no body key.
	 */
	public static BodyDownloadInfo toBodyDownloadInfo(String json)
	{
		BodyDownloadInfo bodyDownload = null;
		try{
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			bodyDownload = gson.fromJson(json, DataDownload.class).getDownloadInfo();
		}catch (JsonSyntaxException e) {
			Logger.log("JsonSyntaxException: " + e.getMessage());
		}
		return bodyDownload;
	}
	@Override
	public byte[] getByte() {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		String json = gson.toJson(this);
		return json.getBytes();
	}

	public BodyDownloadInfo getDownloadInfo() {
		return body;
	}

	public void setDownloadInfo(BodyDownloadInfo info) {
		this.body = info;
	}

	@Override
	public String toString() {
		return "DataDownload{" + "body=" + body + '}';
	}
}
