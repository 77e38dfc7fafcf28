/*
 * Passes a remote-control key from an HTTP request to RemoteKeyManager, then answers with a JSON
 * body holding rtnCode 0.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import java.io.UnsupportedEncodingException;

import com.cyvolio.tvassistantdaemon.controller.RemoteKeyManager;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request.getParams("action") : keyevent request.getParams("keycode") : key event
 * code
 * 
 * <pre>
 * {
 *     "rtnCode": 0
 * }
 * </pre>
 */
public class SendKeyEvent extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	String action = null;
	String keyCode = null;
	if (params != null) {
	    action = params.get("action");
	    keyCode = params.get("keycode");
	}
	// Only action "keyevent" does anything. Other or missing actions still receive rtnCode 0 and
	// status 200, so the reply does not confirm that a key was sent.
	if (action != null && action.equals("keyevent")) {
	    // A keycode of "stop" calls stop. Any other value, including a missing one (null), is
	    // passed to sendKeyName unchanged.
	    if ((keyCode == null) || (!keyCode.equals("stop"))) {
		RemoteKeyManager.getInstance().sendKeyName(keyCode);
	    } else {
		RemoteKeyManager.getInstance().stop();
	    }
	}

	try {
	    JSONObject rspObj = new JSONObject();
	    rspObj.put("rtnCode", 0);
	    NStringEntity entity = new NStringEntity(rspObj.toString());
	    entity.setContentType("text/html; charset=UTF-8");
	    response.setStatusCode(HttpStatus.SC_OK);
	    response.setEntity(entity);
	} catch (JSONException e) {
	    e.printStackTrace();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
    }
}
