/*
 * Wraps one synchronous down-up key injection between the listener's start and end callbacks.
 */
package com.cyvolio.tvassistantdaemon.controller;

import android.app.Instrumentation;

class InstrumentationKeyTask implements Runnable {
    final InstrumentationController owner;
    final KeyEventListener listener;
    final int keyCode;

    InstrumentationKeyTask(InstrumentationController owner, KeyEventListener listener, int keyCode){
        this.owner = owner;
        this.listener = listener;
        this.keyCode = keyCode;
    }
    @Override
    public void run() {
        if(listener != null) listener.onKeyStart(keyCode);
        // Any exception from the injection is printed and swallowed so that onKeyEnd is still
        // called for this key.
        try {
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.sendKeyDownUpSync(keyCode);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if(listener != null) listener.onKeyEnd(keyCode);
    }
}
