/*
 * Installs the APK at the path given in the request through ApkInstaller and reports the outcome
 * in rtnCode: 0 on success and -1 on failure. Missing parameters give 404, but an install attempt
 * always answers 200, so clients must read rtnCode.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.apps.ApkInstaller;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request.getParams("appName") : UTF-8 encoded app name
 * request.getParams("packageName") : package name
 * request.getParams("path") : app's download path quoted(path)
 */
public class InstallHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	if (params == null) {
	    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	    return;
	}
	String packageName = null;
	String appPath = null;
	if (params != null) {
	    packageName = params.get("packageName");
	    appPath = params.get("path");
	}

	if (packageName == null || appPath == null) {
	    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	    return;
	}

	try {
	    // "%2Fsdcard%2Fa.apk" becomes "/sdcard/a.apk". If decoding throws, the path is passed on
	    // still encoded.
	    appPath = URLDecoder.decode(appPath, "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    String errorMsg = "";
	    if (e != null) {
		errorMsg = e.getMessage();
	    }
	    Logger.info(errorMsg);
	}

	// Runs on the handler's thread, so the reply waits until installApk returns.
	boolean result = ApkInstaller.getInstance()
		.installApk(packageName, appPath);
	int rtnCode = 0;
	if (!result) {
	    rtnCode = -1;
	}
	NStringEntity entity = null;
	JSONObject rspObj = new JSONObject();
	try {
	    rspObj.put("rtnCode", rtnCode);
	    entity = new NStringEntity(rspObj.toString());
	} catch (JSONException e) {
	    e.printStackTrace();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	// A failure while building the body leaves entity null, so the 200 goes out without rtnCode.
	response.setEntity(entity);
	response.setStatusCode(HttpStatus.SC_OK);
    }
}
