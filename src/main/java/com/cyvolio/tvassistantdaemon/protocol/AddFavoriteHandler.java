/*
 * Adds the package named in the request to the favorites, marks it in the app list and replies
 * with rtnCode 0. A request without packageName gets 404, and nothing is stored.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.apps.FavoriteManager;
import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * packageName :(必须)应用包名
 * 
 * appName : (可选)应用名（unquote(encoded)）
 */
public class AddFavoriteHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
	    String uri, HttpContext context) {
	String packageName = null;
	String appName = null;
	if (params != null) {
	    packageName = params.get("packageName");
	    appName = params.get("appName");
	    if (appName != null)
		appName = URLDecoder.decode(appName);
	}

	if (packageName == null) {
	    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	} else {
	    // appName不能为URL编码
	    String aName = appName;
	    // The name is decoded a second time so that a name sent encoded twice still comes out
	    // plain. "a%2520b" becomes "a%20b" after the first decode and "a b" after this one.
	    if (!TextUtils.isEmpty(appName))
		try {
		    aName = URLDecoder.decode(appName);
		} catch (IllegalArgumentException e) {
		    // the first decode left a "%" of the name itself; aName stays appName
		}

	    // A null or empty appName is passed on as it is.
	    FavoriteManager.getInstance().addFavorite(packageName, aName);
	    // 添加关注应用后应该更新app列表
	    AppInfoManager.getInstance().markFavorite(packageName);

	    NStringEntity entity = null;
	    JSONObject rspObj = new JSONObject();
	    try {
		rspObj.put("rtnCode", 0);
		entity = new NStringEntity(rspObj.toString());
	    } catch (JSONException e) {
		e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
	    // A failure above leaves entity null, so the 200 goes out without the JSON body.
	    response.setEntity(entity);
	    response.setStatusCode(HttpStatus.SC_OK);
	}
    }
}
