/*
 * Logs the lifecycle events of the non-blocking HTTP server. When a connection opens, it also
 * records the client's address in that connection's context under "app_market_host_ip". The
 * listener receives only the connection, so the address comes from the "session" field by
 * reflection. That field is read from the direct superclass of the connection's runtime class. The
 * other callbacks only log, and no error is ever rethrown.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import com.plugin.common.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.apache.http.HttpException;
import org.apache.http.impl.nio.NHttpConnectionBase;
import org.apache.http.nio.NHttpConnection;
import org.apache.http.nio.protocol.EventListener;
import org.apache.http.nio.reactor.IOSession;

class ConnectionEventListener implements EventListener {
    public void connectionOpen(NHttpConnection conn) {
        if (conn instanceof NHttpConnectionBase) {
            // This assumes the concrete connection class extends NHttpConnectionBase directly; if
            // "session" is not declared on that exact superclass, getDeclaredField throws and the
            // catch below only logs it.
            Class cls = conn.getClass().getSuperclass();
            try {
                Field field = cls.getDeclaredField("session");
                field.setAccessible(true);
                IOSession session = (IOSession) field.get(conn);
                InetSocketAddress addr = (InetSocketAddress) session.getRemoteAddress();
                // String.valueOf turns the chosen value into text, which is the numeric host
                // address when the socket address carries an InetAddress.
                String remoteIP = String.valueOf(addr.getAddress() != null ? addr.getAddress().getHostAddress() : addr.getAddress());
                if (remoteIP != null && !remoteIP.equals("")) {
                    // Stored on the connection's own context, so the value belongs to this
                    // connection only.
                    conn.getContext().setAttribute("app_market_host_ip", remoteIP);
                }
                Logger.log("HttpServer", "Connection open : remote ip:" + remoteIP);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.log("HttpServer", "connectionOpen error message:" + ex.getMessage());
            }
        }
        Logger.log("HttpServer", "Connection open: " + conn);
    }

    public void connectionClosed(NHttpConnection conn) {
        Logger.log("HttpServer", "Connection closed==>: " + conn);
    }

    public void connectionTimeout(NHttpConnection conn) {
        Logger.log("HttpServer", "Connection timed out: " + conn);
    }

    public void fatalIOException(IOException ex, NHttpConnection conn) {
        ex.printStackTrace();
        Logger.log("HttpServer", "I/O error: " + ex.getMessage());
    }

    public void fatalProtocolException(HttpException ex, NHttpConnection conn) {
        Logger.log("HttpServer", "HTTP error: " + ex.getMessage());
    }
}
