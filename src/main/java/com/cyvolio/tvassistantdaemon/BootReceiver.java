/*
 * Starts the daemon's service in reaction to broadcasts by posting a BootStartTask to a
 * main-looper Handler. After boot it waits 30 seconds. When Wi-Fi becomes connected it starts at
 * once. The app's own start action also starts at once and then asks AppEnvironment to schedule a
 * restart.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.Looper;

import com.plugin.common.utils.Logger;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

/**
 * A broadcast receiver dealing with
 * {@link Intent#ACTION_BOOT_COMPLETED}, connectivity changes and the
 * service start action
 */
public class BootReceiver extends BroadcastReceiver {

	/**
	 * Bound to the main looper, so posted tasks run on the main thread whichever thread called
	 * startServiceDelayed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()); 

	public BootReceiver() {
		super();
	}
	/**
	 * The delay is in milliseconds; 0 posts the task to run as soon as the main looper reaches it.
	 */
	public void startServiceDelayed(long delay) {
		// 启动指定服务
		Logger.log("延迟" + delay + "后启动服务");
		handler.postDelayed(new BootStartTask(this), delay);
	}

	public void onReceive(final Context context, Intent intent) {

		if (intent == null) {
			return;
		}

		SystemUtils.printLog("============收到广播:["+intent.getAction() + "]");

		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Logger.log("BootReceiver---------- Current Thread Id is: --------------"+Thread.currentThread().getId());
			// boot completed, start service
			long delay = 30000; // 30s
			startServiceDelayed(delay);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			
			ConnectivityManager manager = (ConnectivityManager)context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
			
			State state = null;
			
			if(manager != null){
				// Only the Wi-Fi network's state is checked, so a change on any other network type
				// leaves state null or unconnected and starts nothing.
				NetworkInfo activeNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(activeNetInfo != null){
					state = activeNetInfo.getState();
				}
			}
			// Connecting and disconnecting states are ignored; only CONNECTED triggers a start.
			if(state != null && State.CONNECTED == state){
				startServiceDelayed(0);
				SystemUtils.printLog("<<<<<<<<<<<<<<<<<<<<<< Service Restarted >>>>>>>>>>>>>>>>>>>>>> ");
			}
		} else if ("com.cyvolio.tvassistantdaemon.service.start".equals(intent.getAction())){
			startServiceDelayed(0);
			AppEnvironment.getInstance().scheduleRestart();
		}
	}
	

}
