/*
 * Holds the parsed upgrade reply. Each JsonProperty value is the JSON key its field is filled
 * from, so renaming a field changes nothing in the JSON it reads.
 */
package com.cyvolio.tvassistantdaemon.api;

import com.plugin.internet.core.ResponseBase;
import com.plugin.internet.core.json.JsonProperty;

/**
 * Reply to UpgradeTVDAppRequest; everything the app uses is under "data".
 */
public class UpgradeTVDAppResponse extends ResponseBase {

    @JsonProperty("data")
    public Data data;

    public static class Data {
        @JsonProperty("hasUpdate")
        public boolean hasUpdate;
        // true means the update is forced
        @JsonProperty("upgradeType")
        public boolean upgradeType;
        @JsonProperty("updateMsg")
        public String updateMsg;
        /**
         * Kept as the server's text. Nothing here parses it into a date.
         */
        @JsonProperty("updateTime")
        public String updateTime;
        @JsonProperty("apkURL")
        public String apkURL;
    }
}
