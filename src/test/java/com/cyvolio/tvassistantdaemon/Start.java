package com.cyvolio.tvassistantdaemon;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (no test): runs the app under Robolectric, its host, until stopped. Robolectric
 * creates the manifest's Application; this resumes the launcher PortalActivity and plays the host
 * (TvHost), so HTTP answers on 7931 and the socket on 7474.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        TvHost.tvOnWifi();
        Robolectric.buildActivity(PortalActivity.class).setup();
        TvHost.runFor(1000);
        System.out.println("TV assistant daemon running: HTTP on port 7931, socket on port 7474 (Ctrl-C stops it)");
        while (true) {
            TvHost.runFor(60000);
        }
    }
}
