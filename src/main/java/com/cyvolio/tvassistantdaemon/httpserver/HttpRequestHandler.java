/*
 * Receives every request from the non-blocking service handler and forwards GET and POST to a
 * RequestRouter. For requests that carry a body, entityRequest is called first and handle
 * afterwards. The router writes into the response synchronously, and handle then submits it
 * through the trigger, which completes the exchange.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import com.plugin.common.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.nio.entity.ConsumingNHttpEntity;
import org.apache.http.nio.protocol.NHttpRequestHandler;
import org.apache.http.nio.protocol.NHttpResponseTrigger;
import org.apache.http.protocol.HttpContext;

public class HttpRequestHandler implements NHttpRequestHandler {

    /**
     * May be null; handle then submits the response without routing it.
     */
    RequestRouter router;

    public HttpRequestHandler(RequestRouter router) {
        super();
        this.router = router;
    }

    /**
     * Returns null on every path, whatever the method.
     */
    public ConsumingNHttpEntity entityRequest(final HttpEntityEnclosingRequest request, final HttpContext context) {
        // Locale.ENGLISH lets lower-case method names such as "post" match, and keeps the result
        // independent of the device locale.
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        if (!method.equals("POST")) {
            Logger.log("HttpRequestHandler", "entityRequest, ignore method = " + method);

            try {
                // Drains the body of a request with a body that is not a POST; a failure is only
                // logged.
                request.getEntity().consumeContent();
            } catch (final Exception ex) {
                Logger.log("HttpRequestHandler", "entityRequest, consumeEntityContent  :" + ex.getMessage());
            }

            return null;
        } else {
            String target = request.getRequestLine().getUri();
            Logger.log("HttpRequestHandler", "entityRequest, request uri : " + target);

            try {
                // Decodes percent escapes as UTF-8, so "/a%20b" becomes "/a b"; Java always
                // supports UTF-8, so the catch below is not expected to run.
                target = URLDecoder.decode(target, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.log("HttpRequestHandler", "entityRequest, UnsupportedEncodingException");
                Logger.log("HttpRequestHandler", "entityRequest, finish");
                return null;
            }

            try {
                Logger.log("HttpRequestHandler", "entityRequest finish");
            } catch (final Exception ex) {
                ex.printStackTrace();
                Logger.log("HttpRequestHandler", "entityRequest Exception:" + ex.getMessage());

            }

            return null;
        }
    }

    public void handle(final HttpRequest request, final HttpResponse response,
                       final NHttpResponseTrigger httpResponseTrigger, final HttpContext context)
            throws MethodNotSupportedException {
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        // Any other method, such as PUT or DELETE, gets 400 Bad Request at once and never reaches
        // the router.
        if (!method.equals("GET") && !method.equals("POST")) {
            Logger.log("HttpRequestHandler", "entityRequest, ignore method = " + method);
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            httpResponseTrigger.submitResponse(response);
        } else {
            String uri = request.getRequestLine().getUri();
            Logger.log("HttpRequestHandler", "handle, request uri : " + uri);

            if (router != null) {
                if (method.equals("GET")) {
                    router.handleGet(request, response, uri, context);
                } else if (method.equals("POST")) {
                    router.handlePost(request, response, uri, context);
                } else {
                    throw new MethodNotSupportedException(method + " method not " + "supported");
                }
            }
            // The response is submitted only after the router returns, so the router must finish
            // writing it synchronously; with a null router it goes out as it was created.
            httpResponseTrigger.submitResponse(response);
            Logger.log("HttpRequestHandler", "handle, finish");
        }
    }

}
