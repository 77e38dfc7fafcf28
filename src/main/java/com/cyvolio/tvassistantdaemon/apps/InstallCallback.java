/*
 * Reports silent install progress; result is 0 on success and -1 on any failure.
 */
package com.cyvolio.tvassistantdaemon.apps;

public interface InstallCallback {

    void onInstallStarted(String packageName);

    void onInstallResult(String packageName, int result, String errMsg);
}
