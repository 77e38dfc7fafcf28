/*
 * Holds one partition record, its major and minor numbers, size in blocks and name, and prints all
 * four in toString.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

class Partition{
    public int major;
    public int minor;
    public long blocks;
    public String name;

    @Override
    public String toString() {
        return "Partition{" +
                "major=" + major +
                ", minor=" + minor +
                ", blocks=" + blocks +
                ", name='" + name + '\'' +
                '}';
    }
}
