/*
 * Carries a download status update: an int result with the package name, download URL and app info
 * text, each with a getter and setter; toString prints all four.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import java.io.Serializable;

public class BodyDownloadStatus implements Serializable {
   /**
    * Fixed serialization version; Java deserialization of stored instances depends on it staying
    * the same.
    */
   private static final long serialVersionUID = -3864658010224547054L;
   private int result;
   private String packageName;     //下载应用包名
   private String downloadUrl;
   private String appInfo;         //下载应用信息

   /**
    * Arguments map in order to result, packageName, downloadUrl and appInfo; the URL comes third
    * here, while BodyDownloadInfo takes it first.
    */
   public BodyDownloadStatus(int result, String packageName, String downloadUrl, String appInfo) {
       this.result = result;
       this.packageName = packageName;
       this.downloadUrl = downloadUrl;
       this.appInfo = appInfo;
   }

   public String getAppInfo() {
       return appInfo;
   }

   public String getDownloadUrl() {
       return downloadUrl;
   }

   public String getPackageName() {
       return packageName;
   }

   public int getResult() {
       return result;
   }

   public void setAppInfo(String appInfo) {
       this.appInfo = appInfo;
   }

   public void setDownloadUrl(String downloadUrl) {
       this.downloadUrl = downloadUrl;
   }

   public void setPackageName(String packageName) {
       this.packageName = packageName;
   }

   public void setResult(int result) {
       this.result = result;
   }

   @Override
   public String toString() {
       return "BodyDownloadStatus{" +
               "result=" + result +
               ", packageName='" + packageName + '\'' +
               ", downloadUrl='" + downloadUrl + '\'' +
               ", appInfo='" + appInfo + '\'' +
               '}';
   }
}
