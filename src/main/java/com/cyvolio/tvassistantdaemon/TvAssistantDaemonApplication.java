/*
 * Process start-up: it sets up logging, the AppEnvironment singleton, the server services and the
 * restart alarm, resets the stored connection state, then prepares the image request queue and
 * disk image cache that the portal activity reads.
 */
package com.cyvolio.tvassistantdaemon;

import android.app.Application;
import android.graphics.Bitmap;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.cache.ImageCacheManager;
import com.cyvolio.tvassistantdaemon.cache.ImageRequestQueue;

public class TvAssistantDaemonApplication extends Application {
    
    /**
     * 10 * 1024 * 1024 gives 10485760 bytes for the disk image cache.
     */
    private static int cacheSize = 10 * 1024 * 1024;
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private static int compressQuality = 100;

    private void initImageCache() {
        ImageCacheManager.getInstance().init(this, this.getPackageCodePath(), 
                cacheSize, compressFormat, compressQuality,
                ImageCacheManager.CacheType.DISK);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        Logger.init(this);
        
        // init must come before startServices and scheduleRestart, which read the Application
        // stored by init.
        AppEnvironment.getInstance().init(this);
        AppEnvironment.getInstance().startServices();
        AppEnvironment.getInstance().scheduleRestart();
        
        // Connection flags are cleared on every process start, so the portal shows not-connected
        // until they are set again.
        AppPreferences.getInstance(this).setHasClientConnected(false);
        AppPreferences.getInstance(this).setConnectedClientAmount(0);
        
        ImageRequestQueue.init(getApplicationContext());
        initImageCache();
    }

}
