/*
 * Lists every download record known to DownloadInfoManager as JSON. Each DownloadInfo is copied
 * into a flat Download object with defaults for null numbers. The list is wrapped with rtnCode 0
 * in GetDownloadInfoListResponse and serialized by Gson, so the field names of both nested classes
 * are the JSON keys clients read.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import com.google.gson.GsonBuilder;
import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.dao.DownloadInfo;
import com.cyvolio.tvassistantdaemon.download.DownloadInfoManager;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class GetDownloadInfoList extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	List<DownloadInfo> dlInfos = DownloadInfoManager.getInstance(
		AppEnvironment.getApplication()).getAllDownloadInfos();
	List<Download> downloadInfoList = new ArrayList<Download>();
	// A null result from the manager gives an empty downloadInfoList rather than an error.
	if (dlInfos != null) {
	    for (DownloadInfo info : dlInfos) {
		Download dl = new Download();
		dl.packageName = info.getPackageName();
		// Null boxed values are replaced: versionCode and progress default to 0 and status
		// defaults to 1. A record with a null status is therefore sent as "status":1.
		dl.versionCode = info.getVersionCode() != null ? info
			.getVersionCode() : 0;
		dl.status = info.getStatus() != null ? info.getStatus() : 1;
		dl.progress = info.getProgress() != null ? info.getProgress() : 0;
		dl.appInfo = info.getAppInfo();
		dl.localPath = info.getLocalPath();
		dl.downloadUrl = info.getDownloadURL();
		downloadInfoList.add(dl);
	    }
	}
	GetDownloadInfoListResponse rsp = new GetDownloadInfoListResponse();
	rsp.rtnCode = 0;
	rsp.downloadInfoList = downloadInfoList;

	String rspJson = new GsonBuilder().disableHtmlEscaping().create()
		.toJson(rsp);
	try {
	    NStringEntity entity = new NStringEntity(rspJson, HTTP.UTF_8);
	    entity.setContentType("text/html; charset=UTF-8");
	    response.setStatusCode(HttpStatus.SC_OK);
	    response.setEntity(entity);
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Gson names JSON keys after these fields, so renaming rtnCode or downloadInfoList changes the
     * wire format.
     */
    static class GetDownloadInfoListResponse implements Serializable {
	int rtnCode;
	List<Download> downloadInfoList;
    }

    /**
     * Gson's default settings omit null String fields, so a download without a localPath simply
     * lacks that key.
     */
    static final class Download implements Serializable {
	public String packageName;
	public int versionCode;
	public int status;
	public int progress;
	public String appInfo;
	public String localPath;
	public String downloadUrl;
    }
}
