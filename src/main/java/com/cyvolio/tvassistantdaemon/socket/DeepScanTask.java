/*
 * Runnable that asks the router to run a deep scan for the given client IP, passing no Bundle.
 */
package com.cyvolio.tvassistantdaemon.socket;

/**
 * 深度扫描
 * 
 *
 */
class DeepScanTask implements Runnable
{
	final SocketServerService owner;

	final String ip;

	DeepScanTask(SocketServerService socketServerService, String ip)
	{
		owner = socketServerService;
		this.ip = ip;
		
	}

	@Override
	public void run()
	{
		owner.router.handleBundleCmd(ip, 536867841, null);
	}
}
