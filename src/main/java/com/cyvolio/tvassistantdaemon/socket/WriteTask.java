/*
 * Drains one session's outgoing queue on the worker thread. Each buffer is removed from the front,
 * flipped from write mode and written fully to the key's channel. On IOException the session is
 * disconnected, which clears its queue and so ends the loop. The CLIENT_WRITE_DATA event is
 * reported once, before any bytes are written.
 */
package com.cyvolio.tvassistantdaemon.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

class WriteTask implements Runnable {
    final ASyncSocketServer server;
    final ClientSession clientSess;
    final SelectionKey key;

    WriteTask(ASyncSocketServer server, ClientSession clientSess, SelectionKey key) {
        this.server = server;
        this.clientSess = clientSess;
        this.key = key;
    }

    @Override
    public void run() {
        if (this.server.listener != null) {
            this.server.listener.onServerEvent(ASyncSocketServer.ServerStatus.CLIENT_WRITE_DATA, this.clientSess);
        }
        // Buffers queued while this task runs are sent by this same loop.
        while (!this.clientSess.pendingWrites.isEmpty()) {
            ByteBuffer buffer = this.clientSess.pendingWrites.remove(0);
            SelectableChannel sc = this.key.channel();
            if (sc instanceof SocketChannel) {
                SocketChannel socketChannel = (SocketChannel) sc;
                try {
                    buffer.flip();
                    // The channel is non-blocking, so write may take 0 bytes, and the loop spins
                    // until the buffer is empty.
                    while (buffer.remaining() != 0) {
                        socketChannel.write(buffer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    this.server.disconnectClient(this.clientSess);
                }
            }
        }
    }
}
