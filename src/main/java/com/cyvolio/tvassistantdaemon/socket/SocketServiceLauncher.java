/*
 * Static helpers that start SocketServerService with an action and extras matching what
 * handleIntent reads. "ip" names the target client, and the uninstall and file-delete requests
 * also carry a Bundle under "args". Each call goes through startService, which creates the service
 * if it is not running and delivers the request to onStartCommand.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SocketServiceLauncher {
    public static void startDeepScan(Context context, String ip) {
        Intent intent = new Intent(context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.deep.scan");
        intent.putExtra("ip", ip);
        context.startService(intent);
    }

    public static void startUninstall(Context context, String ip, Bundle info) {
        Intent intent = new Intent(context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.uninstall");
        intent.putExtra("ip", ip);
        intent.putExtra("args", info);
        context.startService(intent);
    }

    public static void startQueryMedia(Context context, String ip) {
        Intent intent = new Intent(context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.query.media");
        intent.putExtra("ip", ip);
        context.startService(intent);
    }

    public static void startFileDelete(Context context, String ip, Bundle args) {
        Intent intent = new Intent(context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.file.delete");
        intent.putExtra("ip", ip);
        intent.putExtra("args", args);
        context.startService(intent);
    }
}
