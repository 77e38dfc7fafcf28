/*
 * An Application subclass whose onCreate stores the instance and a FileDownloader in static
 * fields. It then initializes the plugin environment, settings, startup mode, core and callback
 * manager, and registers itself as the AppCallback. It also registers a local broadcast receiver
 * for the ASSISTANT action, which onTerminate unregisters. The AppCallback methods do nothing, and
 * getExtraParams returns null. The static getters return null until onCreate has run.
 */
package com.cyvolio.tvassistantdaemon;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;

import com.plugin.common.utils.AppSettings;
import com.plugin.common.utils.PluginEnvironment;
import com.plugin.common.utils.callback.AppCallback;
import com.plugin.common.utils.callback.CallbackManager;
import com.plugin.common.utils.files.FileDownloader;
import com.cyvolio.tvassistantdaemon.core.CoreInitializer;
import com.cyvolio.tvassistantdaemon.startup.StartupHelper;

import java.util.HashMap;

public class TvAssistantDaemonAplication extends Application implements AppCallback {
    /**
     * Stays -1 until onCreate stores the result of StartupHelper.
     */
    private static int startupMode = -1;
    private static TvAssistantDaemonAplication instance;
    private static FileDownloader downloader;
    public static Long startTime;
    private AssistantReceiver receiver;

    @Override
    public void handleEvent(String str) {
    }

    @Override
    public HashMap<String, String> getExtraParams() {
        return null;
    }

    @Override
    public void handleEvent() {
    }

    /**
     * 在应用主进程初始化时调用，应用可实现此方法来进行初始化工作
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the initializers run, so anything they call gets this object
        // from getInstance.
        instance = this;

        PluginEnvironment.getInstance().init(this);
        AppSettings.init(this);
        downloader = FileDownloader.getInstance(this.getApplicationContext());
        startupMode = StartupHelper.getStartupMode(this);
        AppSettings.init(this);
        CoreInitializer.initialize();
        CallbackManager.getInstance().init(this.getApplicationContext());
        // Callbacks are set only after the manager has been initialized with the application
        // context, and they arrive at the empty handleEvent methods.
        CallbackManager.getInstance().setCallback((AppCallback) this);
        receiver = new AssistantReceiver(this);

        // A receiver registered through LocalBroadcastManager gets only intents sent through that
        // manager in this process, not system broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.cyvolio.tvassistantdaemon.ASSISTANT")); 
    }
  
    public static TvAssistantDaemonAplication getInstance() {
        return instance;
    }

    /**
     * 返回下载器对象
     */
    public static FileDownloader getDownloader() {
        return downloader;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Guards against onCreate not having reached the point where the receiver is created.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    private void showToastFromResource(int resourceId) {
        this.showToast(this.getString(resourceId));
    }

    /**
     * Shows the text with the launcher icon, using the layout from createToast.
     */
    final void showToast(String str) {
        SuperToast superToast = createToast(R.drawable.ic_launcher, str);
        superToast.a();
    }

    private SuperToast createToast(int iconResource, String str) {
        // The toast is built with 2000 and then given the launcher icon on the left and
        // bottom-right gravity with offsets of -20 and 20.
        SuperToast superToast = SuperToast.a(this, str, 2000);
        superToast.a((int) iconResource, SuperToast.IconPosition.LEFT);
        int x_offset = -20;
        int y_offset = 20;
        superToast.a(Gravity.BOTTOM | Gravity.RIGHT, x_offset, y_offset);
        return superToast;
    }
}
