/*
 * Appends a broadcast log line to the receiver's shared buffer and shows the whole buffer in the
 * activity's log view. It must run on the UI thread because it touches the view.
 */
package com.cyvolio.tvassistantdaemon.test;

import android.content.Intent;

class LogAppendTask implements Runnable
{
    final Intent logIntent;
    final LogReceiver receiver;

    LogAppendTask(LogReceiver receiver, Intent logIntent)
    {
        this.receiver = receiver;
        this.logIntent = logIntent;
    }

    @Override
    public void run()
    {
        if (logIntent.hasExtra("LOG"))
        {
            String log = logIntent.getStringExtra("LOG"); 
            // keep only the most recent part of the log once it grows too large
            if(receiver.logBuffer.length() > 10000){
                String trim = receiver.logBuffer.substring(receiver.logBuffer.length() - 6000, receiver.logBuffer.length());
                receiver.logBuffer.delete(0, receiver.logBuffer.length());
                receiver.logBuffer.append(trim);
            }
            receiver.logBuffer.append(log).append("\r\n");
            receiver.activity.logView.setText(receiver.logBuffer.toString());
            // Moves the cursor to the end so the view shows the newest line.
            receiver.activity.logView.setSelection(receiver.logBuffer.length());
        }
    }
}
