/*
 * Callback handed a PacketSender, an integer command and a JSON string for each response.
 */
package com.cyvolio.tvassistantdaemon.socket;

public interface ResponseCallback {
    void onResponse(PacketSender sender, int cmd, String json);
}
