/*
 * Reports a finished download: an int result, the saved file path, the package name and app info
 * text, each readable and writable through its getter and setter.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import java.io.Serializable;

public class BodyDownloadFinish implements Serializable {
	/**
	 * Fixed serialization version; changing it stops Java deserialization from reading instances
	 * written with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private int result;
    private String path;            //下载完成文件路径
    private String packageName;     //下载应用包名
    private String appInfo;         //下载应用信息

    public BodyDownloadFinish(int result, String path, String packageName, String appInfo) {
        this.result = result;
        this.path = path;
        this.packageName = packageName;
        this.appInfo = appInfo;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public int getResult() {
        return result;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Prints result, path and appInfo only; packageName does not appear in this text.
     */
    @Override
    public String toString() {
        return "BodyDownloadFinish{" +
                "result=" + result +
                ", path='" + path + '\'' +
                ", appInfo='" + appInfo + '\'' +
                '}';
    }
}
