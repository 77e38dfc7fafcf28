/*
 * Bridges server callbacks into the command pipeline: status events are only checked, while
 * received data is parsed into packets that ForwardCallback queues for the router held in
 * dispatcher.
 */
package com.cyvolio.tvassistantdaemon.socket;

class ServerStatusListener implements ServerEventListener
{

    final SocketServerService owner;

    SocketCommandRouter dispatcher = null;

    public ServerStatusListener(SocketServerService socketServerService , SocketCommandRouter dispatcher)
    {
        owner = socketServerService;
        this.dispatcher = dispatcher;
    }

    /**
     * 事件通知
     * @see ServerEventListener#onServerEvent(ASyncSocketServer.ServerStatus, Object)
     * @param extra 可选参数，附加信息，需要根据具体的 {@link ASyncSocketServer.ServerStatus}来识别
     */
    @Override
    public void onServerEvent(ASyncSocketServer.ServerStatus status, Object extra)
    {
        // Every case returns early when extra is null and otherwise just breaks, so no status
        // triggers any action; the default sitting mid-switch changes nothing since each case
        // breaks.
        switch (status)
        {
        case CLIENT_WRITE_DATA:
            if(extra == null)
            {
                return;
            }
            
            break;
            
        default:
            break;

        case CLIENT_CONNECT:
            if(extra == null)
            {
                return;
            }
            
            break;
        case CLIENT_DISCONNECT:
            if(extra == null)
            {
                return;
            }
            break;
        }
    }

    /**
     * 收到了客户端连接发送来的消息
     * @see ServerEventListener#onDataReceived(ClientSession)
     */
    @Override
    public void onDataReceived(ClientSession session)
    {
        if (session != null)
        {
            // A new ForwardCallback is made per call; packets are parsed from the session's
            // pendingReads and tagged with its IP so replies find that client.
            PacketParser.parsePackets(session.ip, session.pendingReads, new ForwardCallback(this));
        }
        
    }


}
