/*
 * Replies to the requesting client with every stored download record in one message; the cmd and
 * json arguments are ignored and the reply code is a constant here.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.ResponseCallback;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.GetDownloadInfoResponse;

import java.util.List;

public class DownloadListHandler implements ResponseCallback
{

	@Override
	public void onResponse(PacketSender sender, int cmd, String json)
	{
		DownloadInfoManager dh = DownloadInfoManager.getInstance(AppEnvironment.getApplication());
		// Whatever list the manager returns is sent, so an empty store still produces a reply.
		List<DownloadInfo> infos = dh.getAllDownloadInfos();
		GetDownloadInfoResponse respInfo = new GetDownloadInfoResponse(infos);

		new ResponeMsg(respInfo, 268435458).write(sender);
	}

}
