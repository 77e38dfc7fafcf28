/*
 * The contract HttpRequestHandler uses to route GET and POST requests; the uri is raw and keeps
 * its query.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public interface RequestRouter {
	void handlePost(HttpRequest request, HttpResponse response, String uri,
					HttpContext context);

	void handleGet(HttpRequest request, HttpResponse response, String uri,
				   HttpContext context);
}
