/*
 * On the UI thread, swaps the large QR code panel for the small one and shows the connected text
 * and icon. It then schedules the activity's heartbeat task for 60 seconds later.
 */
package com.cyvolio.tvassistantdaemon;

import android.view.View;

class ConnectedRunnable implements Runnable {

	final PortalBroadcastReceiver receiver;

	ConnectedRunnable(PortalBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.largerQrcodePanel.setVisibility(View.GONE);
		receiver.activity.smallerQrcodePanel.setVisibility(View.VISIBLE);
		receiver.activity.connectDescText.setText(R.string.tvd_connected);
		receiver.activity.connectStatusIcon.setImageResource(R.drawable.conn_connected);
		receiver.activity.handler.postDelayed(receiver.activity.heartbeatTask, 60000L);
	}

}
