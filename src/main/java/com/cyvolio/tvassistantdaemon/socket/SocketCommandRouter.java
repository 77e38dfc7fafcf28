/*
 * Maps numeric command codes to handler objects and gives each handler a PacketSender: a
 * ClientSender cached per client IP for replies to one client, or the shared BroadcastSender for
 * replies to everyone. Bundle-carrying commands arrive through handleBundleCmd from task
 * runnables, JSON commands through handleStringCmd from DispatchTask; both create a fresh handler
 * per request. Unknown codes in either switch are ignored without reply.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.os.Bundle;
import android.util.Log;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;
import com.cyvolio.tvassistantdaemon.socket.handler.CancelInstallHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.DeepScanHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.DeleteFileHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.DeviceInfoHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.DownloadHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.DownloadListHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.ResumeDownloadsHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.HeartbeatHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.UninstallHandler;
import com.cyvolio.tvassistantdaemon.socket.handler.VideoScanHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketCommandRouter
{
	ASyncSocketServer server = null;

	public SocketCommandRouter(ASyncSocketServer server)
	{
		this.server = server;
	}

	/**
	 * Entries are only added, never removed here, so each IP keeps one sender that later requests
	 * from it reuse.
	 */
	private Map<String, PacketSender> clientSenders = new ConcurrentHashMap<String, PacketSender>();// 按客户端 IP 缓存对应的发送器

	/**
	 * Built during field initialisation, before the constructor assigns server; this works because
	 * BroadcastSender reads owner.server only when sending, not when built.
	 */
	private PacketSender broadcastSender = new BroadcastSender(this);

	public void dispatchBundleCmd(BundleCallback handler, String ip, Bundle bundle)
	{
		SystemUtils.printLog("***************** handle cmd, the ip is: = "+ip+" *************************");
		PacketSender sender = clientSenders.get(ip);
		// The first request from an IP creates and caches its sender; later ones get the same
		// instance.
		if (sender == null)
		{
			sender = new ClientSender(this, ip);
			clientSenders.put(ip, sender);
		}

		handler.onResult(sender, bundle);
	}

	public void sendToAll(ResponseCallback handler,int cmd,String data){
		handler.onResponse(broadcastSender, cmd, data);
	}
	
	/**
	 * targetCmd is the reply code handed to the handler, not the code that was received.
	 */
	public void dispatchCmd(ResponseCallback handler, String ip,int targetCmd, String json)
	{
		SystemUtils.printLog("***************** handle cmd, the ip is: = "+ip+" *************************");
		PacketSender sender = clientSenders.get(ip);
		if (sender == null)
		{
			sender = new ClientSender(this, ip);
			clientSenders.put(ip, sender);
		}

		handler.onResponse(sender, targetCmd, json);
	}
	
	public void handleBundleCmd(String from, int cmd, Bundle bundle)
	{
		switch (cmd)
		{
		case 536867841:// 深度扫描
			dispatchBundleCmd(new DeepScanHandler(), from, bundle);
			break;
		case 536867842:// 删除文件
			dispatchBundleCmd(new DeleteFileHandler(), from, bundle);
			break;
		case 536867843:// 视频扫描
			dispatchBundleCmd(new VideoScanHandler(), from, bundle);
			break;
		case 536867331:// 卸载
			dispatchBundleCmd(new UninstallHandler(), from, bundle);
			break;

		}
	}

	public void handleStringCmd(String from, int cmd, String json)
	{
		switch (cmd)
		{
		case 16777473:
			SystemUtils.printLog("***************** IS DOWNLOAD CMD [下载指令] ("+from+") *************************");
			DownloadHandler handler = new DownloadHandler();
			Log.e("socketTest","handleCmd(handler, -1, json);");
			// Passes -1 as the code; DownloadHandler ignores it, and replies go to every client
			// through the broadcast sender.
			sendToAll(handler, -1, json);
			break;
		case 16777729:
			SystemUtils.printLog("***************** IS INSTALL_CANCELLED CMD [取消下载] ("+from+") *************************");
			sendToAll(new CancelInstallHandler(), 268435969, json);//取消下载
			break;
		case 16777218:
			SystemUtils.printLog("***************** IS APP_LIST CMD [获取下载信息] ("+from+") *************************");
			dispatchCmd(new DownloadListHandler(), from, 268435458, json);
			break;
		case 16777217:
			SystemUtils.printLog("***************** IS INFO CMD [信息指令] ("+from+") *************************");
			// The info handler gets no JSON payload; the request body is dropped.
			dispatchCmd(new DeviceInfoHandler(), from, 268435457, null);//信息指令
			break;
		case 16777985:
			SystemUtils.printLog("***************** IS HEARTCHECK CMD [心跳] ("+from+") *************************");
			dispatchCmd(new HeartbeatHandler(), from, 268436225, json); 


			break;
		case 536870896:
			SystemUtils.printLog("***************** SOCKET SERVER STARTED *************************");
			//直接广播给所有客户端
			new ResumeDownloadsHandler().onResponse(broadcastSender, cmd, json);
			break;

		}
	}
	
}
