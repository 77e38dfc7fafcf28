/*
 * Serializable plain record of a favorite app, holding its package name, app name and a timestamp
 * stored as a long. It can be built empty, from a package name alone, or with all three fields.
 */
package com.cyvolio.tvassistantdaemon.dao;

import java.io.Serializable;

public class Favorite implements Serializable {
    private String packageName;
    private String appName;
    /**
     * A primitive long, so it is 0 when not given, unlike DownloadInfo's boxed fields.
     */
    private long timestamp;

    public Favorite(){}

    public Favorite(String packageName){
        this.packageName = packageName;
    }

    public Favorite(String packageName, String appName, long timestamp) {
        this.packageName = packageName;
        this.appName = appName;
        this.timestamp = timestamp;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
