/*
 * Names four file categories and tests a file against one of them through FileUtils. BIG checks
 * size alone, so one file can match several categories.
 */
package com.cyvolio.tvassistantdaemon.clean;

import java.io.File;

public enum FileCategory {
	
	VIDEO,
	
	MEDIA,
	
	APK,
	
	BIG;
	
	public static boolean isFileTypeTrue(File f, FileCategory category) {
		if (category == BIG) {
			return FileUtils.isLargeFile(f);
		} 
		else if (category == MEDIA) {
			return FileUtils.isMediaFile(f);
		}
		else if (category == APK) {
			return FileUtils.isApkFile(f);
		}
		else if (category == VIDEO) {
			return FileUtils.isVideoFile(f);
		}
		return false;
	}
	
}
