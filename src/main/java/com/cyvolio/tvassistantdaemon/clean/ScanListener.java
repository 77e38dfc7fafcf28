/*
 * Receives a finished scan's total bytes and its three result lists.
 */
package com.cyvolio.tvassistantdaemon.clean;

import java.util.List;

public interface ScanListener {
	
	public void onScanFinished(long bytes, List<FileInfo> bigFiles, List<FileInfo> mediaFiles, 
			List<FileInfo> apkFiles);
	
}
