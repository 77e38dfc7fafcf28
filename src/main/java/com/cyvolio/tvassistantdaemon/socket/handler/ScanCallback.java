/*
 * Receives a finished scan: the summed size of all found files and one result list per requested
 * category, in request order.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import com.cyvolio.tvassistantdaemon.clean.FileInfo;

import java.util.ArrayList;
import java.util.List;

public interface ScanCallback {
    void onScanFinished(long totoalFilesSize, ArrayList<List<FileInfo>> results);
}
