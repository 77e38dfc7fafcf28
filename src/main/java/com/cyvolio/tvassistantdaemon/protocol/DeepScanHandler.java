/*
 * Starts a deep scan aimed at the host address stored in the HTTP context and answers 200 with
 * rtnCode 0. It answers 404 when no address is stored.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;
import com.cyvolio.tvassistantdaemon.socket.SocketServiceLauncher;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepScanHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	// The address is read from the HTTP context under this key. The request's own parameters are
	// not consulted.
	String host = (String) context
		.getAttribute("app_market_host_ip");
	if (TextUtils.isEmpty(host)) {
	    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	} else {
	    // The reply is built only after startDeepScan returns and does not reflect what the scan
	    // finds.
	    SocketServiceLauncher.startDeepScan(
		    AppEnvironment.getApplication(), host);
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
	    response.setEntity(entity);
	    response.setStatusCode(HttpStatus.SC_OK);
	}
    }

}
