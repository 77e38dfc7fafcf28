/*
 * Serves a client request to start an installed app on the device. handle reads packageName and an
 * optional URL-encoded appName from the parsed query params, calls launchApp, records the launch
 * with StatisticsReporter and answers with a JSON body holding rtnCode. launchApp first asks the
 * package manager for the app's launcher intent and, when there is none, falls back to
 * queryHomeActivity, which looks for a home-category activity in that package. Before starting the
 * activity it sends a local broadcast built from the package and app name, so in-process listeners
 * hear of the launch.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAppHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, String uri, HttpContext context) {
        String packageName = null;
        String appName = null;

        if (null != params) {
            packageName = params.get("packageName");
            appName = params.get("appName");
        }

        // A missing packageName gets 404 with no body; an absent appName is allowed and is passed
        // on as null.
        if (packageName == null) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        if (!TextUtils.isEmpty(appName)) {
            appName = URLDecoder.decode(appName);
        }

        // 0 means the activity was started and -1 means launchApp threw, for example because the
        // package has neither a launcher nor a home activity. The HTTP status is 200 in both
        // cases, so clients must read rtnCode.
        int rtnCode = 0;

        try {
            launchApp(packageName, appName);

        } catch (Exception ex) {
            ex.printStackTrace();
            rtnCode = -1;
        }

        // The launch is reported for rtnCode -1 as well as 0.
        StatisticsReporter.reportLaunchApp(AppEnvironment.getApplication(), packageName);

        NStringEntity entity = null;
        JSONObject json = new JSONObject();

        try {
            json.put("rtnCode", rtnCode);
            entity = new NStringEntity(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        response.setEntity(entity);
        response.setStatusCode(HttpStatus.SC_OK);
    }

    /**
     * Builds a MAIN/HOME intent limited to packageName and returns it only if at least one
     * activity resolves it; a null result tells launchApp there is nothing to start.
     */
    private Intent queryHomeActivity(String packageName) {
        PackageManager pm = AppEnvironment.getApplication().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(packageName);

        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (null == list || list.isEmpty()) {
            return null;
        }
        return intent;
    }

    public void launchApp(String packageName, String appName) throws Exception {
        Context context = AppEnvironment.getApplication();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == launchIntent) {
            launchIntent = queryHomeActivity(packageName);
            if (null == launchIntent) {
                // The exception carries no message; handle only turns it into rtnCode -1.
                throw new Exception();
            }
        }

        // NEW_TASK is needed because the start comes from the application context, not an
        // activity. CLEAR_TOP with RESET_TASK_IF_NEEDED brings an app that is already running to
        // the front at its root rather than stacking another copy.
        int flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK;
        launchIntent.setFlags(flags);

        // Listeners receive the package and the decoded app name before startActivity is called.
        Intent intent = AssistantIntents.createOpenIntent(packageName, appName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        context.startActivity(launchIntent);
    }
}
