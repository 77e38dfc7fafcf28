/*
 * Answers a client's connection probe with a JSON description of the device and records the
 * connection as a side effect. handle builds rtnCode 0 plus the device id (only when non-empty),
 * model, name, 0/1 flags for controller and install support, and the daemon version code. It sets
 * that as a UTF-8 body with status 200, then updates AppPreferences and statistics. The first ping
 * ever seen sets hasBeenConnected and reports a start event. Every ping reports a connect with the
 * stored client count, flushes statistics and sends two local broadcasts announcing the
 * connection.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.plugin.common.utils.DeviceUtils;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.AppPreferences;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class PingHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, final String uri,
                       HttpContext context) {
        // Both caught exceptions are only printed; one thrown before the status is set leaves the
        // response without a status or body from this handler.
        try {
            final JSONObject json = new JSONObject();
            json.put("rtnCode", 0);

            String deviceId = DeviceUtils.getDeviceId(AppEnvironment.getApplication());
            if (!TextUtils.isEmpty(deviceId)) {
                json.put("deviceId", deviceId);
            }
            json.put("deviceModel", com.cyvolio.tvassistantdaemon.system.DeviceUtils.model);
            json.put("deviceName", com.cyvolio.tvassistantdaemon.system.DeviceUtils.deviceName);
            // Booleans are sent as 1 or 0, for example an active controller service gives
            // "controllerSupported":1.
            json.put("controllerSupported",
                    com.cyvolio.tvassistantdaemon.system.DeviceUtils.isServiceActive() ? 1 : 0);
            json.put("installSupported",
                    com.cyvolio.tvassistantdaemon.system.DeviceUtils.canRunAsSystem() ? 1 : 0);
            json.put("tvdVersion", AppEnvironment.getVersionCode());

            // The body is encoded as UTF-8 and labelled with that charset, so a non-ASCII device
            // name reaches the client intact.
            NStringEntity entity = new NStringEntity(json.toString(), "UTF-8");
            entity.setContentType("text/html; charset=UTF-8");
            response.setStatusCode(HttpStatus.SC_OK);
            response.setEntity(entity);

            final AppPreferences prefs = AppPreferences.getInstance(AppEnvironment.getApplication());
            final LocalBroadcastManager broadcastManager =
                    LocalBroadcastManager.getInstance(AppEnvironment.getApplication());
            // The start event is reported once per preferences store: after the flag is set, later
            // pings skip it.
            if (!prefs.hasBeenConnected()) {
                prefs.setHasBeenConnected(true);
                StatisticsReporter.reportStart(AppEnvironment.getApplication());
            }
            // The count is read from preferences as it stands; this handler never changes it.
            int connectedAmount = prefs.getConnectedClientAmount();
            StatisticsReporter.reportConnect(AppEnvironment.getApplication(), connectedAmount);
            StatisticsReporter.flushStatistics(AppEnvironment.getApplication());

            broadcastManager.sendBroadcast(new Intent("com.cyvolio.tvassistantdaemon.CONNECTED"));
            // The flag is stored after the first broadcast and before the second, so receivers of
            // the second broadcast read it as true from preferences.
            prefs.setHasClientConnected(true);
            broadcastManager.sendBroadcast(AssistantIntents.createConnectionIntent());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
