// Stand-in for the analytics SDK's MobclickAgent (compile-time and run-time): records nothing and
// sends nothing anywhere; each call only writes a debug line to android.util.Log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, "onEvent " + eventId + " " + params);
    }

    public static void flush(Context context) {
        Log.d(TAG, "flush");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }
}
