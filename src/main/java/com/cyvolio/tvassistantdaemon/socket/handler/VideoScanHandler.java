/*
 * Starts a background scan of storage for video files only. MediaQueryCallback sends the reply
 * when the scan finishes, and if a scan is already running, this request just waits for that
 * scan's results.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.os.Bundle;

import com.cyvolio.tvassistantdaemon.clean.FileCategory;
import com.cyvolio.tvassistantdaemon.socket.BundleCallback;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;

public class VideoScanHandler implements BundleCallback {

    @Override
    public void onResult(PacketSender socket, Bundle arg) {
        FileScanner.getInstance().startScan(new FileCategory[]{FileCategory.VIDEO}, new MediaQueryCallback(socket));
    }
}
