/*
 * Takes a client's report that an uninstall has finished. It requires packageName, appName and
 * success, records an uninstall success or failure with StatisticsReporter, and sends a local
 * broadcast carrying the package, the decoded app name and the outcome as a boolean. It answers
 * 200 with rtnCode 0 no matter which outcome was reported.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.content.Intent;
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

public class UninstallCompleteHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, String uri, HttpContext context) {
        if (null == params) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        String packageName = null;
        String appName = null;
        String success = null;

        if (null != params) {
            packageName = params.get("packageName");
            appName = params.get("appName");
            success = params.get("success");
        }

        // All three params must be present, though any of them may be empty; otherwise the answer
        // is 404 and nothing is reported.
        if ((packageName == null) || (success == null) || (null == appName)) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        // The single-argument decode uses the platform default charset and turns '+' into a space,
        // for example "My+App" gives "My App".
        appName = URLDecoder.decode(appName);

        // Only the exact string "1" counts as success; "true", "0" or anything else is reported
        // and broadcast as a failure.
        if ("1".equals(success)) {
            StatisticsReporter.reportUninstallSuccess(AppEnvironment.getApplication(), packageName);

        } else {
            StatisticsReporter.reportUninstallFailure(AppEnvironment.getApplication(), packageName);
        }

        Intent intent = AssistantIntents.createUninstallIntent(packageName, appName, "1".equals(success));
        LocalBroadcastManager.getInstance(AppEnvironment.getApplication()).sendBroadcast(intent);

        NStringEntity entity = null;
        JSONObject json = new JSONObject();

        try {
            json.put("rtnCode", 0);
            entity = new NStringEntity(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        response.setEntity(entity);
        response.setStatusCode(HttpStatus.SC_OK);
    }
}
