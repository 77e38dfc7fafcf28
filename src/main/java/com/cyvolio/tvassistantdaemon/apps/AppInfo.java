/*
 * Holds the data for one installed app, with a JSON form for sending it and a natural order used
 * to sort the app list: favorites first with the newest favorite first, then all others by most
 * recent update.
 */
package com.cyvolio.tvassistantdaemon.apps;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Comparable{
    public String packageName;

    public String appName;

    public String versionName;

    public int versionCode;

    public long lastUpdateTime;

    public String mainActivity;

    public Bitmap icon;

    public boolean isFavorite = false;//用户收藏标记

    public long favoriteTime = 0;//收藏时间

    public JSONObject toJson(){
        JSONObject j = new JSONObject();
        try {
            j.put("packageName", packageName);
            j.put("appName", appName);
            j.put("versionName", versionName);
            j.put("versionCode", versionCode);
            // The concatenation writes a null mainActivity as the text "null" instead of leaving
            // the key out; icon, lastUpdateTime and favoriteTime are not written.
            j.put("mainActivity", "" + mainActivity);
            j.put("isFavorite", isFavorite);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * Example: favorites A (favoriteTime 200) and B (favoriteTime 100) give A.compareTo(B) = -1,
     * so A sorts first. Two favorites with equal favoriteTime fall through to the lastUpdateTime
     * comparison, and an argument that is not an AppInfo compares as 0.
     */
    @Override
    public int compareTo(Object another) {
        if(another instanceof AppInfo){
            AppInfo other = (AppInfo) another;
            //如果当前app是收藏，而other不是返回-1
            if(isFavorite && !other.isFavorite){
                return -1;
            }
            if(!isFavorite && other.isFavorite){
                return 1;
            }
            //如果当前app和other都是收藏，按收藏时间降序
            if(isFavorite && other.isFavorite){
                long delta = other.favoriteTime - favoriteTime;
                if(delta>0){
                    return 1;
                }else if(delta<0){
                    return -1;
                }
            }
            //其余情况按lastUpdateTime降序
            long delta = other.lastUpdateTime - lastUpdateTime;
            if(delta>0){
                return 1;
            }else if(delta<0){
                return -1;
            }else {
                return 0;
            }
        }
        return 0;
    }
}
