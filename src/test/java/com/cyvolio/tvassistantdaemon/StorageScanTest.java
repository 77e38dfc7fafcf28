package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Storage scans and deletes started over HTTP (7931) whose results go over the socket to the caller's IP. */
@RunWith(RobolectricTestRunner.class)
public class StorageScanTest {

    private final File storage = Environment.getExternalStorageDirectory();

    @Test
    public void deepScanListsBigMediaAndApkFilesAndCancelEndsIt() throws Exception {
        TvHost.tvOnWifi();
        File big = file("Download/big.bin");
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            sparse.setLength(12 << 20);
        }
        file("Movies/film.mp4");
        file("Download/app.apk");
        file("Download/notes.txt");
        file("Android/data/cache.mp4");
        try (Phone phone = phone()) {
            assertEquals(0, Phone.get("/DeepScan").json().getInt("rtnCode"));
            JSONObject found = body(nth(phone, 0x10000401, 1));
            assertEquals("[big.bin]", names(found.getJSONArray("bigFiles")));
            assertEquals("[film.mp4]", names(found.getJSONArray("mediaFiles")));
            assertEquals("[app.apk]", names(found.getJSONArray("apkFiles")));
            JSONObject bigInfo = found.getJSONArray("bigFiles").getJSONObject(0);
            assertEquals(12 << 20, bigInfo.getLong("size"));
            assertEquals("Download", bigInfo.getString("parent"));
            assertEquals(URLEncoder.encode(big.getAbsolutePath(), "UTF-8"), bigInfo.getString("path"));

            // Two links back to their own folder make the tree endless: this scan ends only when cancelled.
            Path loop = Files.createDirectories(storage.toPath().resolve("loop"));
            Files.createSymbolicLink(loop.resolve("a"), loop);
            Files.createSymbolicLink(loop.resolve("b"), loop);
            assertEquals(200, Phone.get("/DeepScan").status);
            TvHost.runFor(1000);
            assertEquals(1, count(phone, 0x10000401));
            assertEquals(0, Phone.get("/CancelScan").json().getInt("rtnCode"));
            assertNotNull(nth(phone, 0x10000401, 2));
        }
    }

    @Test
    public void deleteFileRemovesListedPathsAndRejectsANonList() throws Exception {
        TvHost.tvOnWifi();
        File video = file("Movies/a.mp4");
        File folder = file("Old/sub/b.txt").getParentFile().getParentFile();
        File kept = file("Movies/keep.mp4");
        try (Phone phone = phone()) {
            String list = "[" + video + "," + folder + "]";
            assertEquals(0, Phone.get("/DeleteFile?paths=" + URLEncoder.encode(list, "UTF-8")).json().getInt("rtnCode"));
            JSONObject done = body(nth(phone, 0x10000402, 1));
            assertEquals(0, done.getInt("result"));
            assertFalse(video.exists());
            assertFalse(folder.exists());
            assertTrue(kept.exists());

            Phone.get("/DeleteFile?paths=" + URLEncoder.encode(kept.getPath(), "UTF-8"));
            assertEquals(-1, body(nth(phone, 0x10000402, 2)).getInt("result"));
            assertTrue(kept.exists());
            assertEquals(404, Phone.get("/DeleteFile").status);
        }
    }

    @Test
    public void queryMediaReturnsTheVideos() throws Exception {
        TvHost.tvOnWifi();
        file("Movies/clip.mkv");
        file("Movies/.hidden.mp4");
        file("Music/song.mp3");
        file("Pictures/photo.jpg");
        try (Phone phone = phone()) {
            assertEquals(0, Phone.get("/QueryMedia").json().getInt("rtnCode"));
            // other volumes in /proc/mounts are scanned too: look only at this storage's files
            String names = names(body(nth(phone, 0x10000403, 1)).getJSONArray("mediaFiles"));
            assertTrue(names, names.contains("clip.mkv"));
            assertFalse(names, names.contains("hidden") || names.contains("song") || names.contains("photo"));
        }
    }

    /**
     * Answers go to the first session listed for the IP, and Phone's probe connection may still be
     * listed: a round trip first, since the server has dropped the probe once it reads the phone.
     */
    private static Phone phone() throws Exception {
        Phone phone = new Phone();
        phone.send(0x01000001, "{}");
        assertNotNull(phone.await(0x10000001, 20000));
        return phone;
    }

    private File file(String relative) throws Exception {
        File file = new File(storage, relative);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return file;
    }

    private static long count(Phone phone, int cmd) {
        return phone.received().stream().filter(p -> p.cmd == cmd).count();
    }

    /** The n-th packet of this command, waited for. */
    private static Phone.Packet nth(Phone phone, int cmd, int n) {
        TvHost.runUntil(() -> count(phone, cmd) >= n, 20000);
        List<Phone.Packet> all = phone.received().stream().filter(p -> p.cmd == cmd).collect(Collectors.toList());
        return all.size() >= n ? all.get(n - 1) : null;
    }

    private static JSONObject body(Phone.Packet packet) throws Exception {
        assertNotNull("no answer", packet);
        return packet.json().getJSONObject("body");
    }

    private static String names(JSONArray files) throws Exception {
        TreeSet<String> names = new TreeSet<String>();
        for (int i = 0; i < files.length(); i++) {
            names.add(files.getJSONObject(i).getString("name"));
        }
        return names.toString();
    }
}
