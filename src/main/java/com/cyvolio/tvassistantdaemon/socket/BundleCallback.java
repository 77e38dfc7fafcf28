/*
 * Receives a Bundle result together with the PacketSender it concerns.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.os.Bundle;

public interface BundleCallback {
    void onResult(PacketSender packetSender, Bundle bundle);
}
