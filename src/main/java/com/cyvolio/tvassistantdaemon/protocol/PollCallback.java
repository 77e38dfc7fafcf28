/*
 * Completes an asynchronous poll started by PollData. AppInfoManager calls onAppsLoaded with the
 * last app-list change time and the app list. The callback writes the JSON answer into the
 * HttpResponse it was constructed with. The app array is included only when the list changed after
 * the client's timestamp, so an up-to-date client receives just rtnCode, timeStamp and possibly
 * deviceId.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.text.TextUtils;

import com.plugin.common.utils.DeviceUtils;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.apps.AppInfo;
import com.cyvolio.tvassistantdaemon.apps.AppListCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PollCallback implements AppListCallback {

    final PollData owner;
    /**
     * This is the client's last known change time, taken from the poll request.
     */
    final long timeStamp;

    final HttpResponse response;

    PollCallback(PollData owner, long timeStamp, HttpResponse response) {
	this.owner = owner;
	this.timeStamp = timeStamp;
	this.response = response;

    }

    @Override
    public void onAppsLoaded(long lastChangeTime, ArrayList<AppInfo> list) {
	JSONObject rspObj = new JSONObject();
	try {
	    rspObj.put("rtnCode", 0);
	    // The comparison is strict. A client that sent 1000 gets no data when lastChangeTime is
	    // 1000, and gets the full array when it is 1200. A null list also omits data.
	    if (lastChangeTime > timeStamp && list != null) {
		JSONArray array = new JSONArray();
		for (AppInfo app : list) {
		    array.put(app.toJson());
		}
		rspObj.put("data", array);
	    }
	    // lastChangeTime is always returned. Sent back as the timeStamp parameter, it becomes the
	    // value the next poll is compared against.
	    rspObj.put("timeStamp", lastChangeTime);
	    String deviceId = DeviceUtils
		    .getDeviceId(AppEnvironment.getApplication());
	    if (!TextUtils.isEmpty(deviceId))
		rspObj.put("deviceId", deviceId);
	} catch (JSONException e) {
	    e.printStackTrace();
	    // A JSON failure yields 400 with no body.
	    response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
	    return;
	}
	try {
	    NStringEntity entity = new NStringEntity(rspObj.toString(),
		    HTTP.UTF_8);
	    entity.setContentType("text/html; charset=UTF-8");
	    response.setStatusCode(HttpStatus.SC_OK);
	    response.setEntity(entity);
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
    }

}
