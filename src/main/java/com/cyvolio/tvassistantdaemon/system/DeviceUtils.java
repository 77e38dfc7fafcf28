/*
 * Static device checks: whether the remote-key service is available, whether the app is installed
 * as a system app, and whether it may run with system rights.
 */
package com.cyvolio.tvassistantdaemon.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.controller.RemoteKeyManager;

public class DeviceUtils {

	public static final String model = Build.MODEL;
	public static String deviceName = null;

	// 服务是否活动状态
	public static boolean isServiceActive() {
		return RemoteKeyManager.getInstance().isAvailable();
	}

	/**
	 * Requires a system app. Below KitKat that is enough, otherwise root is also needed, and since
	 * isRooted returns false the result is true only below KitKat.
	 */
	public static boolean canRunAsSystem() {
		boolean can = false;
		if (isSystemApp()) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				can = true;
			}else if(isRooted()){
				can = true;
			}
		}

		return can;
	}

	// 是否作为系统应用
	public static boolean isSystemApp() {
		Context context = AppEnvironment.getApplication();
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	// 是否已经取得Root Su权限
	public static boolean isRooted() {
		return false;
	}
}
