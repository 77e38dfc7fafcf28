package com.plugin.common.utils.files;

/**
 * Callbacks of {@link FileDownloader}, made on its download thread.
 */
public interface DownloadListener {

    /** The download finished; the result is a {@link DownloadResult}. */
    int DOWNLOAD_FINISHED = 10001;
    /** The server refused the request or an I/O error occurred; the result is null. */
    int DOWNLOAD_FAILED = 20001;
    /** Connecting or reading timed out; the result is null. */
    int DOWNLOAD_TIMEOUT = 20002;

    /**
     * @param bytesRead bytes written to the file so far
     * @param downloadTotal the content length, or -1 when the server did not send it
     */
    void onDownloadProgress(int bytesRead, int downloadTotal);

    /**
     * Called once per request, last.
     */
    void onDownloadFinished(int code, Object result);
}
