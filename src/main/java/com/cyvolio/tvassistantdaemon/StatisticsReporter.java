/*
 * Static wrappers around MobclickAgent that turn app events into named analytics events. Each
 * method builds a fresh HashMap of string values and sends it under a fixed event id, while
 * reportOpen and reportStart send the bare id. The portal activity and AppEnvironment record
 * events through these methods, and flushStatistics asks the agent to send what it has queued.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatisticsReporter {

    public static void flushStatistics(Context context) {
        // Pushes queued events out at once; PortalActivity calls it right after reportOpen.
        MobclickAgent.flush(context);
    }

    /*******************************************************
     * 统计连接设备的数量
     * 
     * @param context
     * @param deviceAmount
     ******************************************************/
    public static void reportConnect(Context context, int deviceAmount) {
        // The count travels as decimal text, for example 3 connected devices becomes amount=3.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", String.valueOf(deviceAmount));

        MobclickAgent.onEvent(context, "connect", params);
    }

    /*******************************************************
     * 统计垃圾扫描的情况
     * 
     * @param context
     * @param clearSize
     ******************************************************/
    public static void reportClearScan(Context context, long clearSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The size is turned into text as it is, for example 1048576 becomes size=1048576; no unit
        // conversion happens here.
        params.put("size", String.valueOf(clearSize));

        MobclickAgent.onEvent(context, "clear_scan", params);
    }

    /*******************************************************
     * 统计垃圾清理的情况
     * 
     * @param context
     * @param clearSize
     * @param bigFile
     ******************************************************/
    public static void reportClear(Context context, long clearSize, boolean bigFile) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("size", String.valueOf(clearSize));
        // The flag is encoded as 1 or 0, so a big-file clear of 2048 gives size=2048 and
        // bigfile=1.
        params.put("bigfile", bigFile ? "1" : "0");

        MobclickAgent.onEvent(context, "clear", params);
    }

    /*******************************************************
     * 统计安装包下载情况
     * 
     * @param context
     * @param packageName
     ******************************************************/
    public static void reportDownload(Context context, String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null package name into the text null, so the event is still sent
        // with that value.
        params.put("packageName", String.valueOf(packageName));

        MobclickAgent.onEvent(context, "download", params);
    }

    /*******************************************************
     * 统计安装包下载失败情况
     * 
     * @param context
     * @param packageName
     * @param reason
     ******************************************************/
    public static void reportDownloadFailure(Context context,
                                             String packageName, String reason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packageName", String.valueOf(packageName));
        // Both values pass through String.valueOf, so a null reason is sent as the text null
        // rather than failing.
        params.put("reason", String.valueOf(reason));

        MobclickAgent.onEvent(context, "download_failure", params);
    }

    /*******************************************************
     * 统计首次启动服务的情况
     * 
     * @param context
     * @param isSystemApp
     ******************************************************/
    public static void reportFirstStartService(Context context,
                                               boolean isSystemApp) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Encoded as 1 for a system app and 0 otherwise; AppEnvironment sends this only on the
        // first service start.
        params.put("system", isSystemApp ? "1" : "0");

        MobclickAgent.onEvent(context, "first_start_service", params);
    }

    /*******************************************************
     * 统计开启
     * 
     * @param context
     ******************************************************/
    public static void reportOpen(Context context) {
        // Sends the event id with no parameters.
        MobclickAgent.onEvent(context, "open");
    }

    /*******************************************************
     * 记录清理内存的情况
     * 
     * @param context
     * @param clearMemSize
     ******************************************************/
    public static void reportClearMemory(Context context, long clearMemSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Freed memory uses the same size key as the clear events, but its own event id keeps the
        // two apart.
        params.put("size", String.valueOf(clearMemSize));

        MobclickAgent.onEvent(context, "clear_memory", params);
    }

    /*******************************************************
     * 统计安装包下载成功情况
     * 
     * @param context
     * @param packageName
     ******************************************************/
    public static void reportDownloadSuccess(Context context, String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Same packageName encoding as reportDownload; only the event id differs.
        params.put("packageName", String.valueOf(packageName));

        MobclickAgent.onEvent(context, "download_success", params);
    }

    /*******************************************************
     * 统计启动
     * 
     * @param context
     ******************************************************/
    public static void reportStart(Context context) {
        // No parameters, like reportOpen, but under a separate event id.
        MobclickAgent.onEvent(context, "start");
    }

    /*******************************************************
     * 统计启动应用情况
     * 
     * @param context
     * @param packageName
     ******************************************************/
    public static void reportLaunchApp(Context context, String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The package name is sent as text, and a null name becomes the text null.
        params.put("packageName", String.valueOf(packageName));

        MobclickAgent.onEvent(context, "launch_app", params);
    }

    /*******************************************************
     * 统计安装包安装成功情况
     * 
     * @param context
     * @param packageName
     ******************************************************/
    public static void reportInstallSuccess(Context context, String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Install success and failure share the packageName key, and only the event id tells the
        // outcomes apart.
        params.put("packageName", String.valueOf(packageName));

        MobclickAgent.onEvent(context, "install_success", params);
    }

    /*******************************************************
     * 统计安装包安装失败情况
     * 
     * @param context
     * @param packageName
     ******************************************************/
    public static void reportInstallFailure(Context context, String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Same parameter layout as the install success event.
        params.put("packageName", String.valueOf(packageName));

        MobclickAgent.onEvent(context, "install_failure", params);
    }

    /*******************************************************
     * 统计安装包卸载成功情况
     * 
     * @param context
     * @param packageName
     ******************************************************/
    public static void reportUninstallSuccess(Context context,
                                              String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Uninstall events mirror the install pair: the same key, with the outcome carried by the
        // event id.
        params.put("packageName", String.valueOf(packageName));

        MobclickAgent.onEvent(context, "uninstall_success", params);
    }

    /*******************************************************
     * 统计安装包卸载失败情况
     * 
     * @param context
     * @param packageName
     ******************************************************/
    public static void reportUninstallFailure(Context context,
                                              String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Mirrors reportUninstallSuccess under the failure id.
        params.put("packageName", String.valueOf(packageName));

        MobclickAgent.onEvent(context, "uninstall_failure", params);
    }
}
