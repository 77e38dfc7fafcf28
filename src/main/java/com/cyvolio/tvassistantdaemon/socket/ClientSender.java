/*
 * Sends packets to the one client whose IP it holds, through the router's server.
 */
package com.cyvolio.tvassistantdaemon.socket;

import java.nio.ByteBuffer;

class ClientSender implements PacketSender
{
	public String clientIp;

	final SocketCommandRouter owner;

	ClientSender(SocketCommandRouter socketCommandRouter, String clientIp)
	{
		owner = socketCommandRouter;
		this.clientIp = clientIp;
	}

	@Override
	public void sendPacket(byte[] packet)
	{
		owner.server.sendToClient(clientIp, ByteBuffer.allocate(packet.length).put(packet), false);
	}

	@Override
	public void sendPacketFirst(byte[] packet)
	{
		// Uses the sendToClient overload with an extra true argument; otherwise matches
		// sendPacket.
		owner.server.sendToClient(clientIp, ByteBuffer.allocate(packet.length).put(packet), false, true);
	}
}
