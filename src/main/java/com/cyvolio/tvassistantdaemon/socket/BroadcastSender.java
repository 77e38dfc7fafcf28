/*
 * Broadcasts each packet to every client of the router's server, copying it into a buffer sized
 * exactly to the packet.
 */
package com.cyvolio.tvassistantdaemon.socket;

import java.nio.ByteBuffer;

class BroadcastSender implements PacketSender
{
	final SocketCommandRouter owner;

	BroadcastSender(SocketCommandRouter socketCommandRouter)
	{
		owner = socketCommandRouter;
	}

	@Override
	public void sendPacket(byte[] packet)
	{
		owner.server.broadcast(ByteBuffer.allocate(packet.length).put(packet));
	}

	@Override
	public void sendPacketFirst(byte[] packet)
	{
		// Identical to sendPacket: broadcasts get no separate path.
		owner.server.broadcast(ByteBuffer.allocate(packet.length).put(packet));
	}
}
