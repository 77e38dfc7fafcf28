/*
 * Drives the favourite endpoints over HTTP and checks the app list order, the stored FAVORITE rows
 * and the refusal of requests without packageName. listed() reduces /GetAppList to the demo
 * packages, star-marked when favourite, and stored() opens a second helper on the same database
 * file, so rows are read without the app's own DAO objects.
 */
package com.cyvolio.tvassistantdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvolio.tvassistantdaemon.apps.FavoriteManager;
import com.cyvolio.tvassistantdaemon.dao.DaoManager;
import com.cyvolio.tvassistantdaemon.dao.DaoMaster;
import com.cyvolio.tvassistantdaemon.dao.Favorite;
import com.cyvolio.tvassistantdaemon.dao.FavoriteDao;
import com.cyvolio.tvassistantdaemon.dao.ReleaseOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static final String A = "tv.demo.alpha", B = "tv.demo.beta", C = "tv.demo.gamma";

    /**
     * Registers the package first and only then sends the package-added broadcast, so the package
     * already exists when the broadcast is handled.
     */
    private static void install(String pkg, long lastUpdateTime) {
        TvHost.installApp(pkg, lastUpdateTime);
        TvHost.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
    }

    /** The demo apps in /GetAppList order, a "*" marking favourites. */
    private static List<String> listed() throws Exception {
        JSONArray data = Phone.get("/GetAppList").json().getJSONArray("data");
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject app = data.getJSONObject(i);
            if (app.getString("packageName").startsWith("tv.demo.")) {
                // Example: a favourite alpha gives "*tv.demo.alpha" and a plain beta gives
                // "tv.demo.beta"; other installed apps are dropped.
                order.add((app.getBoolean("isFavorite") ? "*" : "") + app.getString("packageName"));
            }
        }
        return order;
    }

    /** The FAVORITE row as a new helper on the app's database file reads it. */
    private static Favorite stored(String pkg) {
        // The path comes from the app's own DAO so the new helper opens the very same file.
        String path = DaoManager.getInstance(RuntimeEnvironment.getApplication())
                .getDao(FavoriteDao.class).getDatabase().getPath();
        ReleaseOpenHelper helper = new ReleaseOpenHelper(RuntimeEnvironment.getApplication(), path, null);
        try {
            return new DaoMaster(helper.getReadableDatabase()).newSession().getFavoriteDao().load(pkg);
        } finally {
            // Closed even when load throws, so no extra connection stays open on the file.
            helper.close();
        }
    }

    @Test
    public void favoritesComeFirstPersistAndGoBackInUpdateOrder() throws Exception {
        TvHost.tvOnWifi();
        install(A, 1000);
        install(B, 3000);
        install(C, 2000);
        // The list follows the broadcasts asynchronously, so the test polls for up to 20 s.
        assertTrue(TvHost.runUntil(() -> listed().size() == 3, 20000));
        // With no favourites the order is by update time, newest first: B 3000, C 2000, A 1000.
        assertEquals(List.of(B, C, A), listed());

        assertEquals(0, Phone.get("/AddFavorite?packageName=" + A + "&appName=%E8%A7%86%E9%A2%91").json().getInt("rtnCode"));
        // Checked on the full list, so A leads every installed app, not just the demo ones.
        assertEquals(A, Phone.get("/GetAppList").json().getJSONArray("data").getJSONObject(0).getString("packageName"));
        assertEquals(List.of("*" + A, B, C), listed());
        // The 50 ms pause gives C a later favourite time than A, which the next order check needs.
        TvHost.runFor(50);
        Phone.get("/AddFavorite?packageName=" + C + "&appName=Gamma");
        assertEquals(List.of("*" + C, "*" + A, B), listed()); // newest favourite first

        assertEquals("视频", stored(A).getAppName());
        assertEquals("Gamma", stored(C).getAppName());

        assertEquals(0, Phone.get("/RemoveFavorite?packageName=" + A).json().getInt("rtnCode"));
        // Unstarred, A returns to update-time order behind B, since 1000 is less than 3000.
        assertEquals(List.of("*" + C, B, A), listed());
        Phone.get("/RemoveFavorite?packageName=" + C);
        assertEquals(List.of(B, C, A), listed());
        // Removal deletes the row rather than clearing a flag.
        assertNull(stored(A));
    }

    // a request without packageName must not act on the package of an earlier request
    @Test
    public void favoriteRequestWithoutPackageIsRefused() throws Exception {
        TvHost.tvOnWifi();
        String pkg = "tv.demo.absent";
        assertEquals(200, Phone.get("/AddFavorite?packageName=" + pkg + "&appName=x").status);
        assertEquals(200, Phone.get("/RemoveFavorite?packageName=" + pkg).status);
        // A bare /AddFavorite is refused, and pkg, removed just before, is not added again.
        assertEquals(404, Phone.get("/AddFavorite").status);
        assertNull(FavoriteManager.getInstance().getFavorite(pkg));
        Phone.get("/AddFavorite?packageName=" + pkg);
        // Likewise pkg, added again, survives a bare /RemoveFavorite.
        assertEquals(404, Phone.get("/RemoveFavorite").status);
        assertEquals(pkg, FavoriteManager.getInstance().getFavorite(pkg).getPackageName());
    }

    // a name with a "%" of its own, encoded once like the others
    @Test
    public void favoriteNameWithPercentSignIsStored() throws Exception {
        TvHost.tvOnWifi();
        // %25 encodes a percent sign, so after exactly one decoding the stored name is "100%".
        assertEquals(0, Phone.get("/AddFavorite?packageName=tv.demo.sale&appName=100%25").json().getInt("rtnCode"));
        assertEquals("100%", stored("tv.demo.sale").getAppName());
    }
}
