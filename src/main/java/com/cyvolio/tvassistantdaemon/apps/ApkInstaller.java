/*
 * Installs an APK file in one of two ways: by handing it to whichever activity handles the
 * package-archive MIME type, or, when DeviceUtils reports that the process can run as system, by
 * calling the package manager service directly through a binder obtained by reflection. The silent
 * path reports progress through InstallCallback: onInstallStarted right after the request is
 * accepted, then onInstallResult later through InstallObserver. The single instance is created
 * when the class loads, and it reads the application context from AppEnvironment at that moment,
 * so AppEnvironment must already hold it by then.
 */
package com.cyvolio.tvassistantdaemon.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 安装apk，根据系统能力可以静默安装，也可以触发系统界面安装
 */
public class ApkInstaller {
    private Context context;
    private static ApkInstaller INSTANCE = new ApkInstaller();

    private ApkInstaller(){
        context = AppEnvironment.getApplication();
    }

    public static ApkInstaller getInstance(){
        return INSTANCE;
    }

    /**
     * Looks up the "package" system service through the hidden ServiceManager class by reflection
     * and wraps the binder as IPackageManager; any exception along the way leaves the result null.
     */
    private IPackageManager getPackageManager(){
        IPackageManager ipm = null;
        try {
            Class serviceManagerClass = ApkInstaller.class.getClassLoader().loadClass("android.os.ServiceManager");
            //NoSuchMethodException
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            //IllegalAccessException, InvocationTargetException
            IBinder b = (IBinder) getService.invoke(null, "package");
            ipm = IPackageManager.Stub.asInterface(b);
        } catch (Exception e) {
            // 获取失败时返回null
        }
        return ipm;
    }

    /**
     * 安装apk文件
     */
    public boolean installApk(String key, String filePath){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(filePath)){
            return false;
        }
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The download record for key is removed as soon as the installer screen has started,
            // before the user confirms and before the install finishes.
            DownloadInfoManager.getInstance(context).deleteDownloadInfo(key);
            return true;
        }catch (ActivityNotFoundException e){
            String msg = (e != null) ? e.getMessage() : "null";
            Logger.log(msg);
        }
        return false;
    }

    /**
     * 静默安装
     */
    public boolean installSilently(String packageName, String filePath, final InstallCallback callback){
        if(!DeviceUtils.canRunAsSystem()){
            return false;
        }
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        File file = new File(filePath);
        if(!file.exists()){
            return false;
        }
        // If the lookup returned null, installPackage throws and the catch below returns false, so
        // onInstallStarted is never called in that case.
        IPackageManager packageManager = getPackageManager();
        InstallObserver installObserver = new InstallObserver(this,callback);
        try
        {
            // INSTALL_REPLACE_EXISTING lets this overwrite an installed package of the same name;
            // the call only queues the request, and the outcome arrives later in the observer.
            packageManager.installPackage(Uri.fromFile(file), installObserver, PackageManager.INSTALL_REPLACE_EXISTING, packageName);
            if(callback!=null){
                callback.onInstallStarted(packageName);
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
