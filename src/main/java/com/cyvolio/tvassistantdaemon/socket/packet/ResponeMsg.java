/*
 * Sends its payload as one frame, passing getBytes to the sender stored by Packet.write.
 */
package com.cyvolio.tvassistantdaemon.socket.packet;

public class ResponeMsg extends Packet {
	public ResponeMsg(Object object, int cmdId) {
        super(object, cmdId);
    }

    @Override
    protected final void writeData() {
        socketDataWriter.sendPacket(getBytes());
    }

}
