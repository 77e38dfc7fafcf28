/*
 * Pairs a device string with the path it is mounted on; toString prints both fields.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

class Mount {
    public String device;
    public String path;

    @Override
    public String toString() {
        return "Mount{" +
                "device='" + device + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
