/*
 * Starts a deep file scan for the requesting client; the Bundle is ignored and results are
 * delivered later through DeepScanCallback using the given sender.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.os.Bundle;

import com.cyvolio.tvassistantdaemon.clean.FileScanner;
import com.cyvolio.tvassistantdaemon.socket.BundleCallback;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;

/**
 * 深度扫描
 * 
 *
 */
public class DeepScanHandler implements BundleCallback
{
	/**
	 * @see com.cyvolio.tvassistantdaemon.socket.BundleCallback#onResult(PacketSender, Bundle)
	 */
	@Override
	public void onResult(PacketSender sender, Bundle filter)
	{
		FileScanner scanner = FileScanner.getInstance();
		// Nothing is written here; the reply comes only from the callback.
		scanner.startScan(new DeepScanCallback(sender));
		
	}
	
	
}
