package com.cyvolio.tvassistantdaemon.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

class WriteTask implements Runnable {
    final ASyncSocketServer client;
    final ClientSession clientSess;
    final SelectionKey key;

    WriteTask(ASyncSocketServer client, ClientSession clientSess, SelectionKey key) {
        this.client = client;
        this.clientSess = clientSess;
        this.key = key;
    }

    @Override
    public void run() {
        if (this.client.listener != null) {
            this.client.listener.onServerEvent(ASyncSocketServer$ServerStatus.CLIENT_WRITE_DATA, this.clientSess);
        }
        while (!this.clientSess.pendingWrites.isEmpty()) {
            ByteBuffer buffer = (ByteBuffer) this.clientSess.pendingWrites.remove(0);
            SelectableChannel sc = this.key.channel();
            if (sc instanceof SocketChannel) {
                SocketChannel socketChannel = (SocketChannel) sc;
                try {
                    buffer.flip();
                    while (buffer.remaining() != 0) {
                        socketChannel.write(buffer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    this.client.disconnectClient(this.clientSess);
                }
            }
        }
    }
}
