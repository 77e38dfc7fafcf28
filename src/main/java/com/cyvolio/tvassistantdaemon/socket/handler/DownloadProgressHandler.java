/*
 * Follows one package download and reports it both over the socket and inside the app. The
 * constructor captures the package, app name, URL and app info. The first call to
 * onDownloadProgress sends a single started packet. onDownloadFinished branches on the result code
 * to check the APK, store status and local path in DownloadInfoManager, broadcast the outcome,
 * report statistics and, where the device can run as system, start a silent install whose result
 * InstallCallback reports. The socket is held weakly, so each send is skipped once it is gone.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.plugin.common.utils.files.DownloadListener;
import com.plugin.common.utils.files.DownloadResult;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.apps.ApkInstaller;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyDownloadFinish;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyDownloadStatus;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyInstallFinish;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataDownloadFinish;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataDownloadIngRespone;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataInstallFinishResponse;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

import java.lang.ref.WeakReference;

public class DownloadProgressHandler implements DownloadListener {
	/**
	 * Weak so a pending download does not keep the connection object alive; each callback re-reads
	 * it and may get null.
	 */
	private WeakReference<PacketSender> socketRef;
	private String packageName;
	private String appInfo;
	private String appName;
	private String downloadUrl;
	private DownloadInfoManager downloadManager;
	/**
	 * Makes the started notification go out once, even though progress callbacks repeat for the
	 * whole download.
	 */
	private boolean started = false;

	public DownloadProgressHandler(PacketSender socket, String packageName,
                                   String appName, String downloadUrl, String appInfo) {
		this.socketRef = new WeakReference<PacketSender>(socket);
		this.packageName = packageName;
		this.downloadUrl = downloadUrl;
		this.appInfo = appInfo;
		this.appName = appName;
		downloadManager = DownloadInfoManager
				.getInstance(AppEnvironment.getApplication());
	}

	@Override
	public void onDownloadProgress(int bytesRead, int downloadTotal) {
		if (!started) {
			started = true;
			DownloadInfoManager manager = DownloadInfoManager
					.getInstance(AppEnvironment.getApplication());
			// Both status values are written in order on the first progress event only; bytesRead
			// and downloadTotal are never used.
			manager.updateStatus(this.packageName, 2);
			manager.updateStatus(this.packageName, 3);
			PacketSender socket = socketRef.get();
			if (null != socket) {
				BodyDownloadStatus body = new BodyDownloadStatus(1,
						packageName, downloadUrl, appInfo);
				DataDownloadIngRespone data = new DataDownloadIngRespone(body);
				// A fixed value is used as the response id here, unlike DeviceInfoHandler, which
				// echoes the request's sequence number.
				ResponeMsg res = new ResponeMsg(data, 268435714);
				res.write(socket);
			}
		}
	}

	@Override
	public void onDownloadFinished(int code, Object objResult) {
		SystemUtils.printLog("onDownloadFinished----status:" + code);
		Log.e("socketTest", "onDownloadFinished");
		PacketSender socket = socketRef.get();
		if (code == DOWNLOAD_FINISHED) {
			// 下载成功
			DownloadResult downloadResult = (DownloadResult) objResult;
			// A finished download is checked for a valid APK before success is reported; an
			// invalid file takes the failure path with status -1 but still has its local path
			// recorded.
			if (!SystemUtils.isApkValid(AppEnvironment.getApplication(),
					downloadResult.getFilePath())) {
				if (null != socket) {
					ErrorSender.sendError(536870916,
							packageName, socket);
				}
				StatisticsReporter.reportDownloadFailure(
						AppEnvironment.getApplication(), packageName, "Apk解析错误");
				downloadManager.updateStatus(this.packageName, -1);

				DownloadInfoManager.getInstance(
						AppEnvironment.getApplication()).updateLocalPath(
						packageName, downloadResult.getFilePath());
				LocalBroadcastManager.getInstance(
						AppEnvironment.getApplication()).sendBroadcast(
						AssistantIntents.createFinishDownloadIntent(
								packageName, appName, -1));
			} else {
				// The stored status, the broadcast and the packet body all carry the same value 4,
				// so the app and the peer see one outcome.
				downloadManager.updateStatus(this.packageName, 4);
				LocalBroadcastManager.getInstance(
						AppEnvironment.getApplication()).sendBroadcast(
						AssistantIntents.createFinishDownloadIntent(
								packageName, appName, 4));

				BodyDownloadFinish body = new BodyDownloadFinish(4,
						downloadResult.getFilePath(), packageName, appInfo);
				DataDownloadFinish data = new DataDownloadFinish(body);
				if (null != socket) {
					ResponeMsg res = new ResponeMsg(data, 268435715);
					res.write(socket);
				}
				StatisticsReporter.reportDownloadSuccess(AppEnvironment.getApplication(), packageName);
				DownloadInfoManager.getInstance(
						AppEnvironment.getApplication()).updateLocalPath(
						packageName, downloadResult.getFilePath());

				// A silent install is attempted only when canRunAsSystem() is true; otherwise the
				// peer gets the download-finished packet and no install packet from here.
				if (DeviceUtils.canRunAsSystem()) {
					InstallCallback iCallback = new InstallCallback(
							packageName, appName, socket);
					boolean res = ApkInstaller.getInstance().installSilently(
							packageName, downloadResult.getFilePath(), iCallback);
					// When installSilently returns false, the failure is reported here with error
					// -1 and an empty message, under the same response id that InstallCallback
					// uses.
					if (!res) {
						BodyInstallFinish ibody = new BodyInstallFinish(-1, "",
								packageName);
						DataInstallFinishResponse idata = new DataInstallFinishResponse(
								ibody);

						ResponeMsg ires = new ResponeMsg(idata, 268435970);
						ires.write(socket);
					}
				}
			}
		} else if (code == DOWNLOAD_FAILED) {
			if (null != socket) {
				ErrorSender.sendError(536870913,
						packageName, socket);
			}
			StatisticsReporter.reportDownloadFailure(AppEnvironment.getApplication(), packageName, "网络断开");
			downloadManager.updateStatus(this.packageName, -1);
			LocalBroadcastManager.getInstance(AppEnvironment.getApplication())
					.sendBroadcast(
							AssistantIntents.createFinishDownloadIntent(
									packageName, appName, -1));
		} else if (code == DOWNLOAD_TIMEOUT) {
			if (null != socket) {
				ErrorSender.sendError(536870914,
						packageName, socket);
			}
			StatisticsReporter.reportDownloadFailure(AppEnvironment.getApplication(), packageName, "网络超时");
			downloadManager.updateStatus(this.packageName, -1);
			LocalBroadcastManager.getInstance(AppEnvironment.getApplication())
					.sendBroadcast(
							AssistantIntents.createFinishDownloadIntent(
									packageName, appName, -1));
		} else {
			LocalBroadcastManager.getInstance(AppEnvironment.getApplication())
					.sendBroadcast(
							AssistantIntents.createFinishDownloadIntent(
									packageName, appName, -1));
		}
	}
}
