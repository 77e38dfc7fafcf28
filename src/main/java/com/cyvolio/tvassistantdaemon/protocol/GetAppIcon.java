/*
 * Serves an installed app's icon as PNG bytes, looked up through AppInfoManager by the packageName
 * request parameter.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.graphics.Bitmap;

import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.util.BitmapUtils;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NByteArrayEntity;
import org.apache.http.protocol.HttpContext;

/**
 * request.getParams("packageName")
 */
public class GetAppIcon extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	String packageName = null;
	// params is inherited from UriHandler. When it is null or has no packageName, the reply is 404
	// with no body.
	if (params != null) {
	    packageName = params.get("packageName");
	}
	NByteArrayEntity entity = null;
	if (packageName == null) {
	    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	} else {
	    Bitmap bitmap = AppInfoManager.getInstance().getIcon(packageName);
	    // A package with no icon also gets 404, so the status alone does not tell a missing
	    // parameter apart from an unknown package.
	    if (bitmap == null) {
		response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	    } else {
		entity = new NByteArrayEntity(
			BitmapUtils.toBytes(bitmap, false));
		response.setHeader("mime-type", "image/png");
		entity.setContentType("image/png");
		response.setEntity(entity);
		response.setStatusCode(HttpStatus.SC_OK);
	    }
	}
    }
}
