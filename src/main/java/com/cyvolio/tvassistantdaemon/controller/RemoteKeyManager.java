/*
 * Singleton that turns key names into Android key codes and sends them one at a time to the
 * backend chosen for Build.MODEL. A key goes out at once when none is in flight; otherwise it is
 * appended to a FIFO queue. Each onKeyEnd from the backend takes the next queued key, so keys are
 * sent in arrival order, one after another. currentKey of -1 means idle, and pendingKeys serves as
 * the lock for both the queue and currentKey.
 */
package com.cyvolio.tvassistantdaemon.controller;

import android.os.Build;
import android.view.KeyEvent;

import com.plugin.common.utils.Logger;

import java.util.Hashtable;
import java.util.LinkedList;

public class RemoteKeyManager implements KeyEventListener {

    /**
     * Built eagerly when the class loads, so the backend is chosen once for the process.
     */
    private static RemoteKeyManager instance = new RemoteKeyManager();


    private static Hashtable<String, Integer> keyCodes = new Hashtable<>();
    static {
        keyCodes.put("menu"          , KeyEvent.KEYCODE_MENU);
        keyCodes.put("home"          , KeyEvent.KEYCODE_HOME);
        keyCodes.put("back"          , KeyEvent.KEYCODE_BACK);
        keyCodes.put("up"            , KeyEvent.KEYCODE_DPAD_UP);
        keyCodes.put("down"          , KeyEvent.KEYCODE_DPAD_DOWN);
        keyCodes.put("left"          , KeyEvent.KEYCODE_DPAD_LEFT);
        keyCodes.put("right"         , KeyEvent.KEYCODE_DPAD_RIGHT);
        keyCodes.put("enter"         , KeyEvent.KEYCODE_ENTER);
        keyCodes.put("volumeup"      , KeyEvent.KEYCODE_VOLUME_UP);
        keyCodes.put("volumedown"    , KeyEvent.KEYCODE_VOLUME_DOWN);
        keyCodes.put("power"         , KeyEvent.KEYCODE_POWER);
    }

    /**
     * Null when no backend matches the model; sendKeyName and stop then do nothing, and
     * isAvailable returns false.
     */
    private KeyEventController controller = ControllerFactory.create(Build.MODEL);
    private LinkedList<Integer> pendingKeys = new LinkedList<>();
    private int currentKey = -1;
    private long startTime;
    private long endTime;


    private RemoteKeyManager(){
    }

    /**
     * Matching is case-sensitive. "volumeup" gives KEYCODE_VOLUME_UP, while "Up" or null gives -1.
     */
    public static int getKeyCode(String name) {
        if(isKnownKey(name)){
            return keyCodes.get(name);
        }
        return -1;
    }

    public static RemoteKeyManager getInstance() {
        return instance;
    }

    public static boolean isKnownKey(String key){
        return key != null && keyCodes.containsKey(key);
    }


    @Override
    public void onKeyStart(int keyCode) {
        Logger.log("Control Start: keycode = "+ keyCode);
        // startTime and endTime are written from the backend's threads and used only for the
        // timing log below.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onKeyEnd(int keyCode) {
        Logger.log("Control End: keycode = "+ keyCode);
        endTime = System.currentTimeMillis();
        Logger.log("Control keycode = "+ keyCode +" cost time "+ (endTime - startTime) +"ms");

        // The next key is dispatched while the lock is held. The shown backends only start a
        // thread in sendKey, so the call returns without re-entering this method.
        synchronized (pendingKeys){
            if(pendingKeys.size() > 0){
                currentKey = pendingKeys.removeFirst();
                controller.dispatchKey(currentKey, this);
            }
            else {
                currentKey = -1;
            }
        }
    }

    public boolean isAvailable(){
        return controller != null;
    }

    /**
     * Only queued keys are dropped. A key already in flight still completes, and its onKeyEnd then
     * finds the queue empty and resets currentKey to -1.
     */
    public void stop() {
        if(controller != null){
            Logger.log("Control Stop");
            synchronized (pendingKeys){
                pendingKeys.clear();
            }
        }
    }

    /**
     * Unknown names are ignored. For example, with "up" in flight, sending "down" then "left"
     * queues both, and the next two onKeyEnd calls dispatch them in that order.
     */
    public void sendKeyName(String name){
        if(controller != null){
            final int keyCode = getKeyCode(name);
            // Filters out the -1 that getKeyCode returns for unknown names.
            if(keyCode >= 0){
                synchronized (pendingKeys){
                    // The check and the enqueue happen under the same lock that onKeyEnd uses, so
                    // a key cannot be queued just after the queue was found empty and be left
                    // behind.
                    if(currentKey != -1){
                        pendingKeys.add(keyCode);
                    }
                    else{
                        currentKey = keyCode;
                        controller.dispatchKey(currentKey, this);
                    }
                }
            }
        }
    }
}
