/*
 * Tears the server down on its own thread. Under the clients lock it clears running, empties and
 * closes every session, empties clients, closes the selector and the server channel, and notifies
 * dataLock. Closing the selector makes the selector thread's select throw and return. The notify
 * lets ReceiveLoop see running false at once instead of after its timeout.
 */
package com.cyvolio.tvassistantdaemon.socket;

import java.util.Iterator;

class ShutdownTask implements Runnable {
    final ASyncSocketServer server;

    ShutdownTask(ASyncSocketServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        synchronized (this.server.clients) {
            this.server.running = false;
            Iterator iterator = this.server.clients.iterator();
            while (iterator.hasNext()) {
                ClientSession client = (ClientSession) iterator.next();
                try {
                    client.pendingWrites.clear();
                    synchronized (client.pendingReads) {
                        client.pendingReads.clear();
                    }
                    client.channel.close();
                } catch (Exception e) {
                    // If close throws, both queues are cleared again, and the loop goes on to the
                    // next session.
                    e.printStackTrace();
                    synchronized (client.pendingReads) {
                        client.pendingReads.clear();
                    }
                    synchronized (client.pendingWrites) {
                        client.pendingWrites.clear();
                    }
                }
            }
            this.server.clients.clear();
            try {
                this.server.selector.close();
                this.server.serverChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (this.server.dataLock) {
                this.server.dataLock.notifyAll();
            }
        }
    }
}
