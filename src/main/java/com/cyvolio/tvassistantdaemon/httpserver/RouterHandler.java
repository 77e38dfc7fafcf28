/*
 * Routes a GET request to the UriHandler registered for the path part of its URI. Before the call,
 * it parses the query string into that handler's params map, and afterwards it logs how long the
 * handling took.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import android.text.TextUtils;

import java.util.HashMap;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

class RouterHandler implements RequestRouter {
    final HttpServerService service;

    RouterHandler(HttpServerService service) {
        this.service = service;
    }

    public void handlePost(HttpRequest request, HttpResponse response,
                           String uri, HttpContext context) {

    }

    public void handleGet(HttpRequest request, HttpResponse response,
                          String uri, HttpContext context) {
        service.log("===========HttpServerService.handleGetRequest, target = "
                + uri + "============");
        final long startTime = System.currentTimeMillis();

        if (uri != null) {
            String baseUri = null;
            // The first '?' splits the path from the query, so "/test?a=1&b=" gives baseUri
            // "/test".
            int paramsIdx = uri.indexOf("?");
            if (paramsIdx < 0) {
                baseUri = uri;
            } else {
                baseUri = uri.substring(0, paramsIdx);
            }
            if (!TextUtils.isEmpty(baseUri)) {
                UriHandler target = service.handlers.get(baseUri);

                if (target != null) {
                    // parse out params; a request without them has none
                    target.params = null;
                    // paramsIdx >= uri.length() - 1 means the '?' is the last character of the
                    // URI.
                    if (paramsIdx >= 0 && !(paramsIdx >= uri.length() - 1)) {
                        final String paramGet = uri.substring(paramsIdx + 1);
                        final String[] paramsString = paramGet.split("&");
                        if (paramsString != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            for (int j = 0; j < paramsString.length; j++) {
                                if (!TextUtils.isEmpty(paramsString[j])) {
                                    final int eqIdx = paramsString[j].indexOf("=");
                                    // Keeps only pairs whose key and value are both non-empty. In
                                    // "a=1&b=&=c&d", "b=" fails because '=' is last, "=c" because
                                    // eqIdx is 0, and "d" because it has no '='; only a=1 is
                                    // stored. Values are stored without percent-decoding, and a
                                    // repeated key keeps its last value.
                                    if (eqIdx > 0 && !(eqIdx >= paramsString[j].length() - 1)) {
                                        String key = paramsString[j].substring(0, eqIdx);
                                        String value = paramsString[j].substring(eqIdx + 1);
                                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                            map.put(key, value);
                                        }
                                    }
                                }
                            }
                            target.params = map;
                        }
                    }

                    // The handler receives the full URI, query included; a path with no registered
                    // handler leaves the response untouched.
                    target.handle(request, response, uri, context);
                }

                // The time is logged whenever the path is non-empty, even when no handler matched.
                final long endTime = System.currentTimeMillis();
                service.log("[[handleGetRequest,target=" + uri + ",cost time " + (endTime - startTime) + "]]");
            }
        }
    }

}
