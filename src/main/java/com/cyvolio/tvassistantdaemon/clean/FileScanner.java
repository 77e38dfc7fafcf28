/*
 * Singleton that walks external storage on its own thread and sorts files into media, APK and
 * large-file lists, then reports their total size to every waiting ScanListener. startScan
 * registers the listener and starts a thread only when no scan is running, so callers who join a
 * running scan share its result. stopScan sets a flag checked at each path, waits for the thread
 * and then calls finishScan. Listeners receive the lists themselves, not copies, and the next
 * startScan clears them.
 */
package com.cyvolio.tvassistantdaemon.clean;

import android.os.Environment;
import android.text.TextUtils;

import com.plugin.common.utils.DeviceUtils;
import com.plugin.common.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileScanner implements Runnable {

	private static FileScanner instance = new FileScanner();

	/**
	 * scanning stays true from startScan until finishScan; stopping makes every pending scanPath
	 * call return at once.
	 */
	private AtomicBoolean scanning = new AtomicBoolean(false);

	private AtomicBoolean stopping = new AtomicBoolean(false);
	
	private Thread thread;

	private List<ScanListener> listeners = new ArrayList<ScanListener>();

	private List<FileInfo> largeFiles = new ArrayList<FileInfo>();

	private List<FileInfo> mediaFiles = new ArrayList<FileInfo>();

	private List<FileInfo> apkFiles = new ArrayList<FileInfo>();

	private FileScanner() {
	}

	public static FileScanner getInstance() {
		return instance;
	}

	private void addLargeFile(File file, String parent) {
		Logger.log("[[扫描出大文件" + file.getAbsolutePath() + "]]");
		FileInfo info = FileUtils.buildFileInfo(file);
		info.setParent(parent);
		synchronized (largeFiles) {
			largeFiles.add(info);
		}
	}

	private void addMediaFile(File file, String parent) {
		Logger.log("[[扫描出多媒体文件" + file.getAbsolutePath() + "]]");
		FileInfo info = FileUtils.buildFileInfo(file);
		info.setParent(parent);
		synchronized (mediaFiles) {
			mediaFiles.add(info);
		}
	}

	private void addApkFile(File file, String parent) {
		Logger.log("[[扫描出安装包文件" + file.getAbsolutePath() + "]]");
		FileInfo info = FileUtils.buildFileInfo(file);
		info.setParent(parent);
		synchronized (apkFiles) {
			apkFiles.add(info);
		}
	}

	private void clearResults() {
		synchronized (largeFiles) {
			largeFiles.clear();
		}
		synchronized (mediaFiles) {
			mediaFiles.clear();
		}
		synchronized (apkFiles) {
			apkFiles.clear();
		}
	}

	/**
	 * parent is null only for the root, and each top-level entry's name becomes the parent label
	 * for everything beneath it; for example, root/DCIM/a.jpg is recorded with parent DCIM.
	 */
	private void scanPath(String path, String parent) {
		if (stopping.get()) {
			return;
		}
		Logger.log("扫描" + path);
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if(isExcludedDir(path)) {	
		    return;
		}
		File root = new File(path);
		if (!root.exists()) {
			return;
		}
		// Directories that are not writable are skipped, together with everything beneath them.
		if (root.isDirectory() && root.canWrite()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (File file : files) {
					if (parent == null) {
						scanPath(file.getAbsolutePath(), file.getName());
					} else {
						scanPath(file.getAbsolutePath(), parent);
					}
				}
			}
		} else if (root.isFile()) {
			// The checks are exclusive and run in order, so a 20 MB video lands in the media list,
			// never among large files; only files of no other type count as large.
			if (FileUtils.isMediaFile(root)) {
				addMediaFile(root, parent);
			} else if (FileUtils.isApkFile(root)) {
				addApkFile(root, parent);
			} else if (FileUtils.isLargeFile(root)) {
				addLargeFile(root, parent);
			}
		}
	}
	
	/**
	 * Only the exact paths <root>/Android and <root>/.com.cyvolio.tvassistantdaemon are excluded.
	 * File drops the trailing slash, so equals can match the scanned path.
	 */
	private boolean isExcludedDir(String path) {
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(rootPath != null) {			
			File f = new File(rootPath, "Android/");
			if(f.exists() && f.isDirectory() && f.getAbsolutePath().equals(path)) {
				return true;
			}			
			
			f = new File(rootPath, ".com.cyvolio.tvassistantdaemon/");
			if(f.exists() && f.isDirectory() && f.getAbsolutePath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	private void finishScan() {
		Logger.log("[[扫描结束]]");
		// bytes sums the sizes of all three lists; only files are ever added, so no directory
		// entry adds to the total.
		long bytes = 0;
		if (largeFiles != null) {
			for (FileInfo info : largeFiles) {
				bytes += info.getSize();
			}
		}
		if (mediaFiles != null) {
			for (FileInfo info : mediaFiles) {
				bytes += info.getSize();
			}
		}
		if (apkFiles != null) {
			for (FileInfo info : apkFiles) {
				bytes += info.getSize();
			}
		}
		synchronized (listeners) {
			for (ScanListener listener : listeners) {
				listener.onScanFinished(bytes, largeFiles, mediaFiles, apkFiles);
			}
			listeners.clear();
		}
		// Reset only after the listeners are notified, so a later startScan starts a fresh thread.
		scanning.set(false);
	}

	public synchronized void startScan(ScanListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				listeners.add(listener);
			}
		}
		// getAndSet tests and claims in one step, so only a caller that finds no scan running
		// clears the old results and starts a thread.
		if (!scanning.getAndSet(true)) {
			clearResults();
			stopping.set(false);
			thread = new Thread(this);
			thread.start();
		}
	}

	public synchronized void stopScan() {
		Logger.log("[[************stop scan*************]]");
		if (scanning.get()) {
			Logger.log("[[正在扫描，开始停止扫描]]");
			stopping.set(true);
			try {				
				if(thread != null) {
					// Waits for the scan thread, which stops at its next path and reports what it
					// has found, so no two scans overlap.
					thread.join();
				}
			} catch (InterruptedException e) {
				Logger.log("[[停止扫描超时]]");
			}
			// After a completed join the worker has already run finishScan and emptied the
			// listener list, so this call notifies no one and only resets scanning.
			finishScan();
		} else {
			Logger.log("[[没有扫描，忽略停止扫描]]");
		}
	}

	@Override
	public void run() {
		// Each branch ends in finishScan, so listeners are notified even when no storage is
		// available.
		if (!DeviceUtils.isExternalStorageAvailable()) {
			Logger.log("ExternalStorage is not Available");
			finishScan();
		} else {
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (TextUtils.isEmpty(rootPath)) {
				Logger.log("ExternalStorage AbsolutePath is null");
				finishScan();
			} else {
				scanPath(rootPath, null);
				finishScan();
			}
		}
	}

}
