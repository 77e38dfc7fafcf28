/*
 * Singleton that deletes files on a worker pool and asks the system to kill background processes
 * of other packages to free memory. Its Context is read from AppEnvironment once, when the class
 * is first loaded. deleteFiles hands the paths to a FileDeleteTask on CustomThreadPool and returns
 * at once, so the callback runs later from that task. clearMemory walks the running processes and
 * skips this app's own package family and system apps at service importance.
 */
package com.cyvolio.tvassistantdaemon.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.plugin.common.utils.CustomThreadPool;
import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.AppEnvironment;

import java.util.List;

public class CleanManager {

	private static CleanManager instance = new CleanManager();

	private Context context;

	private CleanManager() {
		this.context = AppEnvironment.getApplication();
	}

	public static CleanManager getInstance() {
		return instance;
	}

	/**
	 * Returns true only when the package is installed with FLAG_SYSTEM set; an unknown package
	 * yields false.
	 */
	private boolean isSystemApp(String pkgName) {
		boolean isSystemApp = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
			if (pkgInfo != null && pkgInfo.applicationInfo != null) {
				if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					isSystemApp = true;
				}
			}
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
		}
		return isSystemApp;
	}

	public void deleteFiles(final String[] keys, final CleanCallback callback) {
		CustomThreadPool.asyncWork(new FileDeleteTask(this, keys, callback));
	}

	public void clearMemory() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		Logger.log("[[***************clear memory start***************]]");
		if (processes != null) {
			for (int i = 0; i < processes.size(); i++) {
				ActivityManager.RunningAppProcessInfo info = processes.get(i);
				// Importance values grow as a process matters less, so this keeps service-level
				// and lower-priority processes and skips foreground and visible ones.
				if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					String[] pkgNameList = info.pkgList;
					Logger.log("[[processName=" + info.processName + " importance=" + info.importance + "]]");
					if (pkgNameList != null) {
						for (int j = 0; j < pkgNameList.length; j++) {
							String pkgName = pkgNameList[j];
							if (pkgName == null) {
								continue;
							}
							// Packages under com.cyvolio. are never killed.
							if (pkgName.startsWith("com.cyvolio.")) {
								continue;
							}
							// System packages are spared only at exactly service importance; at
							// cached or background importance they are killed like any other.
							if (isSystemApp(pkgName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
								continue;
							}
							am.killBackgroundProcesses(pkgNameList[j]);
						}
					}
				}
			}
		}
		Logger.log("[[***************clear memory end***************]]");
	}

}
