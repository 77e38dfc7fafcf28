/*
 * Base for key backends. dispatchKey passes a code through isKeySupported and, if it is accepted,
 * hands it to the subclass's sendKey with the listener to notify.
 */
package com.cyvolio.tvassistantdaemon.controller;

import android.content.Context;

import com.cyvolio.tvassistantdaemon.AppEnvironment;

public abstract class KeyEventController {
    private String controllerName;

    public KeyEventController(String name){
        controllerName = name;
    }

    protected Context getContext(){
        return AppEnvironment.getApplication();
    }


    protected boolean isKeySupported(int keyCode){
        return true;
    }

    protected abstract void sendKey(int keyCode, final KeyEventListener listener);

    public void dispatchKey(int keyCode, KeyEventListener listener){
        // A rejected code is dropped without any listener callback, so a caller waiting for
        // onKeyEnd hears nothing for it.
        if (isKeySupported(keyCode)) {
            sendKey(keyCode, listener);
        }
    }

}
