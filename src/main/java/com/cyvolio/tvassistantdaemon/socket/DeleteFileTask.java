/*
 * Runnable that hands a file-delete request and its Bundle to the router under the given client
 * IP.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.os.Bundle;

/**
 * 删除文件
 * 
 *
 */
class DeleteFileTask implements Runnable
{
	final SocketServerService owner;

	final String ip;

	final Bundle bundle;

	DeleteFileTask(SocketServerService socketServerService, String ip,Bundle bundle)
	{
		owner = socketServerService;
		
		this.ip = ip;
		this.bundle = bundle;
		
	}

	@Override
	public void run()
	{
		// The Bundle must be non-null, because DeleteFileHandler reads its "paths" key directly.
		owner.router.handleBundleCmd(ip, 536867842, bundle);
	}
}
