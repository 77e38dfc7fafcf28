/*
 * Receives the shared app list together with the time it last changed.
 */
package com.cyvolio.tvassistantdaemon.apps;

import java.util.ArrayList;

public interface AppListCallback {
    void onAppsLoaded(long changeTime, ArrayList<AppInfo> apps);
}
