/*
 * Removes a package from the favorites on a client's request. It deletes the package from
 * FavoriteManager, clears its favorite mark in AppInfoManager, and answers 200 with rtnCode 0.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;
import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.apps.FavoriteManager;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFavoriteHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, String uri, HttpContext context) {
        String packageName = null;

        if (null != params) {
            packageName = params.get("packageName");
        }

        // Only a missing packageName is rejected; an empty string is passed on to both managers.
        if (packageName == null) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        // Both stores are updated, so the favorite list and the app info mark stay in step.
        // Neither call returns a value to check, so the reply is 0 whether or not the package was
        // a favorite.
        FavoriteManager.getInstance().removeFavorite(packageName);

        AppInfoManager.getInstance().unmarkFavorite(packageName);

        NStringEntity entity = null;
        JSONObject json = new JSONObject();

        try {
            json.put("rtnCode", 0);
            entity = new NStringEntity(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        response.setEntity(entity);
        response.setStatusCode(HttpStatus.SC_OK);
    }
}
