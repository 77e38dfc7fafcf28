/*
 * Groups scan results into three FileInfo lists, named for big, media and APK files, and prints
 * all three in toString.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.clean.FileInfo;

import java.io.Serializable;
import java.util.List;

public class BodyDeepScan implements Serializable {
    private List<FileInfo> bigFiles;
    private List<FileInfo> mediaFiles;
    private List<FileInfo> apkFiles;

    /**
     * Keeps the given list references as they are, so later changes to those lists show through
     * and null lists stay null.
     */
    public BodyDeepScan(List<FileInfo> bigFiles, List<FileInfo> mediaFiles, List<FileInfo> apkFiles) {
        this.bigFiles = bigFiles;
        this.mediaFiles = mediaFiles;
        this.apkFiles = apkFiles;
    }

    @Override
    public String toString() {
        return "BodyDeepScan{" +
                "bigFiles=" + bigFiles +
                ", mediaFiles=" + mediaFiles +
                ", apkFiles=" + apkFiles +
                '}';
    }
}
