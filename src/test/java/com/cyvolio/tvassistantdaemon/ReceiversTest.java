/*
 * Checks the daemon's entry points that start services. These are DefaultActivity, boot completion
 * after 30 s, a Wi-Fi connectivity change, the restart action that also re-arms a 5 minute alarm,
 * and package broadcasts that refresh the app list and clear a finished download. Service starts
 * are read by draining the application shadow's queue. Delayed work is reached by advancing the
 * main looper's clock through idle().
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.httpserver.HttpServerService;
import com.cyvolio.tvassistantdaemon.socket.SocketServerService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * The action both sent to the restart receiver and carried by the alarm it arms.
     */
    private static final String RESTART = "com.cyvolio.tvassistantdaemon.service.start";
    /**
     * The two services every start path must launch.
     */
    private static final Set<String> BOTH =
            Set.of(HttpServerService.class.getName(), SocketServerService.class.getName());

    private final Application app = RuntimeEnvironment.getApplication();

    /** The services started since the last call (the Application's own start included). */
    private Set<String> started() {
        Set<String> names = new HashSet<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Advances the main looper's clock by ms and runs whatever becomes due. With 0, only tasks
     * already due are run.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void defaultActivityStartsServicesAndCloses() {
        started();
        // DefaultActivity starts the services and finishes itself within setup().
        assertTrue(Robolectric.buildActivity(DefaultActivity.class).setup().get().isFinishing());
        assertEquals(BOTH, started());
    }

    @Test
    public void bootStartsServicesOnlyAfter30s() {
        started();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Nothing may start before 30 s have passed since boot.
        idle(29000);
        assertEquals(Set.of(), started());
        // The remaining second reaches exactly 30 s, when both services start.
        idle(1000);
        assertEquals(BOTH, started());
    }

    @Test
    public void wifiConnectedStartsServicesAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as disconnected, so the first broadcast must start nothing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        started();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(Set.of(), started());

        // After Wi-Fi connects, the same broadcast must start both services at once.
        TvHost.tvOnWifi();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(BOTH, started());
    }

    @Test
    public void restartActionStartsServicesAndRearmsAlarm() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A PendingIntent with the same action and request code 0 matches the alarm armed when the
        // app started, so cancelling it leaves no alarms.
        am.cancel(PendingIntent.getBroadcast(app, 0, new Intent(RESTART), 0)); // armed by the app start
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        started();
        // Taken before the broadcast, so the measured delay includes only the receiver's
        // scheduling.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(RESTART));
        idle(0);
        assertEquals(BOTH, started());
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(RESTART, shadowOf(alarms.get(0).operation).getSavedIntent().getAction());
        // The alarm must fire about 300000 ms (5 minutes) later, with 10000 ms of slack for time
        // spent in the test.
        long delay = alarms.get(0).triggerAtTime - before;
        assertTrue("delay " + delay, delay >= 300000 && delay < 310000);
    }

    @Test
    public void packageBroadcastsUpdateListAndDropDownload() throws Exception {
        // The two names differ only by the "org." prefix, so "demo.player" is a suffix of
        // "org.demo.player".
        TvHost.installApp("org.demo.player", 2000);
        TvHost.installApp("demo.player", 1000);
        // The APK sits in the daemon's directory on external storage, and a download record points
        // to it below.
        File apk = new File(Environment.getExternalStorageDirectory(), ".com.cyvolio.tvassistantdaemon/player.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        DownloadInfoManager downloads = DownloadInfoManager.getInstance(app);
        downloads.insertDownloadInfo("org.demo.player", "Player", 1, "http://apkdown.tv.example/player.apk", "{}");
        downloads.updateLocalPath("org.demo.player", apk.getPath());

        TvHost.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.player");
        TvHost.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "demo.player");
        // Adding a package that has a download record must delete its APK file and remove the
        // record, as well as list both packages.
        assertTrue(TvHost.runUntil(() -> listed().containsAll(List.of("org.demo.player", "demo.player"))
                && !apk.exists() && downloads.getDownloadInfo("org.demo.player") == null, 15000));

        // The removed name is a suffix of a listed one, which sorts first (newer): only the exact one goes.
        shadowOf(app.getPackageManager()).deletePackage("demo.player");
        TvHost.packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "demo.player");
        // The wait's result is ignored, and the assertion below reports any mismatch.
        TvHost.runUntil(() -> players().size() < 2, 15000);
        assertEquals(List.of("org.demo.player"), players());
    }

    private static List<String> players() {
        // Keeps both test packages and nothing else, because both end in "demo.player".
        return listed().stream().filter(p -> p.endsWith("demo.player")).toList();
    }

    private static List<String> listed() {
        List<String> names = new ArrayList<>();
        // names holds whatever the callback added by the time loadApps returns, and runUntil above
        // calls this again until the list matches.
        AppInfoManager.getInstance().loadApps(0, (time, apps) -> apps.forEach(a -> names.add(a.packageName)));
        return names;
    }
}
