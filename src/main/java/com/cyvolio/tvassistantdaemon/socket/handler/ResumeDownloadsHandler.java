/*
 * Answers a request by first writing every stored download record back to the client, then walking
 * that same list to restart each unfinished download and, when the daemon can run as system,
 * silently install each finished one. Both follow-up paths report to the same socket through their
 * callbacks, so the client receives the list before any progress or install message. Records with
 * a null status, a blank package name or a missing URL or path are skipped without a reply.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.plugin.common.utils.files.HttpRequestBuilder;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.apps.ApkInstaller;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.ResponseCallback;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyInstallFinish;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataInstallFinishResponse;
import com.cyvolio.tvassistantdaemon.socket.packet.data.GetDownloadInfoResponse;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

import java.util.List;

public class ResumeDownloadsHandler implements ResponseCallback {

	/**
	 * Needs both a package name and a URL. The start broadcast goes out before the request is
	 * queued, so listeners hear of the download before any progress arrives. The URL and package
	 * name are trimmed for the request; the app name is not.
	 */
	private void resumeDownload(PacketSender socket, DownloadInfo downloadInfo) {
		String downloadURL = downloadInfo.getDownloadURL();
		String pkgName = downloadInfo.getPackageName();
		String appName = downloadInfo.getAppName();
		if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(downloadURL)) {
			LocalBroadcastManager
					.getInstance(AppEnvironment.getApplication())
					.sendBroadcast(
							AssistantIntents.createStartDownloadIntent(pkgName,
									appName));
			AppEnvironment
					.getDownloader()
					.postRequest(
							new HttpRequestBuilder(downloadURL.trim()).setFileExtension(
									"apk").addHeader(
									"Referer",
									"http://apkdown.tv.example/").build(),
							new DownloadProgressHandler(
									socket,
									pkgName.trim(),
									appName,
									downloadURL.trim(),
									downloadInfo
											.getAppInfo()));
		}
	}
	
	private void installDownloaded(PacketSender socket, DownloadInfo downloadInfo){
		String pkgName = downloadInfo.getPackageName();
		String appName = downloadInfo.getAppName();
		String localPath = downloadInfo.getLocalPath();
		
		// A blank package name or local path skips the record without any reply to the client.
		if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(localPath)) {
			InstallCallback iCallback = new InstallCallback(
					pkgName, appName, socket);
			boolean res = ApkInstaller.getInstance().installSilently(
					pkgName, localPath, iCallback);
			// Only a false return sends a reply from here; when installSilently accepts the job,
			// reporting is left to the callback.
			if (!res) {
				BodyInstallFinish ibody = new BodyInstallFinish(-1, "",
						pkgName);
				DataInstallFinishResponse idata = new DataInstallFinishResponse(
						ibody);

				ResponeMsg ires = new ResponeMsg(idata, 268435970);
				ires.write(socket);
			}
		}
	}

	@Override
	public void onResponse(PacketSender socket, int seq, String data) {
		List<DownloadInfo> downloadInfos = DownloadInfoManager.getInstance(
				AppEnvironment.getApplication()).getAllDownloadInfos();
		GetDownloadInfoResponse body = new GetDownloadInfoResponse(
				downloadInfos);
		// The reply is written even when the list is null; the loop below then does nothing.
		ResponeMsg res = new ResponeMsg(body, 268435458);
		res.write(socket);

		if (downloadInfos != null) {
			for (DownloadInfo downloadInfo : downloadInfos) {
				if (downloadInfo != null
						&& downloadInfo.getStatus() != null
						&& (downloadInfo.getStatus().intValue() == 3 || downloadInfo
								.getStatus().intValue() == 1)) {
					//未完成的安装包
					resumeDownload(socket, downloadInfo);
				}
				
				// Tested apart from the resume check, but the status values differ, so one record
				// takes at most one of the two paths.
				if(DeviceUtils.canRunAsSystem() && downloadInfo != null
						&& downloadInfo.getStatus() != null
						&& (downloadInfo.getStatus().intValue() == 4)){
					//已完成的安装包
					installDownloaded(socket, downloadInfo);
				}
			}
		}
	}
}
