package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The socket protocol on 7474 as a phone uses it. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocketProtocolTest {

    private static final String APKS = "http://apkdown.tv.example/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadInfoManager records = DownloadInfoManager.getInstance(app);

    // Named to run first: the socket server starts once per JVM, and a record must be there before.
    @Test
    public void aServerStartResumesQueuedDownload() throws Exception {
        try (LocalServer apkdown = new LocalServer(80).answer("/resume.apk", 200, apk())) {
            records.insertDownloadInfo("com.example.resume", "Resume", 3, APKS + "resume.apk", "{}");
            records.updateStatus("com.example.resume", 1);
            TvHost.tvOnWifi();
            TvHost.deliverStartedServices();
            assertTrue(TvHost.runUntil(() -> status("com.example.resume") == 4
                    && records.getDownloadInfo("com.example.resume").getLocalPath() != null, 20000));
            assertArrayEquals(apk(), Files.readAllBytes(Paths.get(records.getDownloadInfo("com.example.resume").getLocalPath())));
            assertEquals(APKS, apkdown.requests().get(0).headers.get("Referer"));
        }
    }

    @Test
    public void infoHeartbeatAndDownloadListAnswerThePhone() throws Exception {
        TvHost.tvOnWifi();
        records.insertDownloadInfo("com.example.listed", "Listed", 7, APKS + "listed.apk", "{\"id\":7}");
        AtomicInteger beats = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                beats.incrementAndGet();
            }
        }, new IntentFilter("com.cyvolio.tvassistantdaemon.HEARTBEAT"));
        try (Phone phone = new Phone()) {
            phone.send(0x01000001, "{}");
            JSONObject version = body(phone.await(0x10000001, 20000));
            assertEquals(1, version.getInt("vc"));
            assertEquals(20, version.getInt("min"));

            phone.send(0x01000301, "{}");
            assertNotNull(phone.await(0x10000301, 20000));
            assertTrue(TvHost.runUntil(() -> beats.get() == 1, 10000));

            phone.send(0x01000002, "{}");
            Phone.Packet list = phone.await(0x10000002, 20000);
            assertNotNull(list);
            JSONArray infos = list.json().getJSONArray("body");
            JSONObject listed = null;
            for (int i = 0; i < infos.length(); i++) {
                if ("com.example.listed".equals(infos.getJSONObject(i).getString("packageName"))) {
                    listed = infos.getJSONObject(i);
                }
            }
            assertNotNull(list.body, listed);
            assertEquals(7, listed.getInt("versionCode"));
            assertEquals(APKS + "listed.apk", listed.getString("downloadURL"));
        }
    }

    @Test
    public void phoneThatSendsAndClosesLeavesOthersServed() throws Exception {
        TvHost.tvOnWifi();
        try (Phone gone = new Phone()) {
            gone.send(0x01000001, "{}");
        }
        try (Phone phone = new Phone()) {
            phone.send(0x01000001, "{}");
            assertNotNull(phone.await(0x10000001, 20000));
        }
    }

    @Test
    public void downloadTakesOnlyItsHostAndChecksTheApk() throws Exception {
        TvHost.tvOnWifi();
        try (LocalServer apkdown = new LocalServer(80).answer("/app.apk", 200, apk())
                .answer("/bad.apk", 200, "no apk".getBytes());
                Phone phone = new Phone()) {
            // api.tv.example reaches the same LocalServer: only the host check keeps it out
            phone.send(0x01000101, download("http://api.tv.example/outside.apk", "com.example.outside"));
            phone.send(0x01000101, download(APKS + "app.apk", "com.example.app"));
            JSONObject queued = body(phone.await(0x10000101, 20000));
            assertEquals("com.example.app", queued.getString("packageName"));
            assertEquals(1, queued.getInt("result"));
            assertEquals("com.example.app", body(phone.await(0x10000102, 20000)).getString("packageName"));
            JSONObject done = body(phone.await(0x10000103, 20000));
            assertEquals(4, done.getInt("result"));
            assertEquals("info", done.getString("appInfo"));
            String path = done.getString("path");
            assertArrayEquals(apk(), Files.readAllBytes(Paths.get(path)));
            assertTrue(TvHost.runUntil(() -> path.equals(records.getDownloadInfo("com.example.app").getLocalPath()), 10000));
            assertEquals(4, status("com.example.app"));
            assertNull(records.getDownloadInfo("com.example.outside"));
            assertTrue(apkdown.requests().stream().noneMatch(r -> r.uri.contains("outside")));

            phone.send(0x01000101, download(APKS + "bad.apk", "com.example.bad"));
            Phone.Packet error = phone.await(0x20000004, 20000);
            assertNotNull(error);
            assertEquals("com.example.bad", error.json().getString("body"));
            assertTrue(TvHost.runUntil(() -> status("com.example.bad") == -1, 10000));
        }
    }

    @Test
    public void downloadOnFullStorageAnswersNoSpace() throws Exception {
        TvHost.tvOnWifi();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
        try (Phone phone = new Phone()) {
            phone.send(0x01000101, download(APKS + "app.apk", "com.example.full"));
            Phone.Packet error = phone.await(0x20000003, 20000);
            assertNotNull(error);
            assertEquals("com.example.full", error.json().getString("body"));
            assertTrue(phone.received().stream().noneMatch(p -> p.cmd == 0x10000101));
            assertTrue(TvHost.runUntil(() -> status("com.example.full") == -1, 10000));
        }
    }

    @Test
    public void cancelInstallDeletesFileAndRecordAndTellsAllPhones() throws Exception {
        TvHost.tvOnWifi();
        File file = new File(Environment.getExternalStorageDirectory(), "cancel.apk");
        Files.write(file.toPath(), apk());
        records.insertDownloadInfo("com.example.cancel", "Cancel", 1, APKS + "cancel.apk", "{}");
        records.updateLocalPath("com.example.cancel", file.getPath());
        try (Phone other = new Phone(); Phone phone = new Phone()) {
            other.send(0x01000001, "{}"); // once the server reads it, it holds this session (not the probe's)
            assertNotNull(other.await(0x10000001, 20000));
            phone.send(0x01000201, "{\"body\":{\"packageName\":\"com.example.cancel\"}}");
            assertEquals("com.example.cancel", body(other.await(0x10000201, 20000)).getString("packageName"));
            assertNotNull(phone.await(0x10000201, 20000));
        }
        assertFalse(file.exists());
        assertNull(records.getDownloadInfo("com.example.cancel"));
    }

    /** The app's own resources APK (target/resources.ap_, built by aapt): it parses as a package. */
    private static byte[] apk() throws Exception {
        return Files.readAllBytes(Paths.get("target/resources.ap_"));
    }

    private static String download(String url, String pkg) {
        return "{\"body\":{\"downloadUrl\":\"" + url + "\",\"packageName\":\"" + pkg
                + "\",\"appName\":\"App\",\"versionCode\":2,\"appInfo\":\"info\"}}";
    }

    private static JSONObject body(Phone.Packet packet) throws Exception {
        assertNotNull("no answer", packet);
        return packet.json().getJSONObject("body");
    }

    private int status(String pkg) {
        DownloadInfo info = records.getDownloadInfo(pkg);
        return info == null || info.getStatus() == null ? 0 : info.getStatus();
    }
}
