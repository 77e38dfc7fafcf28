package com.cyvolio.tvassistantdaemon.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity DownloadInfo.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class DownloadInfoDao$Properties{
    /**
     * Ordinals and column names must match the column order in createTable. Only PackageName has
     * the primary-key flag set to true.
     */
    public final static Property PackageName = new Property(0, String.class, "packageName", true, "PACKAGE_NAME");
    public final static Property VersionCode = new Property(1, Integer.class, "versionCode", false, "VERSION_CODE");
    public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
    public final static Property Progress = new Property(3, Integer.class, "progress", false, "PROGRESS");
    public final static Property AppInfo = new Property(4, String.class, "appInfo", false, "APP_INFO");
    public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
    public final static Property DownloadURL = new Property(6, String.class, "downloadURL", false, "DOWNLOAD_URL");
    public final static Property AppName = new Property(7, String.class, "appName", false, "APP_NAME");
}
