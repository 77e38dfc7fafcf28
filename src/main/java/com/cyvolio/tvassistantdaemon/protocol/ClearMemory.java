/*
 * Frees memory on the device when requested over HTTP. It reads available memory, asks the
 * CleanManager singleton to clear memory, and reads available memory again. The difference goes to
 * StatisticsReporter and to a local broadcast. The reply is a JSON body holding both readings. All
 * shared state is reached through AppEnvironment's application and CleanManager.getInstance().
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.clean.CleanManager;
import com.cyvolio.tvassistantdaemon.clean.SystemInfo;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;
import com.plugin.common.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ClearMemory extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	Application app = AppEnvironment.getApplication();
	// This reading must come before clearMemory so that after - before measures what the clear
	// freed. A negative difference is passed on unchanged: 500 before and 480 after gives -20.
	long before = SystemInfo.getAvailableMemory(app);
	Logger.info("before clear memory ---> avail memory is " + before);
	CleanManager.getInstance().clearMemory();
	long after = SystemInfo.getAvailableMemory(app);
	Logger.info("after clear memory ---> avail memory is " + after);
	StatisticsReporter.reportClearMemory(AppEnvironment.getApplication(),
		after - before);
	// The broadcast stays inside this app's process, and it carries the same difference that was
	// reported to statistics.
	LocalBroadcastManager.getInstance(AppEnvironment.getApplication())
		.sendBroadcast(
			AssistantIntents.createClearMemoryIntent(after - before));
	try {
	    JSONObject rsp = new JSONObject();
	    rsp.put("rtnCode", 0);
	    rsp.put("beforeAvail", before);
	    rsp.put("afterAvail", after);
	    NStringEntity entity = new NStringEntity(rsp.toString(),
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
