package com.cyvolio.tvassistantdaemon.socket;

public enum ASyncSocketServer$ServerStatus {
    SERVER_START(0),
    CLIENT_CONNECT(1),
    CLIENT_DISCONNECT(2),
    CLIENT_WRITE_DATA(3),
    CLIENT_READ_DATA(4);
    
    private int value = 0;

    private ASyncSocketServer$ServerStatus(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
