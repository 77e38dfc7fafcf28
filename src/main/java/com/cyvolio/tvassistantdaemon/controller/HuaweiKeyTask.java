/*
 * Runs one key on a worker thread: it notifies the listener, sends the press command and then the
 * release command, then notifies again.
 */
package com.cyvolio.tvassistantdaemon.controller;

class HuaweiKeyTask implements Runnable {
    final HuaweiController owner;
    final KeyEventListener listener;
    final int keyCode;

    HuaweiKeyTask(HuaweiController owner, KeyEventListener listener, int keyCode){
        this.owner = owner;
        this.listener = listener;
        this.keyCode = keyCode;
    }
    @Override
    public void run() {
        if(listener != null) listener.onKeyStart(keyCode);
        // Each send can wait for the reply for up to 5 seconds and then sleeps 20 ms, so onKeyEnd
        // fires only after both commands have returned.
        HwSocketClient.send(String.format(HuaweiController.commandTemplate, keyCode, 0));
        HwSocketClient.send(String.format(HuaweiController.commandTemplate, keyCode, 1));
        if(listener != null) listener.onKeyEnd(keyCode);
    }
}
