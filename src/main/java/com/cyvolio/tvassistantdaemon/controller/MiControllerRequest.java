/*
 * A GET to a fixed local port that carries action=keyevent and keycode set to the key's text name.
 * The constructor marks the result as ignored.
 */
package com.cyvolio.tvassistantdaemon.controller;

import com.plugin.internet.core.RequestBase;
import com.plugin.internet.core.annotations.HttpMethod;
import com.plugin.internet.core.annotations.RequiredParam;
import com.plugin.internet.core.annotations.RestMethodUrl;

@HttpMethod("GET")
@RestMethodUrl("http://127.0.0.1:6095/controller")
class MiControllerRequest extends RequestBase<MiControllerResponse> {
    @RequiredParam("action")
    public String action = "keyevent";
    @RequiredParam("keycode")
    public String keyCode;
    public MiControllerRequest(String keyName){
        this.keyCode = keyName;
        setIgnoreResult(true);
    }
}
