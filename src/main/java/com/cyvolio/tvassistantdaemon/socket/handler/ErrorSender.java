/*
 * Builds error responses: sendError wraps a code and message in DataError and writes it with the
 * code itself as the response id. The handlers here pass the package name as the message.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataError;

public class ErrorSender {
	public static void logCommand(int cmd, String title) {
		if (TextUtils.isEmpty(title)) {
		}
	}

	public static void sendError(int code, String msg, PacketSender socket) {
		DataError data = new DataError(code, msg);
		ResponeMsg res = new ResponeMsg(data, code);
		res.write(socket);
	}
}
