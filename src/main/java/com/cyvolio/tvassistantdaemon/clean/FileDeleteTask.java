/*
 * Deletes each given path, summing sizes and noting any file of at least 10 MB before deletion,
 * then passes the original array to the callback.
 */
package com.cyvolio.tvassistantdaemon.clean;

import java.io.File;

class FileDeleteTask implements Runnable {

	final CleanManager manager;
	
	final String[] paths;
	
	final CleanCallback callback;
	
	FileDeleteTask(CleanManager manager, String[] paths, CleanCallback callback) {
		this.manager = manager;
		this.paths = paths;
		this.callback = callback;
	}

	@Override
	public void run() {
		long bytes = 0;
		boolean havBigFile = false;
		if (paths != null) {
			for (String path : paths) {
				if (path != null) {
					File f = new File(path);
					if (f.exists()) {
						// For a directory this adds the File.length of the directory itself, not
						// its contents.
						bytes += f.length();
					}
					if (FileUtils.isLargeFile(f)) {
					    havBigFile = true;
					}
				}
				FileUtils.deleteRecursively(path);
			}
		}
		if (callback != null) {
			callback.onDeleteFinished(paths, bytes, havBigFile);
		}
	}

}
