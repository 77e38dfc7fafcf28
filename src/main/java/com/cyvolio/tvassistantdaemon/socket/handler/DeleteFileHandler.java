/*
 * Parses a URL-encoded bracketed list of paths from the Bundle's "paths" key and hands the pieces
 * to CleanManager, or answers with status -1 when the value is not in that form.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.clean.CleanManager;
import com.cyvolio.tvassistantdaemon.socket.BundleCallback;
import com.cyvolio.tvassistantdaemon.socket.PacketSender;
import com.cyvolio.tvassistantdaemon.socket.packet.ResponeMsg;
import com.cyvolio.tvassistantdaemon.socket.packet.data.BodyDeleteFile;
import com.cyvolio.tvassistantdaemon.socket.packet.data.DataDeleteFileResponse;

import java.net.URLDecoder;

/**
 * 删除文件
 * 
 *
 */
public class DeleteFileHandler implements BundleCallback
{
	/**
	 * @see com.cyvolio.tvassistantdaemon.socket.BundleCallback#onResult(PacketSender, Bundle)
	 */
	@Override
	public void onResult(PacketSender sender, Bundle filter)
	{
		// The Bundle must not be null; a missing or empty value returns with no reply at all.
		String jsonFiles = filter.getString("paths");
		
		if ( TextUtils.isEmpty(jsonFiles) ) {
			return;
		}
		
		String json = URLDecoder.decode(jsonFiles);
		String[] paths = null;
		// Parsing is textual only: "[a,b]" yields a and b, a quoted item keeps its quotes, and
		// "[]" or text without brackets leaves paths null.
		if (json != null && json.startsWith("[") && json.endsWith("]"))
		{
			json = json.substring(1, json.length() - 1);
			if (! TextUtils.isEmpty(json))
			{
				paths = json.split(",");
			}
		}
		
		//删除要求是 JSON 格式，但传的 path 不是的。这是 bad request.
		if (paths == null) 
		{
			//删除失败
			BodyDeleteFile body = new BodyDeleteFile(jsonFiles, -1);
			DataDeleteFileResponse respObj = new DataDeleteFileResponse(body);
			new ResponeMsg(respObj, 268436482).write(sender); 
			
		} 
		else
		{
			//文件删除
			CleanManager cman = CleanManager.getInstance();
			cman.deleteFiles(paths, new DeleteFileCallback(jsonFiles, sender));
		}
	}	
	
}
