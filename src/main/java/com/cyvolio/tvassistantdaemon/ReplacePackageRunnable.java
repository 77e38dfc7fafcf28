/*
 * Queued task for a package reinstalled over an existing one; it runs the same steps as the add
 * task, so a replacement re-registers the package with AppInfoManager rather than removing it
 * first.
 */
package com.cyvolio.tvassistantdaemon;

import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

class ReplacePackageRunnable implements Runnable {
    final AppInfoReceiver receiver;
    final String packageName;
    final AppInfoManager appInfoManager;

    ReplacePackageRunnable(AppInfoReceiver receiver, String packageName,
            AppInfoManager appInfoManager) {
        super();
        this.receiver = receiver;
        this.packageName = packageName;
        this.appInfoManager = appInfoManager;
    }

    @Override
    public void run() {
        SystemUtils.printLog("AppInfoReceiver[[handle replaced >>>>> package:"
                + packageName);
        // The download file is deleted before addApp, matching the add path.
        receiver.deleteDownloadFile(packageName);
        appInfoManager.addApp(packageName);
    }
}
