/*
 * Contract for writing a finished packet to one client or to all.
 */
package com.cyvolio.tvassistantdaemon.socket;

public interface PacketSender
{
	public void sendPacket(byte[] packet);
	public void sendPacketFirst(byte[] packet);
}
