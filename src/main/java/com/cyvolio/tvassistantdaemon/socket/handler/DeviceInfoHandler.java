/*
 * Answers a device-info request by sending back a fixed TvVersion(1, 20). The response reuses the
 * request's sequence number so the peer can match it, and nothing is sent when the socket is null.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.ResponseCallback;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataGetInfoRespone;
import com.cyvolio.tvassistantdaemon.socket.packet.data.TvVersion;

public class DeviceInfoHandler implements ResponseCallback {

	@Override
	public void onResponse(PacketSender socket, int seq, String data) {
		if (socket != null) {
			TvVersion tvVersion = new TvVersion(1, 20);
			DataGetInfoRespone body = new DataGetInfoRespone(tvVersion);
			ResponeMsg res = new ResponeMsg(body, seq);
			res.write(socket);
		}
	}
}
