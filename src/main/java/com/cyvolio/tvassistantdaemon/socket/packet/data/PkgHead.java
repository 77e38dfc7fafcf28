/*
 * Common packet header of command code, call id and version, serialized to JSON bytes with Gson.
 * Subclasses add a body field, and the same getByte output includes it.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class PkgHead implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int cmd;
	private long call_id;
	private int v;

	public PkgHead(int cmd, long call_id, int version)
	{
		this.cmd = cmd;
		this.call_id = call_id;
		this.v = version;
	}

	/**
	 * Gson serializes by runtime class, so a subclass's body appears next to the header. The
	 * static serialVersionUID is skipped and null fields are omitted.
	 */
	public byte[] getByte()
	{
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		String json = gson.toJson(this);
		return json.getBytes();
	}

	public long getCallId()
	{
		return call_id;
	}

	public int getCmd()
	{
		return cmd;
	}

	public int getVersion()
	{
		return v;
	}

	public void setCallId(long call_id)
	{
		this.call_id = call_id;
	}

	public void setCmd(int cmd)
	{
		this.cmd = cmd;
	}

	public void setVersion(int v)
	{
		this.v = v;
	}

	@Override
	public String toString()
	{
		return "PkgHead{" +
				"cmd=" + cmd +
				", call_id=" + call_id +
				", v=" + v +
				'}';
	}
}
