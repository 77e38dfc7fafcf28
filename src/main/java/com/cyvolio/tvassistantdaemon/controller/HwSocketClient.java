/*
 * Keeps one static socket to a fixed local port and writes text commands to it. The first send
 * connects lazily, then each call writes and flushes the message and blocks reading a reply. The
 * reply's content is not used. All state lives in static fields shared by every caller, and each
 * call ends with a short pause.
 */
package com.cyvolio.tvassistantdaemon.controller;

import android.os.SystemClock;
import android.text.TextUtils;

import com.plugin.common.utils.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

public class HwSocketClient {
	
	private static String host;
	private static int port = 0;
	
	private static Socket socket = null;
	
	private static boolean connected = false;
	public static void send(String msg){
        // The flag is set only here, from the result of connect. The reconnect in the IOException
        // branch below leaves it unchanged.
        if (!connected) {
            connected = connect("127.0.0.1", 8080);
        }
		if(connected && socket != null){
			try {
				// The read timeout bounds the wait for a reply; on timeout the exception is only
				// logged and the same socket is kept.
				socket.setSoTimeout(5*1000);
				PrintWriter out = new PrintWriter(socket.getOutputStream());
				out.print(msg);
				out.flush();

                // read the reply before returning
                ByteBuffer buffer = ByteBuffer.allocate(2000);
                // Up to 2000 reply bytes land in the array and are discarded.
                socket.getInputStream().read(buffer.array());
            }
			catch(SocketTimeoutException e){
                log(e.getMessage());
			}catch (IOException e) {
                log(e.getMessage());
                log("socket reconnect");
                // Any other I/O error closes the socket and opens a new one; the message that
                // failed is not sent again.
                connect("127.0.0.1", 8080);
			}
		}

        // This 20 ms pause runs on every call, including when no connection could be made.
        SystemClock.sleep(20);
	}
	
	
	/**
	 * Returns false for a null host or a port of 0 or less. Otherwise it closes any existing
	 * socket, records the host and port, and connects a new socket with a 2-second timeout. It
	 * returns false if that connect fails.
	 */
	public static boolean connect(String host, int port){
		if(host == null || port <= 0) return false;
		if(socket != null){
			try {
				log("关闭当前连接");
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HwSocketClient.host = host;
		HwSocketClient.port = port;
		try {
			socket = new Socket();
			InetSocketAddress socketAddress = new InetSocketAddress(host, port);
			// bind(null) lets the system pick a local address and ephemeral port.
			socket.bind(null);
			socket.connect(socketAddress, 2000);
			log("连接" + host +":"+ port);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	
	/**
	 * Null or empty text is dropped, so an exception with no message logs nothing.
	 */
	private static void log(String text){
		if(!TextUtils.isEmpty(text)){
			Logger.log("HwSocketClient", text);
		}
	}
}
