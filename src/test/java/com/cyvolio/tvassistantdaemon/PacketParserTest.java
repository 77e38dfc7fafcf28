/*
 * Drives PacketParser.parsePackets directly with the same buffer list a socket reader would build,
 * and records every packet it reports. One test puts two whole frames in one read, and each must
 * be reported exactly once. The other splits one frame at every possible byte, and the frame must
 * be reported only once, after its second half arrives. The pending list persists between reads,
 * so bytes the parser has not used stay queued for the next call.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;

import com.cyvolio.tvassistantdaemon.socket.PacketParser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/** PacketParser fed the way ASyncSocketServer.readFromChannel feeds it; no Android involved. */
public class PacketParserTest {

    /**
     * Fixed frames built with Phone.frame, so the headers match what the daemon expects.
     */
    private static final byte[] A = Phone.frame(0x01000001, "{\"a\":1}");
    private static final byte[] B = Phone.frame(0x01000301, "{\"b\":\"x\"}");

    /**
     * Shared across read() calls, so a partial frame left in it waits for the bytes of the next
     * read.
     */
    private final LinkedList<ByteBuffer> pending = new LinkedList<ByteBuffer>();
    private final List<String> got = new ArrayList<String>();

    /** One read: a 1024-byte buffer holding the bytes read (position = count), then an empty one. */
    private void read(byte[] bytes, int from, int to) {
        // The buffer is not flipped, so its position equals the number of bytes read.
        pending.add(ByteBuffer.allocate(1024).put(bytes, from, to - from));
        pending.add(ByteBuffer.allocate(1024));
        // Each packet is recorded as its command in hex followed by its JSON, so 0x01000001 with
        // {"a":1} becomes "1000001{\"a\":1}".
        PacketParser.parsePackets("127.0.0.1", pending, (ip, cmd, json) -> got.add(Integer.toHexString(cmd) + json));
    }

    @Test
    public void twoFramesInOneReadGiveBothOnce() {
        // Both frames end up back to back in one buffer, as if a single read returned them
        // together.
        byte[] both = ByteBuffer.allocate(A.length + B.length).put(A).put(B).array();
        read(both, 0, both.length);
        assertEquals(Arrays.asList("1000001{\"a\":1}", "1000301{\"b\":\"x\"}"), got);
    }

    // Every split point: a short first read must be kept whole and wait for the rest.
    @Test
    public void frameSplitOverTwoReadsGivesItOnce() {
        // B is 12 header bytes plus 9 body bytes, which is 21, so cuts 1 to 20 cover splits inside
        // the header, at its edge and inside the body.
        for (int cut = 1; cut < B.length; cut++) {
            // Resets both lists so every cut starts from an empty parser state.
            got.clear();
            pending.clear();
            read(B, 0, cut);
            read(B, cut, B.length);
            assertEquals("cut at " + cut, Arrays.asList("1000301{\"b\":\"x\"}"), got);
        }
    }
}
