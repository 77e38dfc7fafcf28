/*
 * Receives the asynchronous result of a silent uninstall, records success or failure through
 * StatisticsReporter, and forwards the result to the UninstallCallback as 0 or -1.
 */
package com.cyvolio.tvassistantdaemon.apps;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;

class DeleteObserver extends IPackageDeleteObserver.Stub {
    final AppUninstaller uninstaller;
    private String packageName;
    private UninstallCallback callback;
    public DeleteObserver(AppUninstaller uninstaller, String packageName, UninstallCallback callback){
        this.uninstaller = uninstaller;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void packageDeleted(String pkg, int retCode) {
        // Without a callback, nothing is reported, not even the statistics.
        if(callback!=null){
            int result = (retCode == PackageManager.DELETE_SUCCEEDED) ? 0 : -1;
            if(result==0){
                StatisticsReporter.reportUninstallSuccess(AppEnvironment.getApplication(), pkg);
            }else{
                StatisticsReporter.reportUninstallFailure(AppEnvironment.getApplication(), pkg);
            }
            String errMsg = "";
            // Passes on the package name given at construction rather than the one from the
            // system, together with an empty error message.
            callback.onUninstallResult(packageName, result, errMsg);
        }
    }
}
