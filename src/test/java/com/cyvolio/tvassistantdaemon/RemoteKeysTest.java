package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.cyvolio.tvassistantdaemon.controller.HuaweiController;
import com.cyvolio.tvassistantdaemon.controller.KeyEventListener;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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

    @Test
    public void huaweiKeysShareOneConnection() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        try (ServerSocket tv = new ServerSocket(8080, 10)) {
            new Thread(() -> { // the remote service answers each request, keeping the connection
                try {
                    while (true) {
                        Socket client = tv.accept();
                        connections.incrementAndGet();
                        new Thread(() -> {
                            try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()))) {
                                for (String line; (line = in.readLine()) != null; ) {
                                    if (line.startsWith("Action:")) keys.add(line);
                                    if (line.isEmpty()) client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                                }
                            } catch (Exception closed) {
                                // the client went away
                            }
                        }).start();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();
            HuaweiController controller = new HuaweiController("huawei");
            for (int key = 0; key < 2; key++) {
                CountDownLatch ended = new CountDownLatch(1);
                controller.dispatchKey(KeyEvent.KEYCODE_DPAD_UP, new KeyEventListener() {
                    public void onKeyStart(int keyCode) {
                    }

                    public void onKeyEnd(int keyCode) {
                        ended.countDown();
                    }
                });
                ended.await(20, TimeUnit.SECONDS);
            }
            assertEquals(List.of("Action: 0", "Action: 1", "Action: 0", "Action: 1"), List.copyOf(keys));
            assertEquals(1, connections.get());
        }
    }
}
