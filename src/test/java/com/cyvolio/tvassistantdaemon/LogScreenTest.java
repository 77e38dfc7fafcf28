/*
 * Checks the log screen, MainActivity with its log_txt field. Opening it must start the HTTP and
 * socket services. Lines passed to Logger.log must appear on it followed by CRLF. Once the text
 * passes about 10000 characters, the oldest lines are dropped and the cursor sits at the end.
 * Service starts are read from the Robolectric application shadow, and the screen's text is polled
 * through TvHost.runUntil.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cyvolio.tvassistantdaemon.httpserver.HttpServerService;
import com.cyvolio.tvassistantdaemon.socket.SocketServerService;
import com.cyvolio.tvassistantdaemon.test.MainActivity;
import com.plugin.common.utils.Logger;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogScreenTest {

    @Test
    public void logScreenStartsServicesAndShowsLoggedLine() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the services already queued by the Application, so the set below only holds the
        // starts caused by opening the activity.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the Application's own starts
        }
        // setup() takes the activity through create, start and resume before its log field is
        // read.
        EditText log = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.log_txt);
        Set<String> started = new HashSet<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        // A set is used so that a service started twice still counts once, while any extra or
        // missing service fails the check.
        assertEquals(Set.of(HttpServerService.class.getName(), SocketServerService.class.getName()), started);

        Logger.log("line from the test");
        // Each logged line reaches the screen with "\r\n" appended, so the check includes the line
        // ending.
        assertTrue(TvHost.runUntil(() -> log.getText().toString().contains("line from the test\r\n"), 10000));
    }

    // past 10000 characters the screen keeps only the newest part of the log
    @Test
    public void longLogKeepsNewestLines() {
        EditText log = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.log_txt);
        // Each line is "#i#" plus 490 characters plus CRLF, which is 495 or 496 characters. The 40
        // lines total 10*495 + 30*496 = 19830 characters, well past the limit.
        String filler = "x".repeat(490);
        for (int i = 0; i < 40; i++) {
            Logger.log("#" + i + "#" + filler);
        }
        // Waits for the last line, so all 40 lines have been handled before the text is inspected.
        assertTrue(TvHost.runUntil(() -> log.getText().toString().contains("#39#" + filler + "\r\n"), 10000));
        String text = log.getText().toString();
        // The text must shrink back near the 10000 limit, with up to 1000 characters allowed
        // beyond it.
        assertTrue(text.length() < 11000);
        assertFalse(text.contains("#0#"));
        // The selection end equals the text length, meaning the cursor is left at the newest line.
        assertEquals(text.length(), log.getSelectionEnd());
    }
}
