/*
 * Runnable that, when run, starts the app's services through the shared AppEnvironment singleton.
 */
package com.cyvolio.tvassistantdaemon;

class BootStartTask implements Runnable {

	final BootReceiver bootReceiver;

	BootStartTask(BootReceiver bootReceiver) {
		this.bootReceiver = bootReceiver;
	}

	@Override
	public void run() {
		AppEnvironment.getInstance().startServices();
	}

}
