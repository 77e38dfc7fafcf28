/*
 * Runs the app's downloader against a local HTTP server: a whole file with progress and a custom
 * header, a 404, the cache-folder fallback when storage is unmounted, and failure once the server
 * is closed. Recorder collects the callbacks, which arrive on the downloader's own thread, and
 * download() posts one request and waits for its single finish.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.plugin.common.utils.files.DownloadListener;
import com.plugin.common.utils.files.DownloadResult;
import com.plugin.common.utils.files.HttpRequestBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /** Records the downloader's calls, made on its own thread. */
    static class Recorder implements DownloadListener {
        /**
         * Each entry is {bytesRead, downloadTotal}, in call order.
         */
        final List<int[]> progress = new ArrayList<int[]>();
        int finishes;
        int code;
        Object result;

        public synchronized void onDownloadProgress(int bytesRead, int downloadTotal) {
            progress.add(new int[] {bytesRead, downloadTotal});
        }

        public synchronized void onDownloadFinished(int code, Object result) {
            finishes++;
            this.code = code;
            this.result = result;
        }

        synchronized boolean done() {
            return finishes > 0;
        }
    }

    private static Recorder download(String url) {
        Recorder recorder = new Recorder();
        AppEnvironment.getDownloader().postRequest(
                new HttpRequestBuilder(url).setFileExtension("apk").addHeader("X-Client", "tv").build(), recorder);
        assertTrue(TvHost.runUntil(recorder::done, 20000));
        // An extra 200 ms lets a duplicate finish arrive, so the count check below would catch it.
        TvHost.runFor(200);
        assertEquals(1, recorder.finishes);
        return recorder;
    }

    // one method: the downloader keeps the context of the first test's Application
    @Test
    public void downloadsWholeFileWithProgressAndReportsFailures() throws Exception {
        TvHost.tvOnWifi();
        File dir = new File(Environment.getExternalStorageDirectory(), ".com.cyvolio.tvassistantdaemon");
        // 200 000 bytes from a fixed seed: enough for several progress reports, and the same
        // content on every run.
        byte[] data = new byte[200_000];
        new Random(7).nextBytes(data);
        // try-with-resources closes the server at the block's end, which the final download after
        // the block relies on.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/apps/game", 200, data);
            Recorder r = download("http://apkdown.tv.example/apps/game");
            assertEquals(DownloadListener.DOWNLOAD_FINISHED, r.code);
            File file = new File(((DownloadResult) r.result).getFilePath());
            // The name is the URL's last segment plus the requested extension: /apps/game with
            // "apk" gives game.apk.
            assertEquals(new File(dir, "game.apk"), file);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            // Only that file is in the folder, so no partial or temporary file is left over.
            assertArrayEquals(new String[] {"game.apk"}, dir.list());
            assertTrue(r.progress.size() > 1);
            int last = 0;
            // bytesRead must rise on every report while the total stays at the full length, and
            // the last report must equal the file size.
            for (int[] p : r.progress) {
                assertTrue(p[0] > last);
                assertEquals(data.length, p[1]);
                last = p[0];
            }
            assertEquals(data.length, last);
            // Looked up as "X-client" although sent as "X-Client"; HTTP header names are
            // case-insensitive.
            assertEquals("tv", server.requests().get(0).headers.get("X-client"));

            r = download("http://apkdown.tv.example/apps/missing");
            assertEquals(DownloadListener.DOWNLOAD_FAILED, r.code);
            assertNull(r.result);
            // A failed request reports no progress and leaves no file behind.
            assertTrue(r.progress.isEmpty());
            assertFalse(new File(dir, "missing.apk").exists());

            // without mounted storage the file goes to the app's cache folder
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            r = download("http://apkdown.tv.example/apps/game");
            assertEquals(DownloadListener.DOWNLOAD_FINISHED, r.code);
            file = new File(((DownloadResult) r.result).getFilePath());
            // Same name, now under the cache directory instead of external storage.
            assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk"), file);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        }
        // nothing listens any more
        Recorder r = download("http://apkdown.tv.example/apps/game");
        assertEquals(DownloadListener.DOWNLOAD_FAILED, r.code);
        assertNull(r.result);
    }
}
