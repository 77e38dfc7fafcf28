package com.cyvolio.tvassistantdaemon;

import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

class AddPackageRunnable implements Runnable {
    final AppInfoReceiver receiver;
    final String packageName;
    final AppInfoManager listner;

    AddPackageRunnable(AppInfoReceiver receiver, String packageName,
            AppInfoManager listner) {
        super();
        this.receiver = receiver;
        this.packageName = packageName;
        this.listner = listner;
    }

    @Override
    public void run() {
        SystemUtils.printLog("AppInfoReceiver[[handle Add >>>>> package:"
                + packageName);
        receiver.deleteDownloadFile(packageName);
        listner.addApp(packageName);
    }
}
