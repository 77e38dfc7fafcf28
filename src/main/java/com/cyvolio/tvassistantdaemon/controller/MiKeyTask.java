/*
 * Runs one prepared HTTP key request on a worker thread, calling the listener before and after. A
 * NetWorkException is logged and swallowed so onKeyEnd still fires. The context comes from the
 * owner controller's application.
 */
package com.cyvolio.tvassistantdaemon.controller;

import com.plugin.internet.InternetUtils;
import com.plugin.internet.core.NetWorkException;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

class MiKeyTask implements Runnable {
    final MiController owner;
    final KeyEventListener listener;
    final int keyCode;
    final MiControllerRequest request;

    MiKeyTask(MiController owner, KeyEventListener listener, int keyCode, MiControllerRequest request){
        this.owner = owner;
        this.listener = listener;
        this.keyCode = keyCode;
        this.request = request;
    }

    @Override
    public void run() {
        if(listener != null) listener.onKeyStart(keyCode);
        try {
            InternetUtils.request(owner.getContext(), request);
        } catch (NetWorkException e) {
            SystemUtils.printLog(e.getMessage());
        }
        if(listener != null) listener.onKeyEnd(keyCode);
    }
}
