/*
 * Reports silent uninstall progress; result is 0 on success and -1 otherwise.
 */
package com.cyvolio.tvassistantdaemon.apps;

public interface UninstallCallback {

    void onUninstallStarted(String packageName);

    void onUninstallResult(String packageName, int result, String errMsg);
}
