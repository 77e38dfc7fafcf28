/*
 * Scans every storage device reported by StorageDeviceHelper on a background thread and sorts the
 * files into caller-chosen categories. startScan registers a callback and starts one thread only
 * when no scan is running. Callers arriving during a scan just join the listener list and receive
 * the same results. scanPath walks directories recursively. notifyScanFinished sums the file
 * sizes, calls every listener, clears the list and marks the scanner idle, so the next startScan
 * begins a fresh scan.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.os.Environment;
import android.text.TextUtils;

import com.plugin.common.utils.DeviceUtils;
import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.clean.FileCategory;
import com.cyvolio.tvassistantdaemon.clean.FileInfo;
import com.cyvolio.tvassistantdaemon.clean.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileScanner implements Runnable {
	private Thread scanThread;
	private List<ScanCallback> listeners;
	/**
	 * Holds one list per entry of categories, at the same index; a file matching several
	 * categories is added to each matching list.
	 */
	private ArrayList<List<FileInfo>> categoryResults;
    private FileCategory[] categories;
	private AtomicBoolean scanning = new AtomicBoolean(false);
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	/**
	 * Created eagerly, so every caller shares one scanner and one listener list.
	 */
	private static FileScanner INSTANCE = new FileScanner();
	
	private FileScanner(){
        listeners = new ArrayList<ScanCallback>();
	}
	
	public static FileScanner getInstance(){
		return INSTANCE;
	}
	
	private void addFileInfo(File file, String parent, List<FileInfo> cachedResult) {		
		Logger.log("[[扫描出安装包文件"+file.getAbsolutePath()+"]]");
		FileInfo fileInfo = FileUtils.buildFileInfo(file);
		fileInfo.setParent(parent);

		cachedResult.add(fileInfo);
	}

	private void scanPath(String path, String parent) {
		if (cancelled.get()) {
			return;
		}
		Logger.log("扫描"+path);
		if (!TextUtils.isEmpty(path) && !isExcludedPath(path)) {
			File root = new File(path);
			if (!root.exists()) {
				return;
			}
			
			// Only writable directories are descended into; a null listing is skipped rather than
			// treated as an error.
			if (root.isDirectory() && root.canWrite()) {
				File[] subFiles = root.listFiles();
				if (subFiles != null) {
					for (File file : subFiles) {
						// Hidden entries are skipped. The parent tag is the name of the top-level
						// entry under a device root and is carried down unchanged, e.g.
						// root/Movies/a/b.mp4 gets parent "Movies", while a file directly under
						// the root gets its own name.
						if(file.getName().startsWith(".")){
							continue;
						}else  if (parent==null) {
							scanPath(file.getAbsolutePath(), file.getName());
						} else {
							scanPath(file.getAbsolutePath(), parent);
						}
					}
				}
			} else if (root.isFile()) {
				if(root.getName().startsWith(".")){
					return;
				}
				
				for (int i = 0; i < categories.length; i++) {
                    if(FileCategory.isFileTypeTrue(root, categories[i])){
						addFileInfo(root, parent,
								categoryResults.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Matches only the exact absolute paths of the Android folder and the app's cache folder on
	 * primary external storage; recursion stops there, so nothing beneath them is scanned either.
	 */
	private boolean isExcludedPath(String path) {
        String extPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(extPath != null){
            File androidDir = new File(extPath, "Android/");
            if(androidDir.exists() && androidDir.isDirectory() && androidDir.getAbsolutePath().equals(path)){
                return true;
            }

            File cacheDir = new File(extPath, ".com.cyvolio.tvassistantdaemon/");
            if(cacheDir.exists() && cacheDir.isDirectory() && cacheDir.getAbsolutePath().equals(path)){
                return true;
            }
        }

		return false;
	}
	
	private void clearResults(){
        if (categoryResults != null) {
            for (int i = 0; i < categoryResults.size(); i++) {
                List<FileInfo> fileInfos = categoryResults.get(i);
                if (fileInfos != null) {
                    fileInfos.clear();
                }
            }
            categoryResults.clear();
        }
	}
	
	/**
	 * Synchronized with startScan, so no caller can be added while listeners are being notified
	 * and cleared.
	 */
	private synchronized void notifyScanFinished(){
		Logger.log("[[扫描结束]]");
		long totoal = 0;
		for (int i = 0; i < categoryResults.size(); i++) {
			List<FileInfo> fileInfos = categoryResults.get(i);
			for(FileInfo f : fileInfos){
				totoal += f.getSize();
			}
		}
		for(ScanCallback callback : listeners){
			callback.onScanFinished(totoal, categoryResults);
		}
		
		listeners.clear();
		scanning.set(false);
	}
	
	public synchronized void startScan(FileCategory[] categories, ScanCallback callback) {
        if(categories == null)
			return;
		if (callback != null) {
			listeners.add(callback);
		}
		// getAndSet claims the flag atomically; a second caller sees true and only leaves its
		// callback in the list.
		if (!scanning.getAndSet(true)) {
			clearResults();
			
			cancelled.set(false);
            this.categories = categories;
            categoryResults = new ArrayList<List<FileInfo>>();
            for (int i = 0; i < categories.length; i++) {
                categoryResults.add(new ArrayList<FileInfo>());
            }
			// start only after the scan state is ready, so the worker thread sees it
			scanThread = new Thread(this);
			scanThread.start();
		}
	}

	@Override
	public void run() {
		// Every exit path calls notifyScanFinished, so listeners are always answered and scanning
		// is reset; with no storage they get total 0 and empty lists.
		if (!DeviceUtils.isExternalStorageAvailable()) {
			Logger.log("ExternalStorage is not Available");
            notifyScanFinished();
			return;
		}else{
            List<DeviceItem> devices = StorageDeviceHelper.getStorageDevices();
            if(devices == null || devices.size() == 0){
                notifyScanFinished();
                return;
            }
            for(DeviceItem device : devices){
                scanPath(device.getPath(), null);
            }
            notifyScanFinished();
		}
	}
}
