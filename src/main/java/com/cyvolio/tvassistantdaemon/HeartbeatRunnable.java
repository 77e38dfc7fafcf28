/*
 * On the UI thread, shows the small QR code panel and the connected status. If the activity has a
 * handler, it then sends a heartbeat message so PortalHandler restarts the 60-second heartbeat
 * timer.
 */
package com.cyvolio.tvassistantdaemon;

import android.view.View;

class HeartbeatRunnable implements Runnable {

	final PortalBroadcastReceiver receiver;

	HeartbeatRunnable(PortalBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.largerQrcodePanel.setVisibility(View.GONE);
		receiver.activity.smallerQrcodePanel.setVisibility(View.VISIBLE);
		receiver.activity.connectDescText.setText(R.string.tvd_connected);
		receiver.activity.connectStatusIcon.setImageResource(R.drawable.conn_connected);
		if (receiver.activity.handler != null) {
			receiver.activity.handler.sendEmptyMessage(R.id.msg_heartbeat);
		}
	}

}
