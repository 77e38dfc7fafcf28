/*
 * Relays the outcome of a silent uninstall requested through UninstallHandler. onUninstallResult
 * sends an uninstall-finished packet carrying the error code and message in a BodyInstallFinish.
 * It then always broadcasts a local uninstall intent that is successful only when error is 0.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyInstallFinish;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataUninstallFinishResponse;

import java.lang.ref.WeakReference;

class UninstallCallback implements com.cyvolio.tvassistantdaemon.apps.UninstallCallback {
    /**
     * Weak, so a slow uninstall does not keep the connection alive; a missing socket skips only
     * the packet.
     */
    private WeakReference<PacketSender> socketRef;
    private String packageName;
    private String appName;
    final UninstallHandler owner;

    public UninstallCallback(UninstallHandler uninstallHandler, String pkgName, String appName, PacketSender socket) {
        this.owner = uninstallHandler;
        this.packageName = pkgName;
        this.appName = appName;
        socketRef = new WeakReference<PacketSender>(socket);
    }

    @Override
    public void onUninstallStarted(String pkgName) {

    }

    @Override
    public void onUninstallResult(String pkgName, int error, String msg) {
        PacketSender socket = socketRef.get();
        if (socket != null) {
        	// Uses the stored package name rather than pkgName, and the same response id
        	// UninstallHandler uses when uninstallSilently returns false.
        	BodyInstallFinish ibody = new BodyInstallFinish(error, msg,
                    packageName);
            DataUninstallFinishResponse idata = new DataUninstallFinishResponse(
                    ibody);

            ResponeMsg ires = new ResponeMsg(idata, 268435971);
            ires.write(socket);
        }
        LocalBroadcastManager.getInstance(AppEnvironment.getApplication())
                .sendBroadcast(
                        AssistantIntents.createUninstallIntent(packageName,
                                appName, (error == 0)));
    }
}
