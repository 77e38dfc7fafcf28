/*
 * Reads version, network, identity, display and storage facts from a Context through platform
 * services. All methods are static and keep no state; the package and telephony lookups return a
 * fallback of 0, "" or null instead of throwing.
 */
package com.plugin.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks only for basic package info, which already includes the version fields.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns "" when the package lookup fails or the package has no version name.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName != null ? pi.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService returns null when the service is missing, which reads as not connected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on a device with no Wi-Fi interface, so that too reads as
        // not connected.
        return info != null && info.isConnected();
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, which may be null.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the telephony device id, or null where it cannot be read (no telephony, or no
     * permission to read it).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission the SecurityException lands in the catch and
            // gives null.
            return tm != null ? tm.getDeviceId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "<width>x<height>" in pixels.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example "1920x1080"; the figures come from the resources' display metrics at the
        // time of the call.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Returns the application's meta-data value for the key as text, or null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // Any stored type is turned into text, so an integer meta-data value of 5 comes back
            // as "5".
            return value != null ? value.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isExternalStorageAvailable() {
        // Only fully mounted storage counts; a read-only mount is a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
