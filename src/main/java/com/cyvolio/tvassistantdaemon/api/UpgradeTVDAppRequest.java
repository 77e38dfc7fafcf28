/*
 * Sends the caller's version code and package name as the two required parameters of the upgrade
 * query, and is typed to parse its reply as UpgradeTVDAppResponse.
 */
package com.cyvolio.tvassistantdaemon.api;

import android.content.Context;

import com.cyvolio.tv.api.XLRequestBase;
import com.plugin.internet.core.annotations.HttpMethod;
import com.plugin.internet.core.annotations.RequiredParam;
import com.plugin.internet.core.annotations.RestMethodUrl;

/**
 * Asks whether a newer build of the given package exists: GET http://api.tv.example/tvd/upgrade.
 */
@HttpMethod("GET")
@RestMethodUrl("tvd.upgrade")
public class UpgradeTVDAppRequest extends XLRequestBase<UpgradeTVDAppResponse> {

    /**
     * The annotation values, not the field names, are the parameter names sent.
     */
    @RequiredParam("versionCode")
    private int versionCode;

    @RequiredParam("packageName")
    private String packageName;

    public UpgradeTVDAppRequest(Context context, int versionCode, String packageName) {
        super(context);
        this.versionCode = versionCode;
        this.packageName = packageName;
    }
}
