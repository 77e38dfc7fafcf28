/*
 * Calls each endpoint of the daemon's HTTP API through Phone.get and checks both the reply and its
 * effect on the Robolectric host: local broadcasts, started activities, package-manager state and
 * stored records. setUp prepares the host for every test; listen() records the local broadcasts of
 * one action, install() makes a package launchable, and installAndAnnounce() also broadcasts its
 * arrival.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.cyvolio.tvassistantdaemon.broadcast.AssistantEvent;
import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;
import com.cyvolio.tvassistantdaemon.broadcast.ClearMemoryEvent;
import com.cyvolio.tvassistantdaemon.broadcast.InstallEvent;
import com.cyvolio.tvassistantdaemon.broadcast.UninstallEvent;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The HTTP API on 7931, driven as the phone drives it. ApkInstaller,
 * AppUninstaller and CleanManager keep the first Application they see, so each is reached from
 * one method only.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    /**
     * The player package: PlayVideo needs it installed, and ClearMemory leaves its process alone.
     */
    private static final String PLAYER = "com.cyvolio.tv.player";

    private Application app;

    @Before
    public void setUp() {
        // Robolectric builds a new Application for each test, so it is fetched again here.
        app = RuntimeEnvironment.getApplication();
        TvHost.tvOnWifi();
        // Robolectric only records startService calls, so the services the application asked for
        // are delivered here before any request is sent.
        TvHost.deliverStartedServices();
    }

    private List<Intent> listen(String action) {
        // A copy-on-write list, so the test can iterate it while the receiver keeps appending.
        List<Intent> got = new CopyOnWriteArrayList<Intent>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** Installs a non-system package with a launcher activity, as the package manager would. */
    private void install(String pkg) {
        TvHost.installApp(pkg, 0);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter on an activity is what gives the package a launch intent; without
        // it LaunchApp finds nothing to start.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private void installAndAnnounce(String pkg) {
        install(pkg);
        TvHost.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
    }

    private Intent nextActivity() {
        // Removes and returns the next started activity, or null when none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pingAndSysInfoAnswerDeviceAndPingMarksConnected() throws Exception {
        List<Intent> connected = listen("com.cyvolio.tvassistantdaemon.CONNECTED");
        List<Intent> events = listen(AssistantIntents.ACTION_ASSISTANT);
        // No phone has connected before the first Ping.
        assertFalse(AppPreferences.getInstance(app).hasClientConnected());

        JSONObject sys = Phone.get("/GetSysInfo").json();
        assertEquals(Build.MODEL, sys.getString("deviceModel"));
        assertEquals(1, sys.getInt("tvdVersion"));
        assertEquals(0, sys.getInt("system"));
        assertEquals(0, sys.getInt("installSupported"));
        // GetSysInfo alone does not mark a client connected; only Ping does, as the next checks
        // show.
        assertFalse(AppPreferences.getInstance(app).hasClientConnected());

        JSONObject ping = Phone.get("/Ping").json();
        assertEquals(0, ping.getInt("rtnCode"));
        assertEquals(Build.MODEL, ping.getString("deviceModel"));
        assertTrue(AppPreferences.getInstance(app).hasClientConnected());
        // Both broadcasts arrive asynchronously, so the test polls for up to 10 s.
        assertTrue(TvHost.runUntil(() -> !connected.isEmpty() && !events.isEmpty(), 10000));
    }

    @Test
    public void appListSendsDataOnlyWhenChangedSinceTimeStamp() throws Exception {
        JSONObject all = Phone.get("/GetAppList?timeStamp=0").json();
        assertEquals(0, all.getInt("rtnCode"));
        assertTrue(all.has("data"));
        long stamp = all.getLong("timeStamp");
        // Asking with the current stamp returns no data, only the same stamp echoed back.
        JSONObject same = Phone.get("/GetAppList?timeStamp=" + stamp).json();
        assertFalse(same.has("data"));
        assertEquals(stamp, same.getLong("timeStamp"));

        installAndAnnounce("org.example.fresh");
        // The list updates in the background after the broadcast, so the test polls until the old
        // stamp is stale.
        assertTrue(TvHost.runUntil(() -> Phone.get("/GetAppList?timeStamp=" + stamp).json().has("data"), 15000));
        JSONObject changed = Phone.get("/GetAppList?timeStamp=" + stamp).json();
        assertTrue(changed.getLong("timeStamp") > stamp);
        // The name is matched with its quotes, so a longer name such as "org.example.freshly"
        // would not count.
        assertTrue(changed.getJSONArray("data").toString().contains("\"org.example.fresh\""));
    }

    @Test
    public void appIconIsPngAndUnknownPackageIs404() throws Exception {
        installAndAnnounce("org.example.icon");
        // Polled, as the icon is served only once the new package has been picked up.
        assertTrue(TvHost.runUntil(() -> Phone.get("/GetAppIcon?packageName=org.example.icon").status == 200, 15000));
        byte[] png = Phone.get("/GetAppIcon?packageName=org.example.icon").body;
        // The eight-byte signature every PNG file begins with.
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        assertTrue(png.length > signature.length);
        // Compared as text so a failure prints both byte lists.
        assertEquals(Arrays.toString(signature), Arrays.toString(Arrays.copyOf(png, 8)));
        assertEquals(404, Phone.get("/GetAppIcon?packageName=org.example.absent").status);
    }

    @Test
    public void downloadInfoListShowsStoredRecord() throws Exception {
        DownloadInfoManager records = DownloadInfoManager.getInstance(app);
        // The record is inserted without status or local path, so the list must show the values
        // set by the later updates.
        records.insertDownloadInfo("org.example.dl", "Dl", 7, "http://files.example/dl.apk", "{}");
        records.updateStatus("org.example.dl", 4);
        records.updateLocalPath("org.example.dl", "/sdcard/dl.apk");
        JSONObject answer = Phone.get("/GetDownloadInfoList").json();
        assertEquals(0, answer.getInt("rtnCode"));
        JSONArray list = answer.getJSONArray("downloadInfoList");
        JSONObject record = null;
        // Other records may be listed too, so the test picks the entry by package name.
        for (int i = 0; i < list.length(); i++) {
            if ("org.example.dl".equals(list.getJSONObject(i).getString("packageName"))) {
                record = list.getJSONObject(i);
            }
        }
        assertNotNull(record);
        assertEquals(7, record.getInt("versionCode"));
        assertEquals(4, record.getInt("status"));
        assertEquals("/sdcard/dl.apk", record.getString("localPath"));
        assertEquals("http://files.example/dl.apk", record.getString("downloadUrl"));
        // Deleted so no record is left for later calls.
        records.deleteDownloadInfo("org.example.dl");
    }

    @Test
    public void launchAppStartsLaunchIntent() throws Exception {
        install("org.example.launch");
        assertEquals(0, Phone.get("/LaunchApp?packageName=org.example.launch&appName=L").json().getInt("rtnCode"));
        Intent started = nextActivity();
        assertNotNull(started);
        assertEquals("org.example.launch", started.getComponent().getPackageName());
        // NEW_TASK is needed for an activity started from outside an activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // neither a launch intent nor a home activity: -1 and nothing started
        assertEquals(-1, Phone.get("/LaunchApp?packageName=org.example.none").json().getInt("rtnCode"));
        assertNull(nextActivity());
        // a missing parameter (with a query, so the previous map is not reused) is 404
        assertEquals(404, Phone.get("/LaunchApp?appName=L").status);
    }

    @Test
    public void installStartsSystemInstallerOnFile() throws Exception {
        DownloadInfoManager.getInstance(app).insertDownloadInfo("org.example.apk", "A", 1, "u", "{}");
        // The path decodes to "/sdcard/a b.apk"; the intent's file URI encodes the space again as
        // %20.
        JSONObject answer = Phone.get("/Install?packageName=org.example.apk&path=%2Fsdcard%2Fa%20b.apk").json();
        assertEquals(0, answer.getInt("rtnCode"));
        Intent started = nextActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals("file:///sdcard/a%20b.apk", started.getDataString());
        // Starting the install removes the package's download record.
        assertNull(DownloadInfoManager.getInstance(app).getDownloadInfo("org.example.apk"));
    }

    @Test
    public void installAndUninstallCompleteReportEvents() throws Exception {
        List<Intent> events = listen(AssistantIntents.ACTION_ASSISTANT);
        // success=1 must become a successful InstallEvent and success=0 a failed UninstallEvent;
        // %20 in appName decodes to a space.
        assertEquals(0, Phone.get("/InstallComplete?packageName=org.example.i&appName=Ins%20App&success=1")
                .json().getInt("rtnCode"));
        assertEquals(0, Phone.get("/UninstallComplete?packageName=org.example.u&appName=Un&success=0")
                .json().getInt("rtnCode"));
        // The events are read in request order: install first, then uninstall.
        assertTrue(TvHost.runUntil(() -> events.size() >= 2, 10000));
        AssistantEvent installed = AssistantIntents.getAssistantEvent(events.get(0));
        assertTrue(((InstallEvent) installed).isSuccess());
        assertEquals("Ins App", installed.getAppName());
        AssistantEvent removed = AssistantIntents.getAssistantEvent(events.get(1));
        assertFalse(((UninstallEvent) removed).isSuccess());
        assertEquals("Un", removed.getAppName());
    }

    @Test
    public void uninstallOpensSystemUninstallScreen() throws Exception {
        assertEquals(0, Phone.get("/Uninstall?packageName=org.example.gone&appName=G").json().getInt("rtnCode"));
        Intent started = nextActivity();
        // ACTION_DELETE with a package: URI opens the system uninstall screen for that package.
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:org.example.gone", started.getDataString());
    }

    @Test
    public void controllerWithoutControllerForModelSendsNothing() throws Exception {
        // Both ports are opened to listen, so a key sent to either would be seen.
        try (LocalServer mi = new LocalServer(6095); ServerSocket huawei = new ServerSocket(8080)) {
            assertEquals(0, Phone.get("/Controller?action=keyevent&keycode=up").json().getInt("rtnCode"));
            // One second for any send to happen before the ports are checked.
            TvHost.runFor(1000);
            assertTrue(mi.requests().isEmpty());
            // accept waits 500 ms; a timeout means no connection was made.
            huawei.setSoTimeout(500);
            try {
                huawei.accept().close();
                throw new AssertionError("a key went to the Huawei port");
            } catch (SocketTimeoutException expected) {
                // nothing sent
            }
        }
    }

    @Test
    public void storageInfoAndClearMemoryAnswerFiguresAndKillBackground() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A fixed available-memory figure, so the before and after values are known.
        memory.availMem = 123456789L;
        shadowOf(am).setMemoryInfo(memory);
        // Registers 1000 blocks, 300 free and 250 available for the external storage path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);

        JSONObject storage = Phone.get("/GetStorageInfo").json();
        assertEquals(123456789L, storage.getLong("availMem"));
        assertTrue(storage.getLong("totalMem") > 0);
        // With Robolectric's 4096-byte blocks: 1000 × 4096 = 4 096 000 total and 250 × 4096 = 1
        // 024 000 available; the free count of 300 is not what availDisk uses.
        assertEquals(1000L * 4096, storage.getLong("totalDisk"));
        assertEquals(250L * 4096, storage.getLong("availDisk"));

        // the background app is killed; the foreground one and the daemon's family are spared
        shadowOf(am).setProcesses(Arrays.asList(process("org.example.bg", 400),
                process("org.example.fg", 100), process(PLAYER, 400)));
        // Listening starts only now, so earlier broadcasts do not count.
        List<Intent> events = listen(AssistantIntents.ACTION_ASSISTANT);
        JSONObject cleared = Phone.get("/ClearMemory").json();
        assertEquals(0, cleared.getInt("rtnCode"));
        assertEquals(123456789L, cleared.getLong("beforeAvail"));
        // The shadow's memory figure does not change, so after equals before.
        assertEquals(123456789L, cleared.getLong("afterAvail"));
        // The shadow records the package passed to killBackgroundProcesses.
        assertEquals("org.example.bg", shadowOf(am).getBackgroundPackage());
        assertTrue(TvHost.runUntil(() -> events.stream()
                .anyMatch(e -> AssistantIntents.getAssistantEvent(e) instanceof ClearMemoryEvent), 10000));
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        // Importance takes RunningAppProcessInfo values: 400 is IMPORTANCE_BACKGROUND and 100 is
        // IMPORTANCE_FOREGROUND; pid is 1 and the package list holds just pkg.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        info.importance = importance;
        return info;
    }

    @Test
    public void playVideoNeedsPlayerAndReadableFile() throws Exception {
        String query = "/PlayVideo?type=2&path=http%3A%2F%2Fmedia.example%2Fv.mp4";
        // Without the player installed the request returns -1 and starts nothing.
        assertEquals(-1, Phone.get(query).json().getInt("rtnCode"));
        assertNull(nextActivity());

        install(PLAYER);
        assertEquals(0, Phone.get(query).json().getInt("rtnCode"));
        Intent play = nextActivity();
        assertEquals("com.cyvolio.tv.player.action.play", play.getAction());
        // The path extra is the decoded URL, and type is passed as an int.
        assertEquals("http://media.example/v.mp4", play.getStringExtra("path"));
        assertEquals(2, play.getIntExtra("type", 0));

        // A local path that does not exist gives -3, even with the player present.
        assertEquals(-3, Phone.get("/PlayVideo?type=2&path=%2Fno%2Fsuch.mp4").json().getInt("rtnCode"));
        assertNull(nextActivity());
    }

    @Test
    public void playMultiVideoDecodesBase64Path() throws Exception {
        install(PLAYER);
        String paths = "http://media.example/a.mp4|http://media.example/b.mp4";
        // NO_WRAP keeps the encoding on one line, so no newline ends up in the query.
        String encoded = Base64.encodeToString(paths.getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals(0, Phone.get("/PlayMultiVideo?type=0&path=" + encoded).json().getInt("rtnCode"));
        Intent play = nextActivity();
        assertEquals("com.cyvolio.tv.player.action.play.multifile", play.getAction());
        // The player gets the decoded string, with both URLs joined by "|".
        assertEquals(paths, play.getStringExtra("path"));
    }
}
