/*
 * Static helpers for the version code, time, free storage, APK checks and logging. The methods
 * that catch errors return 0, null or false instead of throwing.
 */
package com.cyvolio.tvassistantdaemon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.socket.handler.ErrorSender;

public class SystemUtils {
	
	public static int getVersionCode(Context context) {
		int code = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			code = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static StatFs createStatFs(String path) {
		StatFs ret = null;
		try {
			ret = new StatFs(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private static float getAvailableMb(StatFs statFs) {
		float result = 0;
		if (null != statFs) {
			long block = statFs.getAvailableBlocks();
			long size = statFs.getBlockSize();
			// The block size is turned into MB first, in float; 2560 blocks of 4096 bytes gives
			// 2560 * 0.00390625 = 10 MB. A null StatFs gives 0.
			result = block * ((float) size / (1024 * 1024));
		}
		return result;
	}

	public static float getExternalAvailableMb() {
		return getAvailableMb(createStatFs(Environment.getExternalStorageDirectory().getAbsolutePath()));
	}
	
    public static final boolean isApkValid(Context context, String apkFilePath) {
        try {
			// The file counts as valid when the package manager can parse it as an archive; any
			// exception is reported through ErrorSender and gives false.
			PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);

			if (null != pi) {
				return true;
			}
		} catch (Exception e) {
			ErrorSender.logCommand(4096, "CheckApk:" + (null == e ? "null" : e.getMessage()));
		}
        
        return false;
    }	
    
    public static void printLog(String text) {
    	// Null or empty text is logged as the word null.
    	if (TextUtils.isEmpty(text)) {
    		text = "null";
    	}
    	Logger.log(text);
    }
}
