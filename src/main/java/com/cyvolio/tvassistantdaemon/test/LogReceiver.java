/*
 * Receives log broadcasts and hands each intent to a LogAppendTask on the activity's UI thread,
 * where the shared logBuffer is updated.
 */
package com.cyvolio.tvassistantdaemon.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogReceiver extends BroadcastReceiver
{
    final MainActivity activity;
    StringBuilder logBuffer = new StringBuilder(10240);

    public LogReceiver(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

	@Override
	public void onReceive(Context context, final Intent intent)
	{
        activity.runOnUiThread(new LogAppendTask(this, intent));
	}

}
