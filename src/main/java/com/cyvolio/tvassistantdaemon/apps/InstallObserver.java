/*
 * Receives the asynchronous result of a silent install, records it through StatisticsReporter, and
 * passes it to the InstallCallback as 0 for INSTALL_SUCCEEDED and -1 for any other code.
 */
package com.cyvolio.tvassistantdaemon.apps;

import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;

class InstallObserver extends IPackageInstallObserver.Stub {
    final ApkInstaller installer;
    private InstallCallback callback;

    public InstallObserver(ApkInstaller installer, InstallCallback callback){
        this.installer = installer;
        this.callback = callback;
    }

    @Override
    public void packageInstalled(String pkg, int retCode) {
        // Without a callback, nothing is reported, statistics included; pkg is the name the system
        // reports.
        if(callback!=null){
            int result = (retCode == PackageManager.INSTALL_SUCCEEDED) ? 0 : -1;
            if(result==0){
                StatisticsReporter.reportInstallSuccess(AppEnvironment.getApplication(), pkg);
            }else{
                StatisticsReporter.reportInstallFailure(AppEnvironment.getApplication(), pkg);
            }
            String errMsg = "";
            callback.onInstallResult(pkg, result, errMsg);
        }
    }
}
