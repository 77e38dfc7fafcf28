/*
 * Holds a client address and a bundle so that, when run, the owning service's router handles them
 * under one fixed command; the bundle is passed on as given, with no checks here.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.os.Bundle;

/**
 * 卸载
 * 
 *
 */
class UninstallTask implements Runnable
{
	final SocketServerService owner;

	final String ip;

	final Bundle bundle;

	UninstallTask(SocketServerService socketServerService, String ip,Bundle bundle)
	{
		owner = socketServerService;
		
		this.ip = ip;
		this.bundle = bundle;
		
	}

	@Override
	public void run()
	{
		owner.router.handleBundleCmd(ip, 536867331, bundle);
	}
}
