/*
 * Hands one fixed command with no bundle to the owning service's router for the given client
 * address, on whatever thread runs it.
 */
package com.cyvolio.tvassistantdaemon.socket;

/**
 * 视频扫描
 * 
 *
 */
class QueryMediaTask implements Runnable
{
	final SocketServerService owner;

	final String ip;

	QueryMediaTask(SocketServerService socketServerService, String ip)
	{
		owner = socketServerService;
		this.ip = ip;
	}

	@Override
	public void run()
	{
		owner.router.handleBundleCmd(ip, 536867843, null);
	}
}
