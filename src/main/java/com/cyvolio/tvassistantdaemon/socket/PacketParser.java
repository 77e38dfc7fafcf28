/*
 * Decodes framed packets from a session's received buffers. It joins the buffers' bytes, each
 * counted up to its position, then scans for the 4-byte marker and reads a big-endian command word
 * and body length. Each complete body goes to the listener. The list is then replaced with only
 * the unconsumed tail, so a packet split across reads is finished on a later call.
 */
package com.cyvolio.tvassistantdaemon.socket;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class PacketParser {
    private static final byte[] MAGIC_NUM = new byte[]{(byte) -1, (byte) -1, (byte) -1, (byte) -15};

    public static void parsePackets(String clientID, LinkedList<ByteBuffer> pending, PacketListener listener) {
        if (pending != null && pending.size() != 0) {
            int total_read = 0;
            for (ByteBuffer buffer : pending) {
                total_read += buffer.position();
            }
            // Nothing is done until more than 12 bytes, one header's worth, are buffered; with
            // exactly 12 the list is left as it is.
            if (total_read > 12) {
                // Capacity is total_read rounded up past the next multiple of 1024: 1500 gives
                // 2048, and 1024 also gives 2048.
                ByteBuffer total_buffer = ByteBuffer.allocate((((total_read / 1024) + 1) * 1024) + 0);
                if (total_buffer != null) {
                    for (ByteBuffer b : pending) {
                        // Each buffer is switched to read mode and drained into the joined buffer;
                        // the originals are discarded by the clear below.
                        b.flip();
                        while (b.remaining() != 0) {
                            total_buffer.put(b.get());
                        }
                    }
                }
                total_buffer.limit(total_read);
                total_buffer.position(0);
                int parsed = 0;
                // Each packet: 4 magic bytes, a 4-byte command word, a 4-byte body length, then the body.
                for (int i = 0; i < total_buffer.limit() - 12; i++) {
                    boolean isMagicNum = total_buffer.get(i) == MAGIC_NUM[0] && total_buffer.get(i + 1) == MAGIC_NUM[1]
                            && total_buffer.get(i + 2) == MAGIC_NUM[2] && total_buffer.get(i + 3) == MAGIC_NUM[3];
                    if (isMagicNum) {
                        int wordsPos = i + 4;
                        i += 4;
                        int lengthPos = i + 4;
                        int words = (total_buffer.get(wordsPos) << 24) | (total_buffer.get(wordsPos + 1) << 16)
                                | (total_buffer.get(wordsPos + 2) << 8) | (total_buffer.get(wordsPos + 3) & 255);
                        // The length is read as four unsigned big-endian bytes: 00 00 01 00 gives
                        // 256.
                        int length = ((total_buffer.get(lengthPos) & 255) << 24)
                                | ((total_buffer.get(lengthPos + 1) & 255) << 16)
                                | ((total_buffer.get(lengthPos + 2) & 255) << 8)
                                | (total_buffer.get(lengthPos + 3) & 255);
                        // A header with length 0, a negative length, or a length of 10485760 (10
                        // MiB) or more is skipped, and scanning resumes right after it.
                        if (length > 0 && length < 10485760) {
                            int bodyPos = lengthPos + 4;
                            // An incomplete body stops the scan and leaves parsed at the end of
                            // the last full packet. For example, a header at 0 with length 100 and
                            // only 60 body bytes leaves parsed at 0, so everything is kept.
                            if (total_read - bodyPos < length) {
                                break;
                            }
                            byte[] message_buffer = new byte[length];
                            total_buffer.position(bodyPos);
                            total_buffer.get(message_buffer, 0, length);
                            parsed = total_buffer.position();
                            // Set one below the next unread byte, because the loop's i++ moves it
                            // onto that byte.
                            i = parsed - 1;
                            if (listener != null) {
                                // The body is decoded with the platform default charset.
                                listener.onPacket(clientID, words, new String(message_buffer));
                            }
                        } else {
                            parsed = lengthPos + 4;
                            i = parsed - 1;
                        }
                    }
                }
                pending.clear();
                // When no packet was consumed, the joined buffer is kept with position total_read,
                // so the next call counts all of its bytes again.
                if (parsed <= 0) {
                    total_buffer.position(total_read);
                    pending.add(total_buffer);
                } else if (parsed < total_buffer.limit()) {
                    ByteBuffer tmp = ByteBuffer.allocate(total_buffer.limit() - parsed);
                    for (int i = parsed; i < total_buffer.limit(); i++) {
                        tmp.put(total_buffer.get(i));
                    }
                    pending.add(tmp);
                }
            }
        }
    }
}
