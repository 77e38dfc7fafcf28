package com.cyvolio.tvassistantdaemon.socket;

public interface PacketListener {
    void onPacket(String str, int i, String str2);
}
