/*
 * Receives each decoded packet: the sender id, its command word and its body as a string.
 */
package com.cyvolio.tvassistantdaemon.socket;

public interface PacketListener {
    void onPacket(String from, int cmd, String json);
}
