/*
 * Reports RAM and disk capacity as JSON. Four readings are taken from SystemInfo and placed under
 * totalMem, availMem, totalDisk and availDisk. The values are passed through in whatever unit
 * SystemInfo returns them.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.app.Application;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.clean.SystemInfo;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStorageInfo extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {

	Application app = AppEnvironment.getApplication();

	// All readings are taken before the JSON is built, so each field reflects roughly the same
	// moment.
	long totalRam = SystemInfo.getTotalMemory();
	long availRam = SystemInfo.getAvailableMemory(app);
	long totalStorage = SystemInfo.getTotalStorage();
	long availStorage = SystemInfo.getAvailableStorage();
	try {
	    JSONObject entityObj = new JSONObject();
	    entityObj.put("totalMem", totalRam);
	    entityObj.put("availMem", availRam);
	    entityObj.put("totalDisk", totalStorage);
	    entityObj.put("availDisk", availStorage);
	    NStringEntity entity = new NStringEntity(entityObj.toString(),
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
