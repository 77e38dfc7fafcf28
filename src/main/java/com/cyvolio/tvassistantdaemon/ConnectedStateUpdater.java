/*
 * Stores false for the client-connected flag, then sets the portal's status text and icon to the
 * connected state.
 */
package com.cyvolio.tvassistantdaemon;

class ConnectedStateUpdater implements Runnable {

	final PortalActivity activity;

	ConnectedStateUpdater(PortalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppPreferences.getInstance(AppEnvironment.getApplication())
				.setHasClientConnected(false);
		activity.connectDescText.setText(R.string.tvd_connected);
		activity.connectStatusIcon.setImageResource(R.drawable.conn_connected);
	}

}
