/*
 * Holds the four-byte marker that Packet.encode writes before every frame.
 */
package com.cyvolio.tvassistantdaemon.socket.packet;

public interface PacketConstants {
	 final byte[] magic = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xf1};

}
