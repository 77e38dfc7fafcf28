/*
 * Query reply packet wrapping a BodyQueryMedia. The body has no accessor and reaches the wire only
 * through the inherited Gson getByte.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataQueryMediaResponse extends PkgHead {

    private BodyQueryMedia body;

    public DataQueryMediaResponse(BodyQueryMedia body )
    {
        super(0x10000403, SystemUtils.currentTimeMillis(), 10003);
        this.body = body;
    }
    @Override
    public String toString()
    {
        return "DataDeepScanResponse{" +
                "body=" + body +

                '}';
    }
}
