/*
 * Listener told which ClientSession received data, and of ASyncSocketServer status events with an
 * untyped extra object.
 */
package com.cyvolio.tvassistantdaemon.socket;

public interface ServerEventListener {
    void onDataReceived(ClientSession clientSession);

    void onServerEvent(ASyncSocketServer.ServerStatus status, Object extra);
}
