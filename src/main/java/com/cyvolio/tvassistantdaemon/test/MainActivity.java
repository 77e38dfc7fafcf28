/*
 * Test screen that starts the HTTP and socket server services on creation and shows, in an
 * editable text view, log lines broadcast in-process under the action com.cyvolio.tvd.LOG. The
 * receiver is registered in onCreate and unregistered in onDestroy, so logs arrive only while the
 * activity lives.
 */
package com.cyvolio.tvassistantdaemon.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.cyvolio.tvassistantdaemon.R;
import com.cyvolio.tvassistantdaemon.apps.AppInfoManager;
import com.cyvolio.tvassistantdaemon.httpserver.HttpServerService;
import com.cyvolio.tvassistantdaemon.socket.SocketServerService;

public class MainActivity extends Activity { 
    
    EditText logView;
    /**
     * These flags guard each instance, so each start method calls startService at most once for
     * this activity instance. A recreated activity starts the services again, and Android then
     * redelivers the start to a service that is already running.
     */
    private boolean httpStarted = false;
    private boolean socketStarted = false;
    LogReceiver logReceiver = new LogReceiver(this);

    private void startSocketService(Context context){
        if(!socketStarted) {
            Intent intent = new Intent();
            intent.setClass(context, SocketServerService.class);
            context.startService(intent);
            socketStarted = true;
        }
    }

    public synchronized void startHttpService(Context context){
        if(!httpStarted) {
            context.startService(new Intent(context, HttpServerService.class));
            httpStarted = true;
        }
    }
    /** Called when the activity is first created. */ 
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.main); 
        logView = (EditText) findViewById(R.id.log_txt);
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(logReceiver, new IntentFilter("com.cyvolio.tvd.LOG"));

        startHttpService(this);
        startSocketService(this);
    } 

    @Override 
    protected void onDestroy()
    { 
        super.onDestroy(); 
        // An exception from either call is swallowed. If unregistering throws, AppInfoManager is
        // not reset.
        try
        {
        	LocalBroadcastManager.getInstance(this).unregisterReceiver(logReceiver);
            AppInfoManager.getInstance().reset();
        }
        catch (Exception e)
        { 
        } 
    } 

}
