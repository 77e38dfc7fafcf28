/*
 * Stops the running file scan and always answers 200 with {"rtnCode":0}. The reply does not depend
 * on what stopScan did, and the request's parameters are not read.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import java.io.UnsupportedEncodingException;

import com.cyvolio.tvassistantdaemon.clean.FileScanner;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelScanHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	// Called before the reply is built, so the scan is told to stop even if building the body
	// fails.
	FileScanner.getInstance().stopScan();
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
