/*
 * Uninstalls an app in one of two ways: by opening the system uninstall screen, or, when
 * DeviceUtils reports system rights, by calling the package manager service directly through a
 * binder obtained by reflection. The silent path calls onUninstallStarted once the request is
 * accepted, and onUninstallResult later through DeleteObserver. As with the installer, the single
 * instance reads the application context when the class loads.
 */
package com.cyvolio.tvassistantdaemon.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

import java.lang.reflect.Method;

public class AppUninstaller {
    private Context context;
    private static AppUninstaller INSTANCE = new AppUninstaller();

    private AppUninstaller(){
        context = AppEnvironment.getApplication();
    }

    public static AppUninstaller getInstance(){
        return INSTANCE;
    }

    /**
     * Same lookup as in ApkInstaller: the "package" service from the hidden ServiceManager, or
     * null on any failure.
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
     * 启动系统卸载界面
     */
    public boolean launchUninstallIntent(String packageName){
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        try{
            // For ACTION_DELETE, the "package:" URI names the app to remove; the system screen
            // then asks the user to confirm.
            Uri uri = Uri.parse("package:" + packageName);
            Intent intent =new Intent(Intent.ACTION_DELETE, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }catch (ActivityNotFoundException e){
            String msg = (e != null) ? e.getMessage() : "null";
            Logger.log(msg);
        }
        return false;
    }

    /**
     * 静默卸载
     */
    public boolean uninstallSilently(String packageName, UninstallCallback callback){
        if(!DeviceUtils.canRunAsSystem()){
            return false;
        }
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        // If the lookup returned null, the delete call below throws and the catch returns false.
        IPackageManager packageManager = getPackageManager();
        DeleteObserver deleteObserver = new DeleteObserver(this,packageName, callback);
        try
        {
            // From API 18, the call takes a user id, here 0, together with no delete flags; older
            // releases use the three-argument form without a user.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                packageManager.deletePackageAsUser(packageName, deleteObserver, 0, 0);
            }else{
                packageManager.deletePackage(packageName, deleteObserver, 0);
            }
            if(callback!=null){
                callback.onUninstallStarted(packageName);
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
