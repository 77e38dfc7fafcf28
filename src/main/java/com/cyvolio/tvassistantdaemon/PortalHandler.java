/*
 * Handles the portal activity's messages and holds the activity weakly, so messages that arrive
 * after it is gone do nothing. msg_heartbeat restarts the 60-second heartbeat countdown.
 * msg_change_image refreshes the connection status and reposts itself every 10 seconds.
 * msg_updating forwards download results and progress to the activity.
 */
package com.cyvolio.tvassistantdaemon;

import android.os.Handler;
import android.os.Message;

import com.plugin.common.utils.Logger;

import java.lang.ref.WeakReference;

class PortalHandler extends Handler {

	WeakReference<PortalActivity> activityRef = null;

	PortalHandler(PortalActivity activity) {
		activityRef = new WeakReference<PortalActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		PortalActivity activity = activityRef.get();
		switch (msg.what) {
		case R.id.msg_heartbeat:
			if (activity != null) {
				// Removing the pending task before reposting keeps a single countdown, so each
				// heartbeat pushes the deadline back to 60 seconds.
				activity.handler.removeCallbacks(activity.heartbeatTask);
				activity.handler.postDelayed(activity.heartbeatTask, 60000L);
			}
			break;
		case R.id.msg_change_image:
			Logger.log("TVD", "change guide images");
			if (activity != null) {
				activity.updateConnectionStatus();
				activity.handler.sendEmptyMessageDelayed(
						R.id.msg_change_image, 10000L);
			}
			break;
		case R.id.msg_updating:
			if (activity != null) {
				activity.handleUpdateMessage(msg.arg1, msg.arg2, msg.obj);
			}
			break;
		default:
			break;
		}
	}

}
