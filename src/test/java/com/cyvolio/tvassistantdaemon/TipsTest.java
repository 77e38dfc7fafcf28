package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.tvassistantdaemon.broadcast.AssistantIntents;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    /** Texts of the tips on screen: views added through the WindowManager and shown. */
    private static List<String> shown() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<String> texts = new ArrayList<String>();
        for (View view : wm.getViews()) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void letTipsExpire() {
        advance(20000);
    }

    @Test
    public void pingShowsConnectTip() throws Exception {
        TvHost.tvOnWifi();
        String tip = RuntimeEnvironment.getApplication().getString(R.string.tvd_tip_connect);
        assertEquals(200, Phone.get("/Ping").status);
        assertTrue(TvHost.runUntil(() -> shown().contains(tip), 10000));
    }

    @Test
    public void clearMemoryTipsShowOneAfterAnother() {
        TvHost.tvOnWifi();
        TvHost.deliverStartedServices();
        Application app = RuntimeEnvironment.getApplication();
        String format = app.getString(R.string.tvd_tip_clear_memory);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(AssistantIntents.createClearMemoryIntent(1536));
        broadcasts.sendBroadcast(AssistantIntents.createClearMemoryIntent(2097152));
        broadcasts.sendBroadcast(AssistantIntents.createClearMemoryIntent(-5));

        advance(0);
        assertEquals(List.of(String.format(format, "1.5KB")), shown());
        advance(2400);
        assertEquals(List.of(String.format(format, "1.5KB")), shown());
        advance(200); // the first goes 2500 ms after it came, the next 500 ms later
        assertEquals(List.of(), shown());
        advance(400);
        assertEquals(List.of(String.format(format, "2MB")), shown());
        advance(3000);
        assertEquals(List.of(String.format(format, "0KB")), shown());
    }
}
