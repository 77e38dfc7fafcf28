/*
 * Answers with one JSON object describing this device and daemon: device identifier, model,
 * whether the controller service is active, whether installs can run as system, the daemon's
 * version code, and whether it is itself a system app.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceInfo extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	try {
	    JSONObject rspObj = new JSONObject();
	    String deviceId = com.plugin.common.utils.DeviceUtils
		    .getDeviceId(AppEnvironment.getApplication());
	    // The deviceId key is left out entirely when the identifier is null or empty, so clients
	    // must treat it as optional.
	    if (!TextUtils.isEmpty(deviceId))
		rspObj.put("deviceId", deviceId);
	    rspObj.put("deviceModel", DeviceUtils.model);
	    // Each capability is sent as the number 1 or 0 rather than a JSON boolean. For example, an
	    // inactive controller service yields "controllerSupported":0.
	    rspObj.put("controllerSupported",
		    DeviceUtils.isServiceActive() ? 1 : 0);
	    rspObj.put("installSupported",
		    DeviceUtils.canRunAsSystem() ? 1 : 0);
	    rspObj.put("tvdVersion", AppEnvironment.getVersionCode());
	    rspObj.put("system", DeviceUtils.isSystemApp() ? 1 : 0);
	    NStringEntity entity = new NStringEntity(rspObj.toString(),
		    HTTP.UTF_8);
	    entity.setContentType("text/html; charset=UTF-8");
	    response.setStatusCode(HttpStatus.SC_OK);
	    response.setEntity(entity);
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

}
