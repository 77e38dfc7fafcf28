/*
 * Immutable holder for the path of a finished download, handed to onDownloadFinished together with
 * the finished code.
 */
package com.plugin.common.utils.files;

/**
 * The result of a finished download.
 */
public class DownloadResult {

    private final String filePath;

    public DownloadResult(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The absolute path of the downloaded file.
     */
    public String getFilePath() {
        return filePath;
    }
}
