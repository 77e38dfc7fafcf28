/*
 * Relays the outcome of a silent install started by DownloadProgressHandler. onInstallResult sends
 * an install-finished packet carrying the installer's error code and message, then always
 * broadcasts a local install intent marked successful only when error is 0.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyInstallFinish;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataInstallFinishResponse;

import java.lang.ref.WeakReference;

public class InstallCallback implements com.cyvolio.tvassistantdaemon.apps.InstallCallback {
	/**
	 * Weak, so the install can outlive the connection; the packet is then skipped but the
	 * broadcast still goes out.
	 */
	private WeakReference<PacketSender> socketRef;
	private String packageName;
	private String appName;

	public InstallCallback(String pkgName, String appName, PacketSender socket) {
		this.packageName = pkgName;
		this.appName = appName;
		socketRef = new WeakReference<PacketSender>(socket);
	}

	@Override
	public void onInstallStarted(String pkgName) {

	}

	@Override
	public void onInstallResult(String pkgName, int error, String msg) {
		PacketSender socket = socketRef.get();
		if (socket != null) {
			// The package name stored at construction is used, not the pkgName argument.
			BodyInstallFinish ibody = new BodyInstallFinish(error, msg,
					packageName);
			DataInstallFinishResponse idata = new DataInstallFinishResponse(
					ibody);

			ResponeMsg ires = new ResponeMsg(idata, 268435970);
			ires.write(socket);
		}
		LocalBroadcastManager.getInstance(AppEnvironment.getApplication())
				.sendBroadcast(
						AssistantIntents.createInstallIntent(packageName,
								appName, (error == 0)));
	}
}
