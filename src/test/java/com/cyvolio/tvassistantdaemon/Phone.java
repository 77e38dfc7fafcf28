/*
 * Stands in for a phone talking to the daemon. The static get() makes HTTP calls to port 7931
 * after waiting for that port to accept connections. A Phone instance connects to port 7474 and
 * writes frames built by frame(). A daemon thread reads the daemon's frames into a list that
 * await() and received() read under the instance lock. close() closes the socket, which ends the
 * reader thread.
 */
package com.cyvolio.tvassistantdaemon;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Plays the phone: HTTP calls to port 7931 and framed packets over a socket to port 7474
 * (FF FF FF F1, big-endian command, big-endian body length, UTF-8 JSON body).
 */
public class Phone implements AutoCloseable {

    /** One HTTP answer: status and body. */
    public static class Answer {
        /**
         * The HTTP status code, including error codes such as 404 or 500.
         */
        public final int status;
        /**
         * Empty when the connection offered no stream for the body.
         */
        public final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() throws Exception {
            return new JSONObject(text());
        }
    }

    /** One packet received from the daemon. */
    public static class Packet {
        /**
         * Command field of the frame.
         */
        public final int cmd;
        /**
         * Body decoded as UTF-8.
         */
        public final String body;

        Packet(int cmd, String body) {
            this.cmd = cmd;
            this.body = body;
        }

        public JSONObject json() throws Exception {
            return new JSONObject(body);
        }
    }

    /** GET http://127.0.0.1:7931 + pathAndQuery; the host waits until the server answers. */
    public static Answer get(String pathAndQuery) throws IOException {
        // Polls for up to 20000 ms until the port accepts a connection. The result is not checked,
        // so if the server never comes up the connection below fails instead.
        TvHost.runUntil(Phone::httpServerUp, 20000);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:7931" + pathAndQuery).openConnection();
        connection.setReadTimeout(20000);
        int status = connection.getResponseCode();
        // For status 400 and above, HttpURLConnection's getInputStream throws, so the body is read
        // from the error stream.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The error stream can be null, and that case gives an empty body.
        byte[] body = in == null ? new byte[0] : readAll(in);
        connection.disconnect();
        return new Answer(status, body);
    }

    private static boolean httpServerUp() {
        // A probe that connects and closes at once, only to learn whether the port is listening.
        try (Socket probe = new Socket("127.0.0.1", 7931)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The length field counts UTF-8 bytes, not characters, so a non-ASCII body gets a length
     * larger than its string length.
     */
    public static byte[] frame(int cmd, String body) {
        byte[] json = body.getBytes(StandardCharsets.UTF_8);
        // The four leading bytes are the FF FF FF F1 marker that readLoop expects as 0xFFFFFFF1.
        // ByteBuffer's default big-endian order writes cmd and length as the frame format
        // requires.
        return ByteBuffer.allocate(12 + json.length).put(new byte[] {-1, -1, -1, -15})
                .putInt(cmd).putInt(json.length).put(json).array();
    }

    private final Socket socket;
    private final List<Packet> received = new ArrayList<Packet>();

    /**
     * Connects to port 7474 (waiting for the server, without probing it: the daemon answers a
     * caller's IP on the first session it has for it) and reads packets on a thread of its own.
     */
    public Phone() throws IOException {
        // The connection is retried until 20000 ms have passed.
        long end = System.currentTimeMillis() + 20000;
        Socket connected = null;
        while (connected == null) {
            try {
                connected = new Socket("127.0.0.1", 7474);
            } catch (IOException e) {
                // After the deadline the last connection failure is rethrown to the caller.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                // Waits 100 ms through TvHost between tries.
                TvHost.runFor(100);
            }
        }
        socket = connected;
        Thread reader = new Thread(this::readLoop, "phone-reader");
        // A daemon thread, so a reader blocked on an open socket does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    public void send(int cmd, String body) throws IOException {
        sendRaw(frame(cmd, body));
    }

    public void sendRaw(byte[] bytes) throws IOException {
        OutputStream out = socket.getOutputStream();
        // Flushes so each frame is sent at once rather than held in a buffer.
        out.write(bytes);
        out.flush();
    }

    /** The first packet with this command, received before the time is up, or null. */
    public Packet await(final int cmd, long timeoutMillis) {
        // The wait's result is ignored, and the second lookup returns null if the packet never
        // came.
        TvHost.runUntil(() -> find(cmd) != null, timeoutMillis);
        return find(cmd);
    }

    /**
     * Returns a copy taken under the same lock readLoop uses when adding packets.
     */
    public synchronized List<Packet> received() {
        return new ArrayList<Packet>(received);
    }

    /**
     * Returns the earliest packet with this command, so repeated packets with the same command
     * never replace the first.
     */
    private synchronized Packet find(int cmd) {
        for (Packet packet : received) {
            if (packet.cmd == cmd) {
                return packet;
            }
        }
        return null;
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // readInt blocks until four bytes arrive, and throws EOFException when the socket
                // closes, which ends the loop.
                int magic = in.readInt();
                // A wrong marker stops reading for good, so no later packets from this connection
                // are recorded.
                if (magic != 0xFFFFFFF1) {
                    throw new IOException("bad magic " + Integer.toHexString(magic));
                }
                int cmd = in.readInt();
                byte[] body = new byte[in.readInt()];
                // readFully blocks until the whole body has arrived, even when it comes in several
                // TCP segments.
                in.readFully(body);
                synchronized (this) {
                    received.add(new Packet(cmd, new String(body, StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        // Closing the socket makes the blocked read in readLoop throw, which ends the reader
        // thread.
        socket.close();
    }

    /**
     * Reads until end of stream in chunks of 8192 bytes, then closes the stream.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
