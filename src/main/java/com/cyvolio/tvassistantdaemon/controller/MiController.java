/*
 * Sends keys by name as HTTP GET requests to a local service. The static table maps eleven Android
 * key codes to the names the service expects, and isKeySupported accepts only those codes. sendKey
 * builds a MiControllerRequest with the name and runs it on a new thread through MiKeyTask.
 */
package com.cyvolio.tvassistantdaemon.controller;

import android.view.KeyEvent;

import java.util.Hashtable;

public class MiController extends KeyEventController {

    /**
     * Holds the same eleven names as RemoteKeyManager's table, in reverse. A code missing here is
     * rejected by isKeySupported.
     */
    public static Hashtable<Integer, String> keyNames = new Hashtable<>();
    static {
        keyNames.put(KeyEvent.KEYCODE_MENU,          "menu");
        keyNames.put(KeyEvent.KEYCODE_HOME,          "home");
        keyNames.put(KeyEvent.KEYCODE_BACK,          "back");
        keyNames.put(KeyEvent.KEYCODE_DPAD_UP,       "up");
        keyNames.put(KeyEvent.KEYCODE_DPAD_DOWN,     "down");
        keyNames.put(KeyEvent.KEYCODE_DPAD_LEFT,     "left");
        keyNames.put(KeyEvent.KEYCODE_DPAD_RIGHT,    "right");
        keyNames.put(KeyEvent.KEYCODE_ENTER,         "enter");
        keyNames.put(KeyEvent.KEYCODE_VOLUME_UP,     "volumeup");
        keyNames.put(KeyEvent.KEYCODE_VOLUME_DOWN,   "volumedown");
        keyNames.put(KeyEvent.KEYCODE_POWER,         "power");
    }

    public MiController(String name) {
        super(name);
    }

    @Override
    protected boolean isKeySupported(int keyCode) {
        return keyNames.containsKey(keyCode);
    }

    @Override
    protected void sendKey(int keyCode, KeyEventListener listener) {
        // Not null here, because dispatchKey calls isKeySupported first. For example,
        // KEYCODE_DPAD_UP yields "up", which is sent as keycode=up.
        String keyName = keyNames.get(keyCode);
        MiControllerRequest request = new MiControllerRequest(keyName);
        MiKeyTask task = new MiKeyTask(this, listener, keyCode, request);
        Thread t = new Thread(task);
        t.start();
    }


}
