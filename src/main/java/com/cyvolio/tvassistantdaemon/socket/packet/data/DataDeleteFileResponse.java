/*
 * Wraps a BodyDeleteFile in a PkgHead header with cmd 0x10000402, a cmdId from
 * SystemUtils.currentTimeMillis and cmdType 10003.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

/**
 * 删除文件的响应消息包
 *
 */
public class DataDeleteFileResponse extends PkgHead{

    public DataDeleteFileResponse(BodyDeleteFile body) {
        super(0x10000402, SystemUtils.currentTimeMillis(), 10003);
        this.body = body;
    }


    private BodyDeleteFile body;

    @Override
    public String toString() {
        return "DataDeleteFileResponse{" +
                "body=" + body +
                "}";
    }
}
