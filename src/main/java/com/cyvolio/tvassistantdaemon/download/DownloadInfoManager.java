/*
 * Wraps the download-info DAO in one process-wide object whose methods all synchronize on it, so a
 * load followed by an update runs with no other call of this manager in between. Records are
 * looked up, replaced, patched one field at a time and deleted by package name.
 */
package com.cyvolio.tvassistantdaemon.download;

import android.content.Context;

import com.cyvolio.tvassistantdaemon.dao.DaoManager;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfoDao;

import java.util.List;

/**
 * Download records keyed by package name. Status values as the callers use them: 1 queued,
 * 2 and 3 downloading, 4 downloaded, -1 failed.
 */
public class DownloadInfoManager {

    private static DownloadInfoManager instance;

    private DownloadInfoDao downloadInfoDao;

    private DownloadInfoManager(Context context) {
        // Takes the DAO once. DaoManager keeps one session, so every call of this manager goes to
        // the same database.
        downloadInfoDao = DaoManager.getInstance(context).getDao(DownloadInfoDao.class);
    }

    public static synchronized DownloadInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadInfoManager(context);
        }
        return instance;
    }

    public synchronized DownloadInfo getDownloadInfo(String packageName) {
        // Gives null when the package has no record.
        return downloadInfoDao.load(packageName);
    }

    public synchronized List<DownloadInfo> getAllDownloadInfos() {
        return downloadInfoDao.loadAll();
    }

    /**
     * Replaces any record of the same package, so a new download starts with no status, no
     * progress and no local path.
     */
    public synchronized void insertDownloadInfo(String packageName, String appName, int versionCode,
            String downloadURL, String appInfo) {
        DownloadInfo info = new DownloadInfo(packageName, versionCode, null, 0, appInfo, null,
                downloadURL, appName);
        downloadInfoDao.insertOrReplace(info);
    }

    /**
     * Does nothing when the package has no record.
     */
    public synchronized void updateStatus(String packageName, int status) {
        // The load, the change and the update happen under the same lock, so a concurrent
        // updateLocalPath cannot overwrite the new status with an older copy.
        DownloadInfo info = downloadInfoDao.load(packageName);
        if (info != null) {
            info.setStatus(status);
            downloadInfoDao.update(info);
        }
    }

    /**
     * Does nothing when the package has no record.
     */
    public synchronized void updateLocalPath(String packageName, String localPath) {
        DownloadInfo info = downloadInfoDao.load(packageName);
        if (info != null) {
            info.setLocalPath(localPath);
            downloadInfoDao.update(info);
        }
    }

    public synchronized void deleteDownloadInfo(String packageName) {
        // Deleting a package that has no record changes no row.
        downloadInfoDao.deleteByKey(packageName);
    }
}
