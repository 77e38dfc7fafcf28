package com.cyvolio.tvassistantdaemon.socket;

public interface ResponseCallback {
    void onResponse(PacketSender packetSender, int i, String str);
}
