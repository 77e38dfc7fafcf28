/*
 * Turns package install, replace and remove broadcasts into queued work run off the receiver
 * thread. onReceive strips the "package:" prefix from the intent data, wraps the name and the
 * AppInfoManager singleton in a runnable matching the action, and offers it to pendingActions.
 * processQueue then submits a ProcessQueueRunnable to a single-thread executor unless the volatile
 * busy flag is set; this class reads busy but never sets it.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppInfoReceiver extends BroadcastReceiver {

	/**
	 * A single worker thread runs submitted tasks one at a time, in the order they were submitted.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * A lock-free concurrent queue, so onReceive can offer to it without extra locking while
	 * another thread reads from it.
	 */
	Queue<Runnable> pendingActions = new ConcurrentLinkedQueue<Runnable>();
	volatile boolean busy = false;

	private void processQueue() {
		if (!busy) {
			executor.execute(new ProcessQueueRunnable(this));
		}
	}

	/**
	 * Deletes the local file only when a download record exists and has a non-empty path; the
	 * record itself is deleted in every case.
	 */
	final void deleteDownloadFile(String packageName) {
		DownloadInfoManager infoMgr = DownloadInfoManager
				.getInstance(AppEnvironment.getApplication());
		DownloadInfo downloadInfo = infoMgr
				.getDownloadInfo(packageName);
		if (downloadInfo != null && !TextUtils.isEmpty(packageName)
				&& !TextUtils.isEmpty(downloadInfo.getLocalPath())) {
			File file = new File(downloadInfo.getLocalPath());
			Logger.log("============删除文件:[" + packageName + "]");
			file.delete();
		}
		infoMgr.deleteDownloadInfo(packageName);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String dataString = intent.getDataString();
		
		if(dataString != null && dataString.startsWith("package:")){
			
		}else{
			return;
		}
		
		// For example, "package:com.example.app" gives "com.example.app".
		String packageName = dataString.substring("package:".length());
		AppInfoManager appInfoMgr = AppInfoManager.getInstance();

		// Actions other than added, replaced and removed queue nothing.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			pendingActions.offer(new AddPackageRunnable(this, packageName, appInfoMgr));
			processQueue();
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			pendingActions.offer(new ReplacePackageRunnable(this, packageName, appInfoMgr));
			processQueue();
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			pendingActions.offer(new RemovePackageRunnable(this, packageName, appInfoMgr));
			processQueue();
		}
	}
}
