/*
 * Process-wide holder for the Application and a FileDownloader, plus the code that starts the HTTP
 * and socket server services and arms or cancels a one-shot alarm that broadcasts the
 * service-start action. All state is static, so init must run once before any getter,
 * startServices or alarm call, since each of them reads the stored Application; until init runs,
 * getApplication returns null.
 */
package com.cyvolio.tvassistantdaemon;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.plugin.common.utils.files.FileDownloader;
import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.httpserver.HttpServerService;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;
import com.cyvolio.tvassistantdaemon.socket.SocketServerService;
import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

public class AppEnvironment {

    /**
     * Created eagerly; its methods act on static fields, so every caller shares the same state.
     */
    private static AppEnvironment instance = new AppEnvironment();

    private static Application application;

    private static FileDownloader downloader;

    public static Application getApplication() {
        return application;
    }

    public static FileDownloader getDownloader() {
        return downloader;
    }

    public static AppEnvironment getInstance() {
        return instance;
    }

    public static int getVersionCode() {
        return SystemUtils.getVersionCode(AppEnvironment.getApplication());
    }

    private void startHttpServer() {
        Intent intent = new Intent();
        intent.setClass(AppEnvironment.getApplication(),
                HttpServerService.class);
        AppEnvironment.getApplication().startService(intent);
    }

    private void startSocketServer() {
        Intent intent = new Intent();
        intent.setClass(AppEnvironment.getApplication(),
                SocketServerService.class);
        AppEnvironment.getApplication().startService(intent);
    }

    public void init(Application application) {
        AppEnvironment.application = application;
        downloader = FileDownloader.getInstance(application);
        // The returned instance is discarded; the call is made only for what getInstance does when
        // invoked, ahead of the services starting.
        AppInfoManager.getInstance();
    }
    
    public void startServices() {
        // The first-start flag is cleared before the report is sent, so the event goes out at most
        // once per preference store even though startServices runs from both the Application and
        // the portal activity.
        if (AppPreferences.getInstance(AppEnvironment.getApplication()).isFirstStartService()) {
            AppPreferences.getInstance(AppEnvironment.getApplication()).setFirstStartService(false);
            StatisticsReporter.reportFirstStartService(AppEnvironment.getApplication(),
                    DeviceUtils.isSystemApp());
        }
        
        startHttpServer();
        startSocketServer();
    }

    // broadcasts the service start action again in five minutes
    public void scheduleRestart() {
        // Cancelling first leaves a single pending alarm, so repeated calls push the broadcast
        // back instead of stacking several.
        cancelRestart();
        Intent intent = new Intent();
        intent.setAction("com.cyvolio.tvassistantdaemon.service.start");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppEnvironment.getApplication(), 0,
                intent,
                0);
        AlarmManager alarmManager = (AlarmManager) AppEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake a sleeping device; set fires the alarm
        // once.
        alarmManager.set(AlarmManager.RTC, (System.currentTimeMillis() + 300000L),
                pendingIntent);
    }

    public void cancelRestart() {
        Intent intent = new Intent();
        intent.setAction("com.cyvolio.tvassistantdaemon.service.start");
        // Same action, request code 0 and flags 0 as in scheduleRestart, so this PendingIntent
        // matches the one the alarm holds and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppEnvironment.getApplication(), 0,
                intent,
                0);
        AlarmManager alarmManager = (AlarmManager) AppEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
