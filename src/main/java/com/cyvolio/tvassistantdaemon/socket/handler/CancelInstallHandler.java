/*
 * Cancels a download by package name: parses the request, deletes the stored file if a local path
 * is recorded, removes the download record, then writes a cancel reply naming the package. The
 * router calls it with the broadcast sender, so the reply reaches every client.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.ResponseCallback;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyApkPkgInfo;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataCancelInstallRequest;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataCancelInstallRespone;

import java.io.File;

public class CancelInstallHandler implements ResponseCallback
{

	@Override
	public void onResponse(PacketSender writer, int cmd, String json)
	{
		if(writer == null){
			return;
		}
		
		// A null result means the body could not be read, which ends handling with only a log
		// line.
		BodyApkPkgInfo apkPkg =DataCancelInstallRequest.toBodyApkPkgInfo(json);
		
		if(apkPkg == null){
			SystemUtils.printLog("=====Cancel Install=======body数据有误");
			return;
		}
		
		String pkgName = apkPkg.getPackageName(); 
		
		if (TextUtils.isEmpty(pkgName)) 
		{
			SystemUtils.printLog("=====Cancel Install========包名为空");
			return;
		}
		
		DownloadInfoManager dh = DownloadInfoManager.getInstance(AppEnvironment.getApplication());
		
		DownloadInfo info =  dh.getDownloadInfo(pkgName);
		if(info != null && !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(info.getLocalPath())){
			File f = new File(info.getLocalPath());
			SystemUtils.printLog("============删除文件 包名:["+pkgName+"]文件路径:"+info.getLocalPath());
			f.delete();
		}
		
		// Runs even when no record or file existed, so cancelling an unknown package still
		// succeeds and replies.
		dh.deleteDownloadInfo(pkgName);

		BodyApkPkgInfo dbo = new BodyApkPkgInfo(pkgName);
		DataCancelInstallRespone respObj = new DataCancelInstallRespone(dbo);
		// The reply code is a constant here; the cmd argument is not consulted.
		new ResponeMsg(respObj, 268435969).write(writer);
	}

}
