/*
 * Turns a request's parameter bundle into a full API call: getParams takes the superclass bundle,
 * rewrites its "method" entry into a URL and adds device and app identifiers. Each identifier is
 * looked up once and then cached in an instance field, so later calls on the same object reuse it.
 * getHeaders adds a fixed Referer header to every request. The constructor keeps only the
 * application context, which the lookups use.
 */
package com.cyvolio.tv.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.plugin.common.utils.DeviceUtils;
import com.plugin.internet.core.NetWorkException;
import com.plugin.internet.core.RequestBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XLRequestBase<T> extends RequestBase<T> {
    
    private static final String BASE_API_URL = "http://api.tv.example/";

    private static final String DEFAULT_PEER_ID = "0000000000000000004V";

    private static final String DEFAULT_REFERER = "http://api.tv.example";

    private static final String KEY_METHOD = "method";

    private static final String DEFAULT_IMEI = "000000000000000";

    private Context mContext;

    private String mIMEI = "";

    private String mPeerId = "";

    private String mProductId = "";

    private String mVersionCode = "";

    private String mChannelId = "";

    private String mSdkVersion = "";

    private String mSize = "";

    /**
     * Builds the peer id from the Wi-Fi MAC plus "004V", with ":", "," and "." removed and the
     * result uppercased. For example, "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF004V".
     * DEFAULT_PEER_ID is used when there is no context, connection info or MAC address.
     */
    public static String getPeerid(Context context) {
        String deviceId = null;
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null && wm.getConnectionInfo() != null
                    && wm.getConnectionInfo().getMacAddress() != null) {
                deviceId = wm.getConnectionInfo().getMacAddress() + "004V";
                deviceId = deviceId.replaceAll(":", "").replaceAll(",", "").replaceAll("[.]", "")
                        .toUpperCase();
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DEFAULT_PEER_ID;
        }
        return deviceId;
    }

    public XLRequestBase(Context context) {
        // Keeping the application context stops the request from holding an Activity. A null
        // context throws NullPointerException here.
        mContext = context.getApplicationContext();
    }

    @Override
    public List<NameValuePair> getHeaders() {
        // A new list is built on each call, so changes a caller makes to it do not carry into
        // later requests.
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Referer", DEFAULT_REFERER));
        return headers;
    }

    @Override
    public Bundle getParams() throws NetWorkException {
        Bundle params = super.getParams();

        // The superclass bundle must carry the endpoint under "method". A missing or empty value
        // aborts with an unchecked exception, not NetWorkException.
        String method = params.getString(KEY_METHOD);
        if (TextUtils.isEmpty(method)) {
            throw new RuntimeException("Method Name MUST NOT be NULL");
        }
        if (!method.startsWith("http://")) {
            method = BASE_API_URL + method.replace('.', '/');

        }

        // The key now holds the full URL rather than the short method name.
        params.remove(KEY_METHOD);
        params.putString(KEY_METHOD, method);

        params.putString("userId", "");
        params.putString("fromType", "android");
        // Each cached field is looked up only while it is still empty, so an empty lookup result
        // is tried again on the next call.
        if (TextUtils.isEmpty(mSdkVersion)) {
            mSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        }
        params.putString("sdkVersion", mSdkVersion);
        if (TextUtils.isEmpty(mPeerId)) {
            mPeerId = getPeerid(mContext);
        }
        params.putString("peerId", mPeerId);
        if (TextUtils.isEmpty(mIMEI)) {
            mIMEI = String.valueOf(DeviceUtils.getImei(mContext));
            // Only an empty string falls back to DEFAULT_IMEI. The other lookups below have no
            // fallback and send whatever they return.
            mIMEI = TextUtils.isEmpty(mIMEI) ? DEFAULT_IMEI : mIMEI;
        }
        params.putString("imei", mIMEI);
        if (TextUtils.isEmpty(mSize)) {
            mSize = DeviceUtils.getScreenSize(mContext);
        }
        params.putString("size", mSize);
        if (TextUtils.isEmpty(mProductId)) {
            // productId and channelId are read from the metadata keys "PRODUCT_ID" and
            // "CHANNEL_ID".
            mProductId = DeviceUtils.getMetaData(mContext, "PRODUCT_ID");
        }
        params.putString("productId", mProductId);
        if (TextUtils.isEmpty(mChannelId)) {
            mChannelId = DeviceUtils.getMetaData(mContext, "CHANNEL_ID");
        }
        params.putString("channelId", mChannelId);
        if (TextUtils.isEmpty(mVersionCode)) {
            mVersionCode = String.valueOf(DeviceUtils.getVersionCode(mContext));
        }
        params.putString("versionCode", mVersionCode);

        return params;
    }
}
