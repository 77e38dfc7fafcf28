/*
 * Frames a payload object as a binary message and hands it to a PacketSender. getBytes turns the
 * object into JSON with Gson, then encode writes the four magic bytes, the command as a big-endian
 * int, the UTF-8 byte length as a big-endian int, and the JSON bytes. write is the entry point: it
 * stores the sender and then calls writeData, which subclasses override to do the sending.
 */
package com.cyvolio.tvassistantdaemon.socket.packet;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class Packet {
    protected PacketSender socketDataWriter; //包发送控制器

    protected int cmd;
    protected Object object;

    public Packet(Object object, int cmd) {
        this.cmd = cmd;
        this.object = object;
    }

    /**
     * Returns null when jsonStr is null or empty or when writing fails, so callers must handle
     * null. Example: JSON {} with cmd 5 gives a 12-byte header plus 2 payload bytes, 14 bytes in
     * all, with size field 2.
     */
    private byte[] encode(int cmd, String jsonStr) {
        byte[] ret = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] strBytes = jsonStr.getBytes(Charset.forName("UTF-8"));
            int size = strBytes.length;

            DataOutputStream dos = new DataOutputStream(baos);

            try {
                dos.write(PacketConstants.magic);
                dos.writeInt(cmd);
                dos.writeInt(size);

                dos.write(strBytes);
                ret = baos.toByteArray();
            } catch (IOException e) {
            } finally {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public final byte[] getBytes() {
        Gson gson =
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();

        String json = gson.toJson(object);
        return encode(cmd, json);
    }


    /**
     * Do not override this method.
     * Instead, sub-classes should override <code>writeData</code> method
     */
    public final void write(PacketSender dw) {
        // The sender is stored before writeData runs because subclasses read socketDataWriter
        // there; an IOException from writeData is printed and not passed to the caller.
        this.socketDataWriter = dw;
        try {
            writeData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the actual writing of packet data.
     */
    protected void writeData() throws IOException {
        throw new IOException("Invalid message. Subclass-ed messages must implement writeData");
    }
}
