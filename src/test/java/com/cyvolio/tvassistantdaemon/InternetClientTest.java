/*
 * Checks that an upgrade request to the local test server sends the device and app details as
 * query parameters and maps the JSON reply onto the response object. It also checks that a failing
 * or unreadable reply, or no server at all, surfaces as a NetWorkException. Each test opens a
 * LocalServer on port 80, tells it what to answer, calls InternetUtils.request, then inspects what
 * the server recorded.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.cyvolio.tvassistantdaemon.api.UpgradeTVDAppRequest;
import com.cyvolio.tvassistantdaemon.api.UpgradeTVDAppResponse;
import com.plugin.internet.InternetUtils;
import com.plugin.internet.core.NetWorkException;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class InternetClientTest {

    /**
     * Turns the raw query of a request URI into a map with the values URL-decoded as UTF-8. Each
     * pair must contain "=", and a repeated key keeps its last value. For example,
     * "/tvd/upgrade?a=1&b=x%20y" gives {a=1, b="x y"}.
     */
    private static Map<String, String> query(String uri) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : URI.create(uri).getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    @Test
    public void upgradeRequestCarriesDeviceParamsAndMapsReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed MAC on the shadow Wi-Fi connection makes the peerId sent by the request
        // predictable.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:0f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The server must be open before the request is made, because the request goes to the
        // api.tv.example host on port 80.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/tvd/upgrade", "{\"rtnCode\":0,\"data\":{\"hasUpdate\":true,\"upgradeType\":true,"
                    + "\"updateMsg\":\"新版本 2.0\",\"apkURL\":\"http://apkdown.tv.example/tvd.apk\"}}");
            // The reply JSON is parsed into UpgradeTVDAppResponse, and the fields under "data" end
            // up in reply.data.
            UpgradeTVDAppResponse reply = InternetUtils.request(app, new UpgradeTVDAppRequest(app, 1, app.getPackageName()));

            assertTrue(reply.data.hasUpdate);
            assertTrue(reply.data.upgradeType);
            assertEquals("新版本 2.0", reply.data.updateMsg);
            assertEquals("http://apkdown.tv.example/tvd.apk", reply.data.apkURL);

            // The first recorded request is the upgrade call, because the server was opened fresh
            // for this test.
            LocalServer.Request seen = server.requests().get(0);
            assertTrue(seen.uri.startsWith("/tvd/upgrade?"));
            Map<String, String> params = query(seen.uri);
            assertEquals("android", params.get("fromType"));
            assertEquals("1", params.get("versionCode"));
            assertEquals(app.getPackageName(), params.get("packageName"));
            // The expected peerId is the MAC from above with its colons removed and upper-cased
            // ("aa:bb:cc:dd:ee:0f" gives "AABBCCDDEE0F"), followed by "004V".
            assertEquals("AABBCCDDEE0F004V", params.get("peerId"));
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), params.get("sdkVersion"));
            // The query must not carry a "method" parameter.
            assertFalse(params.containsKey("method"));
            assertEquals("http://api.tv.example", seen.headers.get("Referer"));
        }
    }

    @Test
    public void failedOrUnreadableReplyThrows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer(80)) {
            // Status 500 must fail even though the body is valid JSON.
            server.answer("/tvd/upgrade", 500, "{\"data\":{}}".getBytes(StandardCharsets.UTF_8));
            assertThrows(NetWorkException.class, () -> InternetUtils.request(app, new UpgradeTVDAppRequest(app, 1, "p")));
            // Answering the same path again replaces the 500 answer, so this call gets status 200
            // with an HTML body, and the unparseable body must also throw.
            server.answer("/tvd/upgrade", "<html>busy</html>");
            assertThrows(NetWorkException.class, () -> InternetUtils.request(app, new UpgradeTVDAppRequest(app, 1, "p")));
        }
        // no server at all
        assertThrows(NetWorkException.class, () -> InternetUtils.request(app, new UpgradeTVDAppRequest(app, 1, "p")));
    }
}
