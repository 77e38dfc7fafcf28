/*
 * Per-connection state: the channel, the peer's textual address that sendToClient matches on, and
 * the received and outgoing buffer queues.
 */
package com.cyvolio.tvassistantdaemon.socket;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClientSession {
    public SocketChannel channel;
    public String ip;
    /**
     * A plain list; the server threads and ReceiveLoop lock on the list itself around each access.
     */
    public LinkedList<ByteBuffer> pendingReads = new LinkedList();
    /**
     * A synchronized list, because sendToClient, broadcast and WriteTask touch it from different
     * threads.
     */
    List<ByteBuffer> pendingWrites = Collections.synchronizedList(new LinkedList());

    @Override
    public String toString() {
        return "SocketClient{clientID=\"" + this.ip + '\"' + '}';
    }
}
