/*
 * Runs a non-blocking TCP server. The selector thread in run accepts connections and reads bytes
 * into each ClientSession's pendingReads. When a socket becomes writable, it queues a WriteTask
 * for a single worker thread that drains the session's pendingWrites. A separate ReceiveLoop on
 * dispatchExecutor waits on dataLock and asks the listener to consume buffered input. Outgoing
 * data enters through sendToClient or broadcast, which queue buffers and add OP_WRITE to the
 * client's key. The clients list is the shared state; its monitor guards membership and is always
 * taken before a session's pendingReads lock. stop hands teardown to ShutdownTask and ends the
 * worker and dispatch threads.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.AppPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ASyncSocketServer implements Runnable {
    private static final String TAG = ASyncSocketServer.class.getName();
    ServerSocketChannel serverChannel;
    Selector selector;

    /**
     * Returns true only when no connected session has anything queued to send, and also when there
     * are no clients. After running is cleared, run uses it to keep selecting until queued writes
     * are out.
     */
    private boolean allWriteQueuesEmpty() {
        synchronized (this.clients) {
            Iterator iterator = this.clients.iterator();
            while (iterator.hasNext()) {
                if (!((ClientSession) iterator.next()).pendingWrites.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Snapshot taken under the clients lock, so ReceiveLoop can iterate and call the listener
     * without holding that lock while connections come and go.
     */
    final LinkedList<ClientSession> copyClients() {
        synchronized (this.clients) {
            LinkedList<ClientSession> listClients = new LinkedList();
            listClients.clear();
            listClients.addAll(this.clients);
            return listClients;
        }
    }

    /**
     * True when no session holds buffered input; ReceiveLoop keeps dispatching after stop until
     * this holds. Each size is read without taking that session's pendingReads lock.
     */
    final boolean noPendingReceive() {
        synchronized (this.clients) {
            Iterator iterator = this.clients.iterator();
            while (iterator.hasNext()) {
                if (((ClientSession) iterator.next()).pendingReads.size() > 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Makes startListening do nothing on a second call for the same instance.
     */
    private boolean started;

    ServerEventListener listener;
    boolean running;
    private int port;
    LinkedList<ClientSession> clients = new LinkedList();
    /**
     * Runs the single ReceiveLoop; it is shut down by stop and again by ReceiveLoop when it exits.
     */
    ExecutorService dispatchExecutor = Executors.newFixedThreadPool(1);
    /**
     * Notified by readFromChannel and ShutdownTask so that ReceiveLoop's wait ends early instead
     * of after its 60-second timeout.
     */
    Object dataLock = new Object();
    private SocketCommandRouter router = new SocketCommandRouter(this);
    /**
     * Carries WriteTasks from the selector thread to TaskQueueRunner in arrival order; a
     * StopSignal ends the consumer.
     */
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue();
    private Executor workerExecutor = Executors.newSingleThreadExecutor();

    /**
     * Binds and starts all threads right away, so constructing the object is enough to begin
     * accepting. Throws RuntimeException for ports at or below 1024 or if socket setup fails.
     */
    public ASyncSocketServer(int port) {
        startListening(port);
    }

    private void startListening(int port) {
        if (!this.started) {
            // 1024 itself is rejected too; 1025 is the lowest accepted port.
            if (port <= 1024) {
                throw new RuntimeException("port <= 1024");
            }
            this.port = port;
            try {
                this.serverChannel = ServerSocketChannel.open();
                this.selector = Selector.open();
                // Non-blocking mode must be set before register, which throws
                // IllegalBlockingModeException for a blocking channel.
                this.serverChannel.configureBlocking(false);
                // The backlog of 100 limits connections waiting to be accepted.
                this.serverChannel.socket().bind(new InetSocketAddress(this.port), 100);
                this.serverChannel.register(this.selector, SelectionKey.OP_ACCEPT, "accept connect");
                this.running = true;
                // The listener can only be set after the constructor returns, so run may check it
                // for SERVER_START before or after setListener has run.
                new Thread(this).start();
                this.workerExecutor.execute(new TaskQueueRunner(this.taskQueue));
                this.dispatchExecutor.execute(new ReceiveLoop(this));
                this.started = true;
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("init socket server Error");
            }
        }
    }

    public SocketCommandRouter getRouter() {
        return this.router;
    }

    public void setListener(ServerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Drops a session: clears both queues, closes its channel, removes it from clients and reports
     * CLIENT_DISCONNECT. All of this happens under the clients lock with pendingReads locked
     * inside it, the same nesting readFromChannel uses. Closing the channel also cancels its
     * selection key. A null session, or one without a channel, is ignored.
     */
    void disconnectClient(ClientSession client) {
        if (client != null) {
            if (client.channel != null) {
                synchronized (this.clients) {
                    synchronized (client.pendingReads) {
                        client.pendingReads.clear();
                    }
                    client.pendingWrites.clear();
                    try {
                        if (client.channel != null) {
                            client.channel.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.clients.remove(client);
                    if (this.listener != null) {
                        this.listener.onServerEvent(ServerStatus.CLIENT_DISCONNECT, client);
                    }
                }
            }
        }
    }

    /**
     * Called on the selector thread for a readable key. A first read of 0 or -1 bytes is handled
     * as the peer closing, and the session is torn down as in disconnectClient. Otherwise
     * 1024-byte buffers are appended to pendingReads unflipped, because PacketParser takes each
     * buffer's position as its byte count. dataLock is then notified to wake ReceiveLoop. Returns
     * false only on IOException, and run ignores the result.
     */
    private boolean readFromChannel(SocketChannel socketChannel, ClientSession socketClient) {
        try {
            if (this.listener != null) {
                // Reported before reading, so it also fires for a read that turns out to be a
                // disconnect.
                this.listener.onServerEvent(ServerStatus.CLIENT_READ_DATA, socketClient);
            }
            ByteBuffer dst = ByteBuffer.allocate(1024);
            dst.clear();
            int count = socketChannel.read(dst);
            if (count <= 0) {
                synchronized (this.clients) {
                    this.clients.remove(socketClient);
                    synchronized (socketClient.pendingReads) {
                        socketClient.pendingReads.clear();
                    }
                    socketClient.pendingWrites.clear();
                    socketChannel.close();
                    if (this.listener != null) {
                        this.listener.onServerEvent(ServerStatus.CLIENT_DISCONNECT, socketClient);
                    }
                    return true;
                }
            }
            synchronized (socketClient.pendingReads) {
                socketClient.pendingReads.add(dst);
            }
            // Reads until read returns 0 or -1. Each round appends its buffer before filling it,
            // so the last buffer in the list ends with position 0 and adds nothing to
            // PacketParser's byte count.
            do {
                dst = ByteBuffer.allocate(1024);
                dst.clear();
                synchronized (socketClient.pendingReads) {
                    socketClient.pendingReads.add(dst);
                }
            } while (socketChannel.read(dst) > 0);
            // notifyAll needs dataLock's monitor held.
            synchronized (this.dataLock) {
                this.dataLock.notifyAll();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void sendToClient(String id, ByteBuffer buffer, boolean blocking) {
        // Queues the buffer at the back of the client's write queue.
        sendToClient(id, buffer, blocking, false);
    }

    /**
     * Non-blocking mode queues the buffer, at the front when isHead is set, and enables OP_WRITE
     * so the selector thread later schedules a WriteTask. WriteTask flips the buffer, so here it
     * must be passed in write mode, with position at the end of the data. Blocking mode instead
     * writes from the current position on the caller's thread, so the buffer must already be
     * flipped. The method returns after the first matching session that has a channel and does not
     * throw.
     */
    public void sendToClient(String ip, ByteBuffer buffer, boolean blocking, boolean isHead) {
        if (TextUtils.isEmpty(ip) || buffer == null) {
            throw new IllegalArgumentException("ip or buffer is null");
        }
        // Holds the last client with a matching ip; it is dropped when sending to it failed.
        ClientSession target = null;
        synchronized (this.clients) {
            for (ClientSession client : this.clients) {
                if (ip.equals(client.ip)) {
                    if (client.channel != null) {
                        try {
                            if (!blocking) {
                                if (!isHead) {
                                    client.pendingWrites.add(buffer);
                                } else {
                                    client.pendingWrites.add(0, buffer);
                                }
                                SelectionKey key = client.channel.keyFor(this.selector);
                                // OP_WRITE is added only when it is missing, and wakeup makes a
                                // select already blocked on the selector thread return so the new
                                // interest set takes effect.
                                if (key != null && key.isValid() && (key.interestOps() & SelectionKey.OP_WRITE) == 0) {
                                    key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                                    this.selector.wakeup();
                                }
                            } else {
                                // On this non-blocking channel write may accept 0 bytes, so the
                                // loop spins, still holding the clients lock, until every byte is
                                // taken.
                                while (buffer.remaining() != 0) {
                                    client.channel.write(buffer);
                                }
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // For a session with a different ip this assignment, together with the next
                    // line, leaves target unchanged.
                    client = target;
                }
                target = client;
            }
        }
        disconnectClient(target);
    }

    /**
     * Each session gets its own copy of the whole backing array, regardless of the buffer's
     * position and limit, so the buffer must be array-backed. For a 10-byte array each copy ends
     * with position 10, and after WriteTask's flip all 10 bytes are sent.
     */
    public void broadcast(ByteBuffer buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException("ip or buffer is null");
        }
        synchronized (this.clients) {
            Iterator iterator = this.clients.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ClientSession client = (ClientSession) iterator.next();
                client.pendingWrites.add(ByteBuffer.allocate(buffer.array().length).put(buffer.array()));
                SelectionKey key = client.channel.keyFor(this.selector);
                if (key != null && key.isValid() && (key.interestOps() & SelectionKey.OP_WRITE) == 0) {
                    key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                }
            }
        }
        // One wakeup after the loop applies all the interest changes made above.
        this.selector.wakeup();
    }

    /**
     * Closing clients and the selector happens on a new thread. The task queue is cleared so that
     * the StopSignal is the next item, which discards any WriteTasks not yet run. shutdown does
     * not interrupt ReceiveLoop; that loop exits once running is false and no reads are pending.
     */
    public void stop() {
        new Thread(new ShutdownTask(this)).start();
        this.taskQueue.clear();
        this.taskQueue.offer(new StopSignal());
        this.dispatchExecutor.shutdown();
    }

    @Override
    public void run() {
        Set<SelectionKey> selectedSet = null;
        this.router.handleStringCmd("", 536870896, "");
        if (this.listener != null) {
            this.listener.onServerEvent(ServerStatus.SERVER_START, null);
        }
        while (true) {
            try {
                // select(0) blocks with no timeout. A wakeup with nothing selected returns 0, and
                // the loop simply selects again.
                while (true) {
                    if (this.selector.select(0) != 0) {
                        selectedSet = this.selector.selectedKeys();
                        if (selectedSet != null) {
                            break;
                        }
                    }
                }
            } catch (ClosedChannelException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After ShutdownTask closes the selector, select throws. The catch above swallows the
            // exception, and because running is false and clients is empty, this check ends the
            // thread.
            if (!this.running && allWriteQueuesEmpty()) {
                return;
            }
            Iterator<SelectionKey> i = selectedSet.iterator();
            while (i.hasNext()) {
                SelectionKey key = i.next();
                // The selector never clears its selected set itself, so a key left in it would be
                // processed again on the next round.
                i.remove();
                if (key.isValid()) {
                    int clientCount;
                    // The new session is attached to its read key, and the read and write branches
                    // fetch it back with attachment(). The stored client count is the list size
                    // right after the add.
                    if (key.isAcceptable()) {
                        try {
                            SocketChannel clientChannel = ((ServerSocketChannel) key.channel()).accept();
                            clientChannel.configureBlocking(false);
                            ClientSession client = new ClientSession();
                            client.pendingWrites.clear();
                            client.channel = clientChannel;
                            client.ip = clientChannel.socket().getInetAddress().getHostAddress();
                            synchronized (this.clients) {
                                this.clients.add(client);
                                clientCount = this.clients.size();
                            }
                            AppPreferences.getInstance(AppEnvironment.getApplication()).setConnectedClientAmount(clientCount);
                            clientChannel.register(this.selector, SelectionKey.OP_READ, client);
                            if (this.listener != null) {
                                this.listener.onServerEvent(ServerStatus.CLIENT_CONNECT, client);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (key.isReadable()) {
                        try {
                            SelectableChannel sc = key.channel();
                            if (sc != null) {
                                if (sc instanceof SocketChannel) {
                                    readFromChannel((SocketChannel) key.channel(), (ClientSession) key.attachment());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Cancelling stops the key from being selected again; the session
                            // itself stays in clients.
                            key.cancel();
                        }
                    } else {
                        if (key.isWritable()) {
                            ClientSession client = (ClientSession) key.attachment();
                            // OP_WRITE is removed before queuing, so a socket that stays writable
                            // is not reported again while its WriteTask waits. sendToClient and
                            // broadcast set it again when more data is queued.
                            key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                            this.taskQueue.offer(new WriteTask(this, client, key));
                        }
                    }
                }
            }
        }
    }

    /**
     * Event kinds passed to onServerEvent; getValue gives their codes 0 to 4 in declaration order.
     */
    public enum ServerStatus {
        SERVER_START(0),
        CLIENT_CONNECT(1),
        CLIENT_DISCONNECT(2),
        CLIENT_WRITE_DATA(3),
        CLIENT_READ_DATA(4);
    
        private int value = 0;

        private ServerStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
