/*
 * Wraps one list of media FileInfo entries, kept by reference as passed in, and prints it in
 * toString.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.clean.FileInfo;

import java.io.Serializable;
import java.util.List;

public class BodyQueryMedia implements Serializable {

    private List<FileInfo> mediaFiles;


    public BodyQueryMedia(List<FileInfo> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    @Override
    public String toString() {
        return "BodyDeepScan{" +
                ", mediaFiles=" + mediaFiles +
                '}';
    }
}
