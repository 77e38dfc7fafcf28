/*
 * Callbacks fired before and after one key is sent, on the sending thread.
 */
package com.cyvolio.tvassistantdaemon.controller;

public interface KeyEventListener{
    public void onKeyStart(int keyCode);
    public void onKeyEnd(int keyCode);
}
