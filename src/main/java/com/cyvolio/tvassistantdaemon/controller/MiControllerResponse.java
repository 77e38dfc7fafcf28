/*
 * Shape of the JSON reply, with data, msg and status fields; requests built by MiController mark
 * their result as ignored.
 */
package com.cyvolio.tvassistantdaemon.controller;

import com.plugin.internet.core.ResponseBase;
import com.plugin.internet.core.json.JsonProperty;

public class MiControllerResponse extends ResponseBase {
    @JsonProperty("data")
    public String data;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("status")
    public int status;
}
