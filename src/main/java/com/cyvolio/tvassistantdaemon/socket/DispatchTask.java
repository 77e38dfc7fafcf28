/*
 * Carries one parsed packet onto the command executor and, when run, passes it to the router held
 * by the ForwardCallback's listener.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.util.Log;

class DispatchTask implements Runnable
{
    final ForwardCallback callback;
    
    final String from;
    final int cmd;
    final String json;


    DispatchTask(ForwardCallback callback, String from, int cmd, String json)
    {
        this.callback = callback;
        
        this.from = from;
        this.cmd = cmd;
        this.json = json;
    }
    
    @Override
    public void run()
    {
    	Log.e("socketTest","mDispatcher.dispatch(from, cmd, data)");
        
    	// Routed by cmd in handleStringCmd; unknown codes do nothing.
    	callback.owner.dispatcher.handleStringCmd(from, cmd, json);
    }

}
