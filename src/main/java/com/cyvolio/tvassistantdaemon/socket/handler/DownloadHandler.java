/*
 * Handles a download request: it accepts it only when the package name is set and the URL carries
 * a set prefix, records it as queued, then either fails it at once for lack of space or replies
 * with status 1 and posts the HTTP download with a DownloadProgressHandler to track it. The router
 * passes the broadcast sender, so replies and errors reach every client.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.plugin.common.utils.DeviceUtils;
import com.plugin.common.utils.files.HttpRequestBuilder;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.ResponseCallback;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyDownloadInfo;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyDownloadStatus;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataDownload;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataDownloadRespone;

public class DownloadHandler implements ResponseCallback
{
	@Override
	public void onResponse(PacketSender sender, int type, String data) 
	{
		
		// The type argument is not read; an unparsable body or rejected URL ends handling with no
		// reply.
		BodyDownloadInfo downloadInfo = DataDownload.toBodyDownloadInfo(data);
		if (downloadInfo != null)
		{
			String url = downloadInfo.getDownloadUrl();
			String pkgName = downloadInfo.getPackageName();
			String appName = downloadInfo.getAppName();

			DownloadInfoManager dh = DownloadInfoManager.getInstance(AppEnvironment.getApplication());

			// 只接受白名单地址下的下载
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pkgName) && url.startsWith("http://apkdown.tv.example/"))
			{
				LocalBroadcastManager.getInstance(AppEnvironment.getApplication()).sendBroadcast(AssistantIntents.createStartDownloadIntent(pkgName, appName));

				StatisticsReporter.reportDownload(AppEnvironment.getApplication(), pkgName);

				// The record is keyed by the trimmed package name, while the start broadcast and
				// statistics above get it as received.
				dh.insertDownloadInfo(pkgName.trim(), appName, downloadInfo.getVersionCode(), url, downloadInfo.getAppInfo());

				// 插入状态为下载排队
				dh.updateStatus(pkgName.trim(), 1);// 添加到下载队列

				// The check runs only when external storage is available; for example 9.5 MB free
				// fails the request, 10 MB or more proceeds, and no external storage skips the
				// check.
				if (DeviceUtils.isExternalStorageAvailable() && SystemUtils.getExternalAvailableMb() < 10f)
				{ // 空间不足
					// 向客户端返回错误
					ErrorSender.sendError(536870915, pkgName, sender);

					// 统计下载失败
					StatisticsReporter.reportDownloadFailure(AppEnvironment.getApplication(), pkgName, "\u7a7a\u95f4\u4e0d\u8db3");

					// 下载失败
					dh.updateStatus(pkgName.trim(), -1);

					// 发送Intent，下载失败（本地广播）
					LocalBroadcastManager.getInstance(AppEnvironment.getApplication()).sendBroadcast(AssistantIntents.createFinishDownloadIntent(pkgName, appName, -1));

				} else
				{
					// 发送响应结果
					BodyDownloadStatus dbo = new BodyDownloadStatus(1, pkgName.trim(), url.trim(), downloadInfo.getAppInfo());
					DataDownloadRespone respObj = new DataDownloadRespone(dbo);
					new ResponeMsg(respObj, 268435713).write(sender);
					Log.e("socketTest","开始执行下载操作，异步监听下载过程................");

					// The download is posted after the reply, so clients learn of status 1 before
					// any progress; the file is fetched with an apk extension and a Referer
					// header.
					AppEnvironment.getDownloader().postRequest(new HttpRequestBuilder(url.trim()).setFileExtension("apk").addHeader("Referer", "http://apkdown.tv.example/").build(), new DownloadProgressHandler(sender, pkgName.trim(), appName, url.trim(), downloadInfo.getAppInfo()));
				}

			}

		}
	}
	
}
