/*
 * Reacts to the CONNECTED and HEARTBEAT broadcast actions by running the matching status update on
 * the portal activity's UI thread through runOnUiThread. A null intent or any other action is
 * ignored.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PortalBroadcastReceiver extends BroadcastReceiver {

	final PortalActivity activity;

	PortalBroadcastReceiver(PortalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if ("com.cyvolio.tvassistantdaemon.CONNECTED".equals(intent.getAction())) {
				activity.runOnUiThread(new ConnectedRunnable(this));
			} else if ("com.cyvolio.tvassistantdaemon.HEARTBEAT".equals(intent.getAction())) {
				activity.runOnUiThread(new HeartbeatRunnable(this));
			}
		}
	}

}
