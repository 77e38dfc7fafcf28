/*
 * Describes one application entry as a Serializable record with public fields, and converts it to
 * and from JSON with Gson. Both helpers build a new Gson with HTML escaping disabled, so
 * characters such as < or & in titles or URLs stay literal in the JSON text. The outer class has
 * no members of its own and only encloses AppInfo.
 */
package com.cyvolio.tvassistantdaemon.socket.packet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class GetAppListResponse {

    public static class AppInfo implements Serializable {
		private static final long serialVersionUID = 6583903445303541381L;
		public String appId;
        public int categoryId;
        public String title;
        public String icon;
        public String fileSize;
        public String version;
        public String updateTime;
        public String downloadURL;
        public String brief;
        public int score;
        public String downloadNum;
        public boolean installed;
        public String packageName;
        public String lang;
        public String mainActivity;

        /**
         * Returns null instead of throwing when json is malformed; valid JSON that lacks some keys
         * leaves those fields null, 0 or false.
         */
        public static AppInfo toAppInfo(String json) {
            Gson gson =
                    new GsonBuilder()
                            .disableHtmlEscaping()
                            .create();

            AppInfo apkinfo = null;
            try {
                apkinfo = gson.fromJson(json, AppInfo.class);
            } catch (JsonSyntaxException e) {
            }
            return apkinfo;
        }

        /**
         * Gson leaves null fields out of the output by default, so unset values produce no key at
         * all.
         */
        public static String toJson(AppInfo apkinfo) {
            Gson gson =
                    new GsonBuilder()
                            .disableHtmlEscaping()
                            .create();
            return gson.toJson(apkinfo);
        }
    }

}
