/*
 * The base class for per-path GET handlers registered with HttpServerService; handle must fill the
 * response synchronously.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import java.util.HashMap;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public abstract class UriHandler {

	/**
	 * RouterHandler sets this before each handle call: null when the request has no usable query,
	 * otherwise only the non-empty key/value pairs.
	 */
	public HashMap<String, String> params;

	public UriHandler() {
	}

	public abstract void handle(HttpRequest request, HttpResponse response, String uri, HttpContext context);
}
