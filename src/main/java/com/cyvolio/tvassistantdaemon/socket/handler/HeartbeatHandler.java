/*
 * Answers a heartbeat by echoing the request's sequence number in a DataHeartCheck response, then
 * broadcasts a HEARTBEAT intent locally so in-app listeners learn the link is alive.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.ResponseCallback;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataHeartCheck;

public class HeartbeatHandler implements ResponseCallback {
	// 心跳包不打印log
	@Override
	public void onResponse(PacketSender socket, int seq, String data) {
		if (socket != null) {
			DataHeartCheck body = new DataHeartCheck();
			ResponeMsg res = new ResponeMsg(body, seq);

			// Uses sendPacketFirst with the raw bytes instead of write, unlike the other handlers
			// here.
			socket.sendPacketFirst(res.getBytes());
			LocalBroadcastManager.getInstance(AppEnvironment.getApplication()).sendBroadcast(new Intent("com.cyvolio.tvassistantdaemon.HEARTBEAT"));
		}
	}
}
