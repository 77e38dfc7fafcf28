/*
 * Starts multi-file playback in a separate player app on a client's request. handle requires path
 * and type params, decodes path from Base64, checks that type is numeric and that a local path
 * exists and is readable, then sends an activity intent to the player with the path and a fixed
 * type of 1. sendResult always answers 200 with a JSON rtnCode: 0 started, -1 player not
 * installed, -2 player installed but no activity handles the action (plus the installed
 * playerVersion), -3 local file missing or unreadable. isPlayerInstalled and getPlayerVersionCode
 * look up the same package and treat a failed lookup as absent or version 0.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayMultiVideoHandler extends UriHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, String uri, HttpContext context) {
        // Missing params, an empty path or type, bad Base64 and a non-numeric type all get 404
        // with no body, unlike player failures, which get 200 with an rtnCode.
        if (null == params) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        String pathParam = null;
        String typeParam = null;

        if (null != params) {
            pathParam = params.get("path");
            typeParam = params.get("type");
        }

        if (TextUtils.isEmpty(pathParam) || TextUtils.isEmpty(typeParam)) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        String path;
        try {
            // Base64.DEFAULT expects the standard alphabet, and the decoded bytes become a String
            // in the platform default charset. Input that is not valid Base64 throws
            // IllegalArgumentException and gets 404.
            path = new String(Base64.decode(pathParam, Base64.DEFAULT));
        } catch (IllegalArgumentException ex) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        // the type only has to be numeric; multi-file playback always uses type 1
        try {
            Integer.parseInt(typeParam);

        } catch (NumberFormatException ex) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        int rtnCode = 0;
        int playerVersion = 0;

        // Only absolute paths are checked on disk; any other value goes straight to the player.
        // For example, "/sdcard/a.mp4" that does not exist or cannot be read returns -3 and starts
        // nothing.
        if (path.startsWith("/")) {
            File file = new File(path);
            if (!file.exists() || !file.canRead()) {
                sendResult(response, -3, 0);
                return;
            }
        }

        // Installation is checked first, so -1 (no player package) stays distinct from -2 (package
        // present but the action is not handled).
        if (isPlayerInstalled()) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.cyvolio.tv.player.action.play.multifile");
                intent.putExtra("path", path);
                intent.putExtra("type", 1);
                // NEW_TASK is required because startActivity is called on the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                AppEnvironment.getApplication().startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                rtnCode = -2;
                playerVersion = getPlayerVersionCode();
            }

        } else {
            rtnCode = -1;
        }

        sendResult(response, rtnCode, playerVersion);
    }

    private void sendResult(HttpResponse response, int rtnCode, int playerVersion) {
        NStringEntity entity = null;
        JSONObject json = new JSONObject();

        try {
            json.put("rtnCode", rtnCode);
            // playerVersion is written only for -2; for other codes the argument is ignored.
            if (rtnCode == -2) {
                json.put("playerVersion", playerVersion);
            }
            entity = new NStringEntity(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        response.setEntity(entity);
        response.setStatusCode(HttpStatus.SC_OK);
    }

    /**
     * Returns true when the package manager knows the player package; NameNotFoundException is
     * printed and yields false.
     */
    private static boolean isPlayerInstalled() {
        PackageManager pm = AppEnvironment.getApplication().getPackageManager();
        PackageInfo info = null;

        try {
            info = pm.getPackageInfo("com.cyvolio.tv.player", 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (null != info);
    }

    /**
     * Returns the player's versionCode, or 0 when the package is not found. It is only called
     * after the activity start failed.
     */
    private static int getPlayerVersionCode() {
        PackageManager pm = AppEnvironment.getApplication().getPackageManager();
        PackageInfo info = null;

        try {
            info = pm.getPackageInfo("com.cyvolio.tv.player", 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (null != info ? info.versionCode : 0);
    }
}
