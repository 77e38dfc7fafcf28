/*
 * Wraps an HttpCore non-blocking server. initServer builds the shared connection parameters, the
 * response interceptors, the protocol handler and the event dispatch. startServerInRange then
 * binds a listening reactor to the first port in a range that works and runs it. initServer must
 * be called first, because starting shuts down and replaces the reactor it created and reuses its
 * params and dispatch. execute blocks the calling thread until stopServer shuts the reactor down.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.AppEnvironment;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;

import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.nio.DefaultServerIOEventDispatch;
import org.apache.http.impl.nio.reactor.DefaultListeningIOReactor;
import org.apache.http.nio.protocol.AsyncNHttpServiceHandler;
import org.apache.http.nio.reactor.IOEventDispatch;
import org.apache.http.nio.reactor.IOReactorException;
import org.apache.http.nio.reactor.ListeningIOReactor;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpServer {
    // The I/O reactor
    private ListeningIOReactor reactor;
    /**
     * Built once in initServer and reused by every reactor created while ports are tried.
     */
    private IOEventDispatch eventDispatch;
    private HttpParams params;

    /**
     * Package-private so that HandlerResolver can return it for every lookup.
     */
    HttpRequestHandler requestHandler;

    /**
     * Set to each port as it is tried; after a range with no usable port it holds range_end.
     */
    private int port = 0;

    public HttpServer(HttpRequestHandler requestHandler) {
        super();

        this.requestHandler = requestHandler;
    }

    public boolean initServer() {

        params = new BasicHttpParams();
        // Sets a 60-second socket timeout and 30 KB (30720-byte) socket buffers, turns off the
        // stale-connection check and disables Nagle; ResponseServer writes ORIGIN_SERVER into the
        // Server header.
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000)
                .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 30 * 1024)
                .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "XunleiAppMarket/1.0");

        // Set up the HTTP protocol processor
        HttpProcessor httpproc = new ImmutableHttpProcessor(new HttpResponseInterceptor[]{
                new ResponseDate(),
                new ResponseServer(),
                new ResponseContent(),
                new ResponseConnControl()});

        // Create server-side HTTP protocol handler
        AsyncNHttpServiceHandler protocolHandler = new AsyncNHttpServiceHandler(
                httpproc,
                new DefaultHttpResponseFactory(),
                new DefaultConnectionReuseStrategy(),
                params);
        // Set up request handler
        protocolHandler.setHandlerResolver(new HandlerResolver(this));
        protocolHandler.setEventListener(new ConnectionEventListener());
        // Set up the event dispatcher
        eventDispatch = new DefaultServerIOEventDispatch(protocolHandler, params);
        boolean ret = true;

        // Create server-side I/O reactor
        try {
            // Creates two I/O worker threads. If creation fails, initServer returns false and
            // reactor is left unset, so startServerInRange must not be called.
            reactor = new DefaultListeningIOReactor(2, params);
        } catch (IOReactorException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public boolean startServer(final int port) {
        // A range of one port: only that port is tried.
        return startServerInRange(port, port);
    }

    public boolean startServerInRange(final int range_start, final int range_end) {

        boolean ret = false;
        // For a range of 7931..7933, an IOException on 7931 moves the loop to 7932 and then to
        // 7933; if start > end, the method returns false without touching the reactor.
        for (int i = range_start; i <= range_end; i++) {
            port = i;

            try {
                Logger.log("HttpServer", "try start server port=" + i);
                // Each attempt discards the previous reactor with no grace period and builds a new
                // one, so every port gets a fresh reactor.
                reactor.shutdown(0l);
                reactor = new DefaultListeningIOReactor(2, params);
                reactor.listen(new InetSocketAddress(i));
                // The port is announced before execute, because execute does not return while the
                // server is running.
                Intent intent = new Intent("com.cyvolio.tvd.http.start");
                intent.putExtra("port", i);
                LocalBroadcastManager.getInstance(AppEnvironment.getApplication()).sendBroadcast(intent);
                // Ready to go!
                reactor.execute(eventDispatch);
                // Reached only after execute has returned, so true means the reactor ran on this
                // port and has since stopped.
                ret = true;
                break;
            } catch (InterruptedIOException ex) {
                Logger.log("HttpServer", "server InterruptedIOException: " + ex.getMessage());
                ex.printStackTrace();
                break;
            } catch (IOException e) {
                Logger.log("HttpServer", "server Exception: " + e.getMessage());
                e.printStackTrace();
            }

        }
        return ret;
    }

    public void stopServer() {
        try {

            if (reactor != null) {
                // Allows up to one second for a graceful shutdown, which also lets the blocked
                // execute call in startServerInRange return.
                reactor.shutdown(1000);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.log("HttpServer", "stopServer");
    }
}
