/*
 * An Android service that owns the HTTP server's lifetime. onCreate builds the chain RouterHandler
 * → HttpRequestHandler → HttpServer and lets ProtocolRegistry register handlers. It then starts
 * ServerThread to set up and run the server off the main thread, and takes the WiFi and multicast
 * locks. onDestroy interrupts and joins that thread, stops the server and releases the locks.
 * RouterHandler dispatches GET requests by path through the map that registerHandler fills.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.plugin.common.utils.Logger;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.EventTipReceiver;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.protocol.ProtocolRegistry;

import java.util.HashMap;

public class HttpServerService extends Service {
	private LocalBinder binder = new LocalBinder(this);
	private EventTipReceiver receiver;

	private static final String TAG = "HttpServerService";

	/**
	 * Static, so the locks outlive a single service instance; multicastLock is always created and
	 * released together with wifiLock.
	 */
	private static WifiManager.WifiLock wifiLock = null;
	private static WifiManager.MulticastLock multicastLock = null;

	protected HttpServer httpServer;
	private HttpRequestHandler requestHandler;

	private RequestRouter router = new RouterHandler(this);

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	/**
	 * Static like the locks; onDestroy keeps this reference when the thread does not exit in time.
	 */
	private static ServerThread serverThread = null;

	/**
	 * Stops the service through the application context, which lets ServerThread call it.
	 */
	final void stopSelfService() {
		Context context = getApplicationContext();
		context.stopService(new Intent(context, HttpServerService.class));
	}

	final void log(String message) {
		Logger.log(TAG, message);
	}

	/**
	 * Takes the WiFi lock and the multicast lock, creating them on first use.
	 */
	private void acquireLocks() {
		Logger.log(TAG, "Taking wifi lock");
		if (wifiLock == null) {
			/* first time grabbing the lock */
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock(TAG);
			// Not reference counted, so a single release undoes any number of acquire calls.
			wifiLock.setReferenceCounted(false);
			multicastLock = manager.createMulticastLock(TAG);
			multicastLock.setReferenceCounted(false);
		}
		/* grab the lock anyway */
		wifiLock.acquire();
		multicastLock.acquire();
	}

	/**
	 * Release both WifiLock and MulticastLock
	 */
	private void releaseLocks() {
		Logger.log(TAG, "Releasing wifi lock");
		if (wifiLock != null) {
			wifiLock.release();
			// Clearing the fields makes the next acquireLocks create new locks.
			wifiLock = null;
			multicastLock.release();
			multicastLock = null;
		}
	}

	/**
	 * Keyed by the path without its query and read by RouterHandler on every GET; registering the
	 * same path again replaces the earlier handler.
	 */
	HashMap<String, UriHandler> handlers = new HashMap<String, UriHandler>();

	/**
	 * @param uriPattern
	 *            request path without the query string, e.g. "/test" for
	 *            "/test?a=b"; the query part is not part of the key
	 * @param handler
	 */
	public void registerHandler(String uriPattern, UriHandler handler) {
		handlers.put(uriPattern, handler);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.log(TAG, "onCreate");
		AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
		MobclickAgent.onResume(this);
		StatisticsReporter.flushStatistics(this);
		receiver = new EventTipReceiver();
		LocalBroadcastManager
				.getInstance(AppEnvironment.getApplication())
				.registerReceiver(receiver,
						new IntentFilter("com.cyvolio.tvassistantdaemon.ASSISTANT"));
		// Both objects are built before the server thread starts, because the thread reads
		// httpServer and does nothing when it is null.
		requestHandler = new HttpRequestHandler(router);
		httpServer = new HttpServer(requestHandler);

		// Runs before the server thread is started.
		ProtocolRegistry.registerHandlers(this);

		log("===========start ServerThread============");
		serverThread = new ServerThread(this);
		serverThread.start();

		// get wifi lock
		log("===========ServerThread started============");
		acquireLocks();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MobclickAgent.onPause(this);
		log("===========HttpServer onDestroy============");

		Logger.log(TAG, "onDestroy");

		if (receiver != null) {
			LocalBroadcastManager.getInstance(AppEnvironment.getApplication())
					.unregisterReceiver(receiver);
			receiver = null;
		}

		if (serverThread == null) {
			Logger.log(TAG, "mServerThread is null");
		} else {
			/* destroyed, need to interrupt the thread */
			serverThread.interrupt();
			// join waits at most 3000 ms; an interrupt during the wait is ignored.
			try {
				/* wait 3 seconds for server thread */
				serverThread.join(3000L);
			} catch (InterruptedException e) {
			}
			if (serverThread.isAlive()) {
				Logger.log(TAG, "Server thread failed to exit");
			} else {
				Logger.log(TAG, "serverThread join()ed ok");
				serverThread = null;
			}
			// The server is stopped and the locks released only when a server thread was recorded.
			if (httpServer != null) {
				httpServer.stopServer();
				httpServer = null;
			}

			// close wifi lock
			releaseLocks();
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed.
		return Service.START_STICKY;
	}

}
