/*
 * One shared instance queues each request on a pool of two threads. Each run works out the folder
 * and file name, sends a GET with the request's headers, streams the body into a temp file next to
 * the target and renames it into place only after the stream ends. The listener gets a progress
 * call per buffer and then one final call with a code and, on success, a DownloadResult. On any
 * failure the temp file is deleted and the result is null.
 */
package com.plugin.common.utils.files;

import android.content.Context;
import android.os.Environment;

import com.plugin.common.utils.DeviceUtils;
import com.plugin.common.utils.HashUtils;
import com.plugin.common.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on two background threads. Files go to
 * {@code <external storage>/.com.cyvolio.tvassistantdaemon/}, or to the app's cache folder when
 * external storage is not mounted or that folder cannot be created.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final String DOWNLOAD_DIR = ".com.cyvolio.tvassistantdaemon";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static FileDownloader instance;

    private final Context context;
    /**
     * Two fixed threads: a third request waits in the queue until one of the running downloads
     * ends.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private FileDownloader(Context context) {
        Context app = context.getApplicationContext();
        this.context = (app != null) ? app : context;
    }

    public static synchronized FileDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloader(context);
        }
        return instance;
    }

    /**
     * Queues the download. The listener is called on the download thread: progress once per
     * buffer read, then onDownloadFinished exactly once.
     */
    public void postRequest(DownloadRequest request, DownloadListener listener) {
        executor.execute(new DownloadTask(this, request, listener));
    }

    private void download(DownloadRequest request, DownloadListener listener) {
        // Starts as failed, so any path that skips the success lines reports DOWNLOAD_FAILED.
        int code = DownloadListener.DOWNLOAD_FAILED;
        DownloadResult result = null;
        File tempFile = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Folder and name are worked out before connecting, so a malformed URL fails here with
            // no network traffic.
            File dir = getDownloadDir();
            File target = new File(dir, getFileName(request));

            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            int status = connection.getResponseCode();
            // Any status outside 2xx, including a redirect that was not followed such as 301 or
            // 302, counts as failure.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP status " + status);
            }
            // -1 when the server sent no length; it is passed to the progress calls unchanged.
            int total = connection.getContentLength();

            in = connection.getInputStream();
            // The temp file sits in the target's folder so the rename stays on one file system,
            // and an interrupted download never appears under the final name.
            tempFile = File.createTempFile("download", ".tmp", dir);
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                bytesRead += count;
                if (listener != null) {
                    listener.onDownloadProgress(bytesRead, total);
                }
            }
            // Closed before the rename so every byte is written first; setting it to null keeps
            // finally from closing it again.
            out.close();
            out = null;

            if (!tempFile.renameTo(target)) {
                throw new IOException("cannot rename " + tempFile + " to " + target);
            }
            // Cleared so finally doesn't delete the file that now lives under the target name.
            tempFile = null;
            code = DownloadListener.DOWNLOAD_FINISHED;
            result = new DownloadResult(target.getAbsolutePath());
        } catch (SocketTimeoutException e) {
            Logger.log(TAG, "download timed out: " + request.url);
            code = DownloadListener.DOWNLOAD_TIMEOUT;
        } catch (Exception e) {
            // Also catches runtime errors (a bad URL, a listener throwing) so the listener always
            // gets its final call.
            Logger.log(TAG, "download failed: " + request.url + " " + e);
            code = DownloadListener.DOWNLOAD_FAILED;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        // Called after finally has closed the streams and removed any temp file, so the listener
        // sees the folder in its final state.
        if (listener != null) {
            listener.onDownloadFinished(code, result);
        }
    }

    private File getDownloadDir() {
        if (DeviceUtils.isExternalStorageAvailable()) {
            File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
            // isDirectory is checked first because mkdirs returns false for a folder that already
            // exists.
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        return context.getCacheDir();
    }

    /**
     * The last path segment of the URL, or the URL's hash when there is none, with the request's
     * extension appended unless the name already ends with it.
     */
    private static String getFileName(DownloadRequest request) throws IOException {
        String path = new URL(request.url).getPath();
        // For the path /apps/Game.APK this gives Game.APK; a path ending in "/" gives an empty
        // name.
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            // The MD5 hex of the whole URL stands in, so a path /dl/ with extension apk becomes 32
            // hex digits followed by .apk.
            name = HashUtils.hash(request.url);
        }
        String extension = request.fileExtension;
        // A leading dot is dropped so ".apk" and "apk" both give the suffix .apk rather than
        // ..apk.
        if (extension != null && extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        if (extension != null && extension.length() > 0) {
            String suffix = "." + extension;
            // Compared without case: Game.APK with extension apk stays as is, while Game.zip
            // becomes Game.zip.apk.
            if (!name.toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US))) {
                name = name + suffix;
            }
        }
        return name;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * One file to download: its URL, the extension the saved name must end with, and the request
     * headers. Use {@link HttpRequestBuilder} to set the extension and headers.
     */
    public static class DownloadRequest {
        private final String url;
        private String fileExtension;
        /**
         * Insertion order is kept, so headers reach the connection in the order they were added.
         */
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public DownloadRequest(String url) {
            this.url = url;
        }

        /**
         * Package-private, so outside this package the extension and headers can be set only
         * through HttpRequestBuilder.
         */
        void setFileExtension(String fileExtension) {
            this.fileExtension = fileExtension;
        }

        void addHeader(String name, String value) {
            headers.put(name, value);
        }
    }

    /**
     * Holds what one queued download needs until a pool thread runs it.
     */
    private static class DownloadTask implements Runnable {
        private final FileDownloader downloader;
        private final DownloadRequest request;
        private final DownloadListener listener;

        DownloadTask(FileDownloader downloader, DownloadRequest request, DownloadListener listener) {
            this.downloader = downloader;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            downloader.download(request, listener);
        }
    }
}
