/*
 * Receives the result of a file scan, reports the scanned byte total to statistics and, if the
 * requesting sender is still reachable, sends it the large, media and package file lists in one
 * reply.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.StatisticsReporter;
import com.cyvolio.tvassistantdaemon.clean.FileInfo;
import com.cyvolio.tvassistantdaemon.clean.ScanListener;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyDeepScan;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataDeepScanResponse;

import java.lang.ref.WeakReference;
import java.util.List;

class DeepScanCallback implements ScanListener
{
	DeepScanCallback(PacketSender sender)
	{
		senderRef = new WeakReference<PacketSender>(sender);
	}
	
	/**
	 * Weak so a pending scan does not keep the sender alive; a cleared reference drops the reply
	 * silently.
	 */
	private WeakReference<PacketSender> senderRef;

	@Override
	public void onScanFinished(long bytes, List<FileInfo> largeFiles, List<FileInfo> mediaFiles, List<FileInfo> pkgFiles)
	{
		//统计
		StatisticsReporter.reportClearScan(AppEnvironment.getApplication(), bytes);
		
		// The statistics report above happens first, even when the reply is then skipped.
		PacketSender sender = senderRef.get();
		if (sender != null)
		{
			BodyDeepScan body = new BodyDeepScan(largeFiles, mediaFiles, pkgFiles);
			DataDeepScanResponse respObj = new DataDeepScanResponse(body);
			
			new ResponeMsg(respObj, 268436481).write(sender);
		}
	}

	

}
