// Stand-in for the analytics SDK's AnalyticsConfig: only keeps the app key in memory.
package com.umeng.analytics;

public class AnalyticsConfig {
    private static String appkey;

    private AnalyticsConfig() {
    }

    public static void setAppkey(String key) {
        appkey = key;
    }

    public static String getAppkey() {
        return appkey;
    }
}
