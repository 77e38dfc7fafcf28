/*
 * Version pair sent as a packet body. The JSON keys are the field names vc and min, which the
 * accessors expose under longer names.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import java.io.Serializable;

public class TvVersion implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int vc; // version code
	private int min; // minimum phone version code

	/**
	 * Takes the version code first, then the minimum phone version code.
	 */
	public TvVersion(int version, int minimum)
	{
		vc = version;
		min = minimum;
	}

	public int getMinPhoneVersion()
	{
		return min;
	}

	public int getVersion()
	{
		return vc;
	}

	public void setMinPhoneVersion(int minimumPhoneVersion)
	{
		min = minimumPhoneVersion;
	}

	public void setVersion(int version)
	{
		vc = version;
	}

	@Override
	public String toString()
	{
		return "TvVersion{" +
				"vc=" + vc +
				", mini=" + min +
				'}';
	}
}
