/*
 * Resolves every request URI to the one HttpRequestHandler the server holds; dispatch by path
 * happens later, in RouterHandler.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import org.apache.http.nio.protocol.NHttpRequestHandler;
import org.apache.http.nio.protocol.NHttpRequestHandlerResolver;

class HandlerResolver implements NHttpRequestHandlerResolver {
    final HttpServer server;

    HandlerResolver(HttpServer server) {
        this.server = server;
    }

    public NHttpRequestHandler lookup(String requestURI) {
        return server.requestHandler;
    }

}
