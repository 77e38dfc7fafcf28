package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {

    private final List<String> keys = Collections.synchronizedList(new ArrayList<>());
    /** The Mi controller service answers one held key per permit. */
    private final Semaphore answers = new Semaphore(0);

    private static void press(String key) throws Exception {
        assertEquals(0, Phone.get("/Controller?action=keyevent&keycode=" + key).json().getInt("rtnCode"));
    }

    private void expect(List<String> sent) {
        TvHost.runUntil(() -> keys.size() >= sent.size(), 10000);
        TvHost.runFor(500); // room for a key that should not come
        assertEquals(sent, List.copyOf(keys));
    }

    @Test
    public void miKeysGoOneAtATimeInOrderAndStopDropsQueued() throws Exception {
        ShadowBuild.setModel("MiTV4"); // read once, when RemoteKeyManager loads on the first key
        TvHost.tvOnWifi();
        HttpServer tv = HttpServer.create(new InetSocketAddress("127.0.0.1", 6095), 10);
        tv.setExecutor(Executors.newCachedThreadPool());
        tv.createContext("/controller", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            keys.add(query.contains("action=keyevent") ? query.replaceAll(".*keycode=([a-z]+).*", "$1") : query);
            answers.acquireUninterruptibly();
            byte[] body = "{\"status\":0,\"msg\":\"ok\",\"data\":\"x\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tv.start();
        try {
            press("up");
            press("down");
            press("left");
            expect(List.of("up"));
            answers.release();
            expect(List.of("up", "down"));

            press("stop");
            // A key pressed after stop still waits for the one in flight.
            press("right");
            expect(List.of("up", "down"));
            answers.release();
            expect(List.of("up", "down", "right"));
            answers.release();
            expect(List.of("up", "down", "right"));
        } finally {
            answers.release(100);
            tv.stop(0);
        }
    }
}
