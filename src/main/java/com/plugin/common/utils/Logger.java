/*
 * Every logging call writes to logcat at once and then passes the line to broadcast, which reads
 * the context stored by init; before init, or after init with null, only logcat gets the line.
 */
package com.plugin.common.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Writes log lines to logcat and, once {@link #init(Context)} has run, also sends each line as a
 * local broadcast with action {@link #ACTION_LOG} and the line in the string extra
 * {@link #EXTRA_LOG}. Safe to call from any thread.
 */
public class Logger {

    private static final String DEFAULT_TAG = "TVD";
    private static final String ACTION_LOG = "com.cyvolio.tvd.LOG";
    private static final String EXTRA_LOG = "LOG";

    /**
     * Volatile so a context stored by init on one thread is seen by log calls on any other.
     */
    private static volatile Context appContext;

    private Logger() {
    }

    /**
     * Keeps the application context of the given context for the broadcasts.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // The application context is kept instead of the caller's, so an activity passed here is
        // not held after it ends.
        appContext = (app != null) ? app : context;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        String line = String.valueOf(msg);
        Log.d(DEFAULT_TAG, line);
        broadcast(line);
    }

    public static void log(String tag, String msg) {
        String line = String.valueOf(msg);
        Log.d(tag != null ? tag : DEFAULT_TAG, line);
        broadcast("[" + tag + "] " + line);
    }

    public static void info(String msg) {
        String line = String.valueOf(msg);
        Log.i(DEFAULT_TAG, line);
        broadcast(line);
    }

    private static void broadcast(String line) {
        // Read once into a local so the null check and the use see the same value.
        Context context = appContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOG);
        intent.putExtra(EXTRA_LOG, line);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
