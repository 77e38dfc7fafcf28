/*
 * Receives a client's report of an app install outcome. It requires packageName and appName,
 * URL-decodes the name, and records success or failure through StatisticsReporter. It then
 * broadcasts an install intent inside the app through LocalBroadcastManager and replies with
 * rtnCode 0.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request.getParams("packageName") : package name
 * request.getParams("appName") : quoted(utf-8 encoded app name)
 * request.getParams("success") : if install success 1 success, other fail
 */
public class ReportInstallResult extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	if (params == null) {
	    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	    return;
	}
	String appName = null;
	String packageName = null;
	String success = null;
	if (params != null) {
	    appName = params.get("appName");
	    packageName = params.get("packageName");
	    success = params.get("success");
	}
	// When either required parameter is missing, the reply is 404 and nothing is reported or
	// broadcast.
	if (packageName == null || appName == null) {
	    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	    return;
	}
	// The one-argument decode turns %XX escapes and '+' into characters using the platform default
	// charset.
	appName = URLDecoder.decode(appName);
	boolean isSuccess = false;
	// An absent success parameter counts as success. Any value other than "1", such as "0" or
	// "true", counts as failure.
	if (success == null || "1".equals(success)) {
	    isSuccess = true;
	}
	if (isSuccess) {
	    StatisticsReporter.reportInstallSuccess(
		    AppEnvironment.getApplication(), packageName);
	} else {
	    StatisticsReporter.reportInstallFailure(
		    AppEnvironment.getApplication(), packageName);
	}
	// The broadcast is sent for both outcomes and carries isSuccess along with the decoded name.
	LocalBroadcastManager
		.getInstance(AppEnvironment.getApplication())
		.sendBroadcast(
			AssistantIntents.createInstallIntent(packageName,
				appName, isSuccess));

	NStringEntity entity = null;
	JSONObject rspObj = new JSONObject();
	try {
	    rspObj.put("rtnCode", 0);
	    entity = new NStringEntity(rspObj.toString());
	} catch (JSONException e) {
	    e.printStackTrace();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	// If building the body throws, entity stays null and the response is still marked 200.
	response.setEntity(entity);
	response.setStatusCode(HttpStatus.SC_OK);
    }
}
