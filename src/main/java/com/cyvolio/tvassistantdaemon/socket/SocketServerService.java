/*
 * Android service that hosts the socket server. onCreate puts the service in the foreground,
 * starts ASyncSocketServer on port 7474 and installs ServerStatusListener with the server's
 * router. onStartCommand turns intents with one of four actions into tasks on a single-thread
 * executor, so they run one at a time in arrival order. onDestroy stops the server and that
 * executor. START_STICKY asks the system to recreate the service after it is killed; the
 * redelivered null intent is skipped.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketServerService extends Service {
    /**
     * One thread, so the tasks from handleIntent run one at a time in order.
     */
    ExecutorService commandExecutor = Executors.newFixedThreadPool(1);
    SocketCommandRouter router;
    private ASyncSocketServer server;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is used only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtils.printLog(">>>>>>>>>>>>>>>>>>>>>>>>>>SocketServer Started>>>>>>>>>>>>>>>>>>>>>>>>");
        showForegroundNotification();
        // The constructor throws if the port cannot be bound, which makes onCreate fail.
        this.server = new ASyncSocketServer(7474);
        this.router = this.server.getRouter();
        this.server.setListener(new ServerStatusListener(this, this.router));
    }

    @Override
    public void onDestroy() {
        SystemUtils.printLog("SocketServer Desktroy >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        super.onDestroy();
        this.server.stop();
        this.commandExecutor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("[[onStartCommand]] >>>>>>>>>>>>> ");
        if (intent != null) {
            handleIntent(intent);
        }
        return START_STICKY;
    }

    private boolean handleIntent(Intent intent) {
        boolean handled = false;
        // Intents without an action are ignored. handled becomes true for any non-empty action,
        // including actions that match none of the branches.
        if (TextUtils.isEmpty(intent.getAction())) {
            Logger.log("[[SocketServerService]] action is empty, do nothing");
        } else {
            if ("com.cyvolio.socket.uninstall".equals(intent.getAction())) {
                // The "ip" extra identifies the target client and is null if the sender left it
                // out.
                String clientID = intent.getStringExtra("ip");
                Bundle args = intent.getBundleExtra("args");
                this.commandExecutor.execute(new UninstallTask(this, clientID, args));
            } else if ("com.cyvolio.socket.deep.scan".equals(intent.getAction())) {
                String clientID = intent.getStringExtra("ip");
                this.commandExecutor.execute(new DeepScanTask(this, clientID));
            } else if ("com.cyvolio.socket.file.delete".equals(intent.getAction())) {
                String clientID = intent.getStringExtra("ip");
                Bundle args = intent.getBundleExtra("args");
                this.commandExecutor.execute(new DeleteFileTask(this, clientID, args));
            } else if ("com.cyvolio.socket.query.media".equals(intent.getAction())) {
                String clientID = intent.getStringExtra("ip");
                this.commandExecutor.execute(new QueryMediaTask(this, clientID));
            }
            handled = true;
        }
        return handled;
    }

    private void showForegroundNotification() {
        Notification notification = new Notification();
        notification.contentView = null;
        // Uses notification id 1; startForeground keeps the service in the foreground state.
        startForeground(1, notification);
    }
}
