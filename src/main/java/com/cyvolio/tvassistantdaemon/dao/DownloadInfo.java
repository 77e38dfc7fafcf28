/*
 * Serializable record of one app download, keyed by package name. It holds the version code,
 * status, progress, app info text, local file path, download URL and app name. The numeric fields
 * are boxed Integer so an absent database value can be held as null. DownloadInfoDao reads and
 * writes all eight fields in a fixed column order.
 */
package com.cyvolio.tvassistantdaemon.dao;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public DownloadInfo(){

    }
    public DownloadInfo(String packageName){
        this.packageName = packageName;
    }
    /**
     * Argument order matches the table's column order 0 to 7, which DownloadInfoDao.readEntity
     * relies on when it calls this constructor.
     */
    public DownloadInfo(String packageName, Integer versionCode, Integer status, Integer progress, String appInfo, String localPath, String downloadURL, String appName) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
        this.progress = progress;
        this.appInfo = appInfo;
        this.localPath = localPath;
        this.downloadURL = downloadURL;
        this.appName = appName;
    }


    /**
     * Primary key of the table, stored in a NOT NULL column; DownloadInfoDao also returns it as
     * the entity key.
     */
    private String packageName;
    private Integer versionCode;
    private Integer status;
    private Integer progress;
    private String appInfo;
    private String localPath;
    private String downloadURL;

    public String getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getProgress() {
        return progress;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Declared last here, and it is also column 7 in the table and the last constructor argument.
     */
    private String appName;
}
