/*
 * Describes a download request: URL, package name, app name, version code and app info text. It
 * parses an instance from JSON in toBody and renders itself as JSON in toString, each with a new
 * Gson that leaves HTML characters unescaped. The no-argument constructor leaves every field null
 * or 0 until setters or Gson fill it.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class BodyDownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
    /**
     * Lets code create an empty instance on which to call toBody or the setters.
     */
    public BodyDownloadInfo() {
    }

    public BodyDownloadInfo(String downloadUrl, String packageName, String appName, int versionCode, String appInfo) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.appInfo = appInfo;
    }

    //下载应用信息参数
    private String downloadUrl;    //下载链接
    private String packageName;    //应用包名
    private String appName;        //应用名称
    private int versionCode;       //版本号
    private String appInfo;        // 下载应用信息

    public String getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Ignores this instance's fields and returns a new object parsed from json, or null when json is
     * not valid JSON for this class.
     */
    public BodyDownloadInfo toBody(String json) {
        Gson gson =
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();

        BodyDownloadInfo  reqBodyDownload = null;
        try {
        	// Gson matches JSON keys to the private field names such as downloadUrl and
        	// versionCode; unknown keys are skipped and absent ones stay null or 0.
        	reqBodyDownload = gson.fromJson(json, BodyDownloadInfo.class);
        } catch (JsonSyntaxException e) {
        
        }
        return reqBodyDownload;

    }

    @Override
    public String toString() {
        Gson gson =
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();

        // Returns JSON rather than a labelled debug string, so any log of this object shows the
        // full field values; null fields are left out under Gson defaults.
        return gson.toJson(this);

    }
}
