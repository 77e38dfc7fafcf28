/*
 * Checks PortalActivity against a LocalServer on port 80 that serves the images, update replies
 * and APK. It covers the connection state line, the image fetches, the QR panels, and the forced
 * and optional update dialogs. Dialogs are found through ShadowDialog, and toasts and started
 * activities through Robolectric shadows. Time-driven refreshes are reached by advancing the main
 * looper's clock. Each test opens the server first and then the activity, because the activity
 * starts its requests as soon as it is set up.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    /**
     * Both hosts are reached on the local server at port 80, so only the path part decides the
     * answer.
     */
    private static final String IMG = "http://api.tv.example/img/";
    private static final String APK = "http://apkdown.tv.example/x.apk";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an upgrade reply with an update available. The forced flag becomes the upgradeType
     * field, and the APK URL points to /x.apk on the local server.
     */
    private static String update(boolean forced) {
        return "{\"rtnCode\":0,\"data\":{\"hasUpdate\":true,\"upgradeType\":" + forced
                + ",\"updateMsg\":\"v2 is out\",\"updateTime\":\"2024-05-01\",\"apkURL\":\"" + APK + "\"}}";
    }

    private static PortalActivity open() {
        // Wi-Fi is set as connected before the activity is built, because setup() runs the
        // activity's start-up at once.
        TvHost.tvOnWifi();
        return Robolectric.buildActivity(PortalActivity.class).setup().get();
    }

    /** The next update dialog shown after {@code previous}. */
    private static Dialog awaitDialog(Dialog previous) {
        assertTrue("no update dialog", TvHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing(), 15000));
        return ShadowDialog.getLatestDialog();
    }

    private static void back(Dialog dialog) {
        // Only the key-down event is sent, and the tests rely on it alone to close the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private String text(int id) {
        return app.getString(id);
    }

    /**
     * Substring match on the full URI of every recorded request, query included.
     */
    private boolean requested(LocalServer server, String part) {
        return server.requests().stream().anyMatch(r -> r.uri.contains(part));
    }

    @Test
    public void portalShowsConnectionStateAndServerImages() throws Exception {
        try (LocalServer api = new LocalServer(80)) {
            api.answer("/tvdImages", "{\"rtnCode\":0,\"data\":{\"background\":\"" + IMG + "bg.png\",\"tvd_qrcode\":\""
                    + IMG + "qr.png\"}}");
            // No update is offered here, so no dialog interferes with the checks below.
            api.answer("/tvd/upgrade", "{\"rtnCode\":0,\"data\":{\"hasUpdate\":false}}");
            PortalActivity portal = open();
            TextView state = portal.findViewById(R.id.connect_desc);
            assertEquals(text(R.string.tvd_not_connect), state.getText().toString());

            // The portal's image loader fetches both images it was pointed at.
            assertTrue(TvHost.runUntil(() -> requested(api, "/img/bg.png") && requested(api, "/img/qr.png"), 15000));
            int height = portal.getResources().getDisplayMetrics().heightPixels;
            // The resolution parameter must equal the display height in pixels.
            assertTrue(requested(api, "/tvdImages?resolution=" + height));
            assertTrue(TvHost.runUntil(() -> requested(api, "/tvd/upgrade?"), 15000));
            // The upgrade request carries version code 1 and the app's package name.
            assertTrue(requested(api, "versionCode=1") && requested(api, "packageName=" + app.getPackageName()));

            // Sent through LocalBroadcastManager, so only receivers registered there see it.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.cyvolio.tvassistantdaemon.CONNECTED"));
            shadowOf(Looper.getMainLooper()).idle(); // delivers it, without reaching the next 10 s refresh
            assertEquals(text(R.string.tvd_connected), state.getText().toString());
            // Once connected, the smaller QR panel is shown and the larger one is hidden.
            assertEquals(View.VISIBLE, portal.findViewById(R.id.smaller_qrcode_panel).getVisibility());
            assertEquals(View.GONE, portal.findViewById(R.id.larger_qrcode_panel).getVisibility());

            // Wi-Fi drops: the state line follows at its next 10 s refresh.
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reports Wi-Fi as disconnected, and the portal only sees this when it refreshes next.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.DISCONNECTED));
            // Advancing the clock by 10 s reaches that refresh.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(text(R.string.tvd_wifi_not_connected), state.getText().toString());
        }
    }

    @Test
    public void forcedUpdateInstallsDownloadedApkAndBackClosesPortal() throws Exception {
        byte[] apk = "fake apk bytes".getBytes();
        try (LocalServer api = new LocalServer(80)) {
            // answer() returns the server, so both answers can be registered in one chain.
            api.answer("/tvd/upgrade", update(true)).answer("/x.apk", 200, apk);
            PortalActivity refused = open();
            Dialog offer = awaitDialog(null);
            assertEquals("v2 is out", ((TextView) offer.findViewById(R.id.message)).getText().toString());
            // With a forced update, Back on the offer finishes the portal.
            back(offer);
            assertTrue(refused.isFinishing());

            // A fresh portal asks again and shows a new dialog, which awaitDialog tells apart from
            // the first one.
            PortalActivity portal = open();
            Dialog again = awaitDialog(offer);
            again.findViewById(R.id.positive_btn).performClick();
            // Accepting a forced update shows a progress dialog while the APK downloads.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            // A one-element array lets the lambda keep the matching intent.
            Intent[] install = new Intent[1];
            assertTrue(TvHost.runUntil(() -> {
                // Every started activity is taken off the queue, and only an ACTION_VIEW intent
                // counts as the install.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
                return install[0] != null;
            }, 20000));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The file named by the install intent must hold exactly the bytes the server served.
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
            // After handing over the install, the portal finishes.
            assertTrue(portal.isFinishing());
        }
    }

    @Test
    public void optionalUpdateKeepsPortalAndToastsFailedDownload() throws Exception {
        try (LocalServer api = new LocalServer(80)) {
            // With no answer for /x.apk, the download gets a 404.
            api.answer("/tvd/upgrade", update(false)); // the APK itself answers 404
            PortalActivity refused = open();
            Dialog offer = awaitDialog(null);
            // With an optional update, Back only closes the dialog, and the portal stays open.
            back(offer);
            assertFalse(offer.isShowing());
            assertFalse(refused.isFinishing());

            PortalActivity portal = open();
            Dialog again = awaitDialog(offer);
            again.findViewById(R.id.positive_btn).performClick();
            // Accepting an optional update reports a background download with a toast instead of a
            // progress dialog.
            assertTrue(ShadowToast.showedToast(text(R.string.tvd_portal_updateing_background)));
            // No new dialog replaces the offer.
            assertSame(again, ShadowDialog.getLatestDialog());
            // The 404 on the APK must end in the update-failed toast within 20000 ms.
            assertTrue(TvHost.runUntil(() -> ShadowToast.showedToast(text(R.string.tvd_portal_update_failed)), 20000));
            assertTrue(requested(api, "/x.apk"));
            assertFalse(portal.isFinishing());
        }
    }
}
