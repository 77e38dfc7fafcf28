package com.cyvolio.tvassistantdaemon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A server on this machine for the tests (127.0.0.1; stubs/hosts maps api.tv.example and
 * apkdown.tv.example there, so those URLs reach port 80): answers each path it was given with its
 * status and body, 404 otherwise, and keeps every request line and header it saw.
 */
public class LocalServer implements AutoCloseable {

    /** One request as the server saw it. */
    public static class Request {
        /**
         * Holds the full request URI, including the query string, as received.
         */
        public final String uri;
        /**
         * Keeps only the first value of each header name.
         */
        public final Map<String, String> headers = new HashMap<String, String>();

        Request(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Listens on loopback only, so only calls from this machine reach it.
     */
    private final HttpServer server;
    /**
     * Status and body per path are kept in two maps under the same key, and answer() always writes
     * both together.
     */
    private final Map<String, Integer> statuses = new HashMap<String, Integer>();
    private final Map<String, byte[]> bodies = new HashMap<String, byte[]>();
    private final List<Request> requests = new ArrayList<Request>();

    public LocalServer(int port) throws IOException {
        // The second argument is the socket backlog, meaning up to 10 connections can wait to be
        // accepted.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 10);
        // The root context catches every path, and handle() decides the answer.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Answers GET path (without query) with this status and body. */
    public synchronized LocalServer answer(String path, int status, byte[] body) {
        // Calling this again for the same path replaces the earlier answer.
        statuses.put(path, status);
        bodies.put(path, body);
        return this;
    }

    public LocalServer answer(String path, String json) {
        // A JSON answer is always sent with status 200 and UTF-8 bytes.
        return answer(path, 200, json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public synchronized List<Request> requests() {
        // Returns a copy, so the caller can iterate it while the server thread keeps adding
        // requests.
        return new ArrayList<Request>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Matching uses the path without the query, so "/tvd/upgrade?versionCode=1" finds the
        // answer for "/tvd/upgrade".
        String path = exchange.getRequestURI().getPath();
        Integer status;
        byte[] body;
        // The recording and the lookup happen under one lock, so an answer() call on the test
        // thread can't interleave between them.
        synchronized (this) {
            Request request = new Request(exchange.getRequestURI().toString());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey(), header.getValue().get(0));
            }
            requests.add(request);
            status = statuses.get(path);
            body = bodies.get(path);
        }
        // A path with no registered answer gets 404 and no body.
        if (status == null) {
            status = 404;
            body = new byte[0];
        }
        // An empty body is declared as -1 because, with HttpExchange, a length of 0 would mean a
        // chunked body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges, which frees the port
        // at once.
        server.stop(0);
    }
}
