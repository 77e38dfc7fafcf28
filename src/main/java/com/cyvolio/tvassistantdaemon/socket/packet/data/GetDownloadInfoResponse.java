/*
 * Reply packet whose body is a list of DownloadInfo records. Gson writes the list as a JSON array
 * under body, and leaves the key out when the list is null.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;

import java.util.List;

public class GetDownloadInfoResponse extends PkgHead
{
	private static final long serialVersionUID = 1L;

	private List<DownloadInfo> body;

	public GetDownloadInfoResponse(List<DownloadInfo> infos)
	{
		super(0x10000002, SystemUtils.currentTimeMillis(), 10003);
		body = infos;
	}

}
