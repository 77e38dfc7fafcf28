/*
 * Parses the timeStamp request parameter and passes it, with a new PollCallback, to
 * AppInfoManager.loadApps. handle sets no status or entity itself; the callback fills in the
 * response.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * request.getParams("timeStamp") : timestamp of local app list
 */
public class PollData extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	// A missing params map, a missing timeStamp, or an unparsable value all leave 0. For example,
	// "abc" is treated like a first poll, and any list with lastChangeTime above 0 is sent.
	long timeStamp = 0;
	if (params != null) {
	    String tsString = params.get("timeStamp");
	    if (tsString == null) {
		timeStamp = 0;
	    } else {
		try {
		    timeStamp = Long.parseLong(params.get("timeStamp"));
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }
	}
	AppInfoManager.getInstance().loadApps(timeStamp,
		new PollCallback(this, timeStamp, response));
    }

}
