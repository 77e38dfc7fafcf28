/*
 * Checks what launching the application leaves behind under Robolectric: both server services
 * started, an alarm scheduled with the start action, and the portal screen reporting that no phone
 * is connected.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.tvassistantdaemon.httpserver.HttpServerService;
import com.cyvolio.tvassistantdaemon.socket.SocketServerService;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsBothServersAndPortalShowsNotConnected() {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> started = new HashSet<String>();
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // the checks below do not depend on start order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(HttpServerService.class.getName()));
        assertTrue(started.contains(SocketServerService.class.getName()));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is opened through its shadow to read the intent it would fire.
        assertEquals("com.cyvolio.tvassistantdaemon.service.start",
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());

        TvHost.tvOnWifi();
        // setup() takes the activity through create, start and resume, so the view holds what is
        // shown on first display.
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        TextView state = (TextView) portal.findViewById(R.id.connect_desc);
        assertEquals(app.getString(R.string.tvd_not_connect), state.getText().toString());
    }
}
