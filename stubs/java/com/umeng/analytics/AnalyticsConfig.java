// Stand-in for the analytics SDK's AnalyticsConfig: takes the app key and sends nothing anywhere.
package com.umeng.analytics;

public class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    /**
     * Empty body, so the key is discarded, unlike the SDK.
     */
    public static void setAppkey(String key) {
    }
}
