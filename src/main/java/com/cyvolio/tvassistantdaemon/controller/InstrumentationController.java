/*
 * Injects keys through the platform Instrumentation, one new thread per key. It keeps the base
 * isKeySupported, so every code passes.
 */
package com.cyvolio.tvassistantdaemon.controller;

public class InstrumentationController extends KeyEventController {
    public InstrumentationController(String name) {
        super(name);
    }

    @Override
    protected void sendKey(int keyCode, KeyEventListener listener) {
        InstrumentationKeyTask task = new InstrumentationKeyTask(this, listener, keyCode);
        Thread t = new Thread(task);
        t.start();
    }
}
