/*
 * The binder returned from onBind; it holds the service instance, which gives same-process clients
 * direct access to it.
 */
package com.cyvolio.tvassistantdaemon.httpserver;

import android.os.Binder;

public class LocalBinder extends Binder {

    final HttpServerService service;

    public LocalBinder(HttpServerService service) {
        super();
        this.service = service;
    }
}
