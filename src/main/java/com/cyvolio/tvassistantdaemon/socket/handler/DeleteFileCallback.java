/*
 * Finishes a delete request: on completion it replies to the requesting sender if still reachable,
 * then reports the freed size to statistics and sends a local clear-disk broadcast carrying that
 * size.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.clean.CleanCallback;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyDeleteFile;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataDeleteFileResponse;

import java.lang.ref.WeakReference;

class DeleteFileCallback implements CleanCallback
{
	DeleteFileCallback(String json, PacketSender sender)
	{
		this.paths = json;
		senderRef = new WeakReference<PacketSender>(sender);
	}
	
	/**
	 * The raw request string as received, echoed back in the reply rather than the list of deleted
	 * paths.
	 */
	private String  paths;
	private WeakReference<PacketSender> senderRef;

	
	/*
	 * 删除完成，发送客户端结果，（广播本地事件）
	 * @see com.cyvolio.tvassistantdaemon.clean.CleanCallback#onDeleteFinished(String[], long, boolean)
	 */
	@Override
	public void onDeleteFinished(String[] pathsfDeleted, long size, boolean hasBigFile)
	{
		// A cleared weak reference skips only the reply; statistics and broadcast still happen.
		PacketSender sender = senderRef.get();

		//发送结果
		if (sender != null)
		{
			// Status is always 0 here, whatever pathsfDeleted holds; the handler uses -1 only for
			// malformed input.
			BodyDeleteFile body = new  BodyDeleteFile(paths, 0);
			DataDeleteFileResponse respObj = new DataDeleteFileResponse(body);
			new ResponeMsg(respObj, 268436482).write(sender);
		}
		//统计
		StatisticsReporter.reportClear(AppEnvironment.getApplication(), size, hasBigFile);
		
		//广播
		LocalBroadcastManager.getInstance(AppEnvironment.getApplication()).sendBroadcast(AssistantIntents.createClearDiskIntent(size));
	}
}
