/*
 * Starts the removal of an installed package for a client. When DeviceUtils.canRunAsSystem()
 * holds, handle passes packageName and the decoded appName in a Bundle to
 * SocketServiceLauncher.startUninstall, addressed to the client IP stored in the request context.
 * Otherwise it asks AppUninstaller to launch an uninstall intent for the package. Either way it
 * answers 200 with a JSON rtnCode.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.os.Bundle;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;
import com.cyvolio.tvassistantdaemon.apps.AppUninstaller;
import com.cyvolio.tvassistantdaemon.socket.SocketServiceLauncher;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class UninstallHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, String uri, HttpContext context) {
        if (null == params) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        // The host IP is read from the request context.
        String appStoreHostIP = (String) context
                .getAttribute("app_market_host_ip");

        String packageName = null;
        String appName = null;

        if (null != params) {
            packageName = params.get("packageName");
            appName = params.get("appName");
        }

        // The host IP is required even when the removal goes through the intent path, which does
        // not use it; a missing packageName, appName or host IP gets 404.
        if (packageName == null || appName == null || appStoreHostIP == null) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        appName = URLDecoder.decode(appName);

        Bundle data = new Bundle();
        data.putString("packageName", packageName);
        data.putString("appName", appName);

        // In the system path result stays 0 once the request is handed on, because its outcome is
        // not known here. -1 is only produced when launchUninstallIntent returns false.
        int result = 0;

        if (DeviceUtils.canRunAsSystem()) {
            SocketServiceLauncher.startUninstall(
                    AppEnvironment.getApplication(),
                    appStoreHostIP, data);

        } else {
            boolean ok = AppUninstaller.getInstance().launchUninstallIntent(packageName);
            if (!ok) result = -1;
        }

        NStringEntity entity = null;
        JSONObject json = new JSONObject();

        try {
            json.put("rtnCode", result);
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
