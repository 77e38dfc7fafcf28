/*
 * Receives each parsed packet and queues it on the service's command executor as a DispatchTask,
 * so command handling does not run on the thread that delivered the data.
 */
package com.cyvolio.tvassistantdaemon.socket;

import android.util.Log;

class ForwardCallback implements PacketListener
{
    final ServerStatusListener owner;

    ForwardCallback(ServerStatusListener serverStatusListener)
    {
        owner = serverStatusListener;
    }

    /**
     * 回调，转到dispatch线程处理
     * @see com.cyvolio.tvassistantdaemon.socket.PacketListener#onPacket(java.lang.String, int, java.lang.String)
     */
    @Override
    public void onPacket(String from, int cmd, String json)
    {
    	Log.e("socketTest", "mDispatchExecutorService.execute mDispatchExecutorService="+owner.owner.commandExecutor);
        // Each packet becomes its own task; ordering between packets depends on the executor.
        owner.owner.commandExecutor.execute(new DispatchTask(this, from, cmd, json));
    }
}
