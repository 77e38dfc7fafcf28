/*
 * Handles an uninstall request bundle. When both packageName and appName are non-empty and the
 * device can run as system, it starts a silent uninstall whose result UninstallCallback reports.
 * If AppUninstaller returns false, a failure with error -1 is sent at once. Requests missing
 * either name, or on devices that cannot run as system, get no response.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.apps.AppUninstaller;
import com.cyvolio.tvassistantdaemon.socket.BundleCallback;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyInstallFinish;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataUninstallFinishResponse;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

public class UninstallHandler implements BundleCallback {

    @Override
    public void onResult(PacketSender socket, Bundle arg) {
        if (arg != null) {
            String packageName = arg.getString("packageName");
            String appName = arg.getString("appName");
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName) && DeviceUtils.canRunAsSystem()) {
                UninstallCallback icb = new UninstallCallback(
                        this, packageName, appName, socket);
                boolean res = AppUninstaller.getInstance()
                        .uninstallSilently(packageName, icb);
                // The failure is sent from here only on a false return, with message "Fail" and
                // the same response id as UninstallCallback.
                if (!res) {
                	BodyInstallFinish finish = new BodyInstallFinish(-1, "Fail", packageName);
					DataUninstallFinishResponse response = new DataUninstallFinishResponse(
                            finish);

                    ResponeMsg ires = new ResponeMsg(response, 268435971);
                    ires.write(socket);
                }
            }
        }
    }
}
