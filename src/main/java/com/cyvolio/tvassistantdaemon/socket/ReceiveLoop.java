/*
 * Dispatch thread that hands buffered input to the listener. Each round it scans a snapshot of
 * sessions and calls onDataReceived for every one with pending reads, holding that session's
 * pendingReads lock so the selector thread cannot append during the call. Between rounds it waits
 * on dataLock for up to 60 seconds.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.util.Log;

import java.util.Iterator;

class ReceiveLoop implements Runnable {
    final ASyncSocketServer server;

    ReceiveLoop(ASyncSocketServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        while (true) {
            // Continues after stop while any input is still buffered, and exits only when running
            // is false and nothing is pending.
            if (this.server.running || !this.server.noPendingReceive()) {
                Iterator<ClientSession> iterator = this.server.copyClients().iterator();
                while (iterator.hasNext()) {
                    ClientSession client = iterator.next();
                    if (client.pendingReads.size() > 0 && this.server.listener != null) {
                        synchronized (client.pendingReads) {
                            Log.e("socketTest", "mClientStatListener.onReceivedData");
                            this.server.listener.onDataReceived(client);
                        }
                    }
                }
            } else {
                this.server.dispatchExecutor.shutdown();
                return;
            }
            try {
                synchronized (this.server.dataLock) {
                    this.server.dataLock.wait(60000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
