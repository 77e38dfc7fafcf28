/*
 * Turns a finished file scan into a media query response. VideoScanHandler starts the scan with a
 * single category, so the first result list holds the matched files. Those files are sent to the
 * requesting socket if it still exists.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import com.cyvolio.tvassistantdaemon.clean.FileInfo;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyQueryMedia;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataQueryMediaResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class MediaQueryCallback implements ScanCallback{

    private WeakReference<PacketSender> senderRef;

    public MediaQueryCallback(PacketSender socket){
        senderRef = new WeakReference<PacketSender>(socket);
    }

    @Override
    public void onScanFinished(long size, ArrayList<List<FileInfo>> result) {
        PacketSender socket = senderRef.get();
        // Index 0 is read before the socket check; it exists whenever the scan was started with at
        // least one category.
        List<FileInfo> files = result.get(0);
        if(socket != null){
			BodyQueryMedia body = new BodyQueryMedia(files);
			DataQueryMediaResponse data = new DataQueryMediaResponse(body);
			ResponeMsg res = new ResponeMsg(data, 268436483);
			res.write(socket);
        }
    }

}
