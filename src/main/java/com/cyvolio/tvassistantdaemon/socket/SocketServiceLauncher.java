package com.cyvolio.tvassistantdaemon.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SocketServiceLauncher {
    public static void startDeepScan(Context Context, String ip) {
        Intent intent = new Intent(Context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.deep.scan");
        intent.putExtra("ip", ip);
        Context.startService(intent);
    }

    public static void startUninstall(Context Context, String ip, Bundle info) {
        Intent intent = new Intent(Context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.uninstall");
        intent.putExtra("ip", ip);
        intent.putExtra("args", info);
        Context.startService(intent);
    }

    public static void startQueryMedia(Context Context, String ip) {
        Intent intent = new Intent(Context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.query.media");
        intent.putExtra("ip", ip);
        Context.startService(intent);
    }

    public static void startFileDelete(Context Context, String ip, Bundle args) {
        Intent intent = new Intent(Context, SocketServerService.class);
        intent.setAction("com.cyvolio.socket.file.delete");
        intent.putExtra("ip", ip);
        intent.putExtra("args", args);
        Context.startService(intent);
    }
}
