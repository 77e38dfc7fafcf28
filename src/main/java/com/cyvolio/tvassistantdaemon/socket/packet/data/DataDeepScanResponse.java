/*
 * Wraps deep scan results in a PkgHead header with cmd 0x10000401, a cmdId from
 * SystemUtils.currentTimeMillis and cmdType 10003.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataDeepScanResponse extends PkgHead{

    public DataDeepScanResponse(BodyDeepScan body) {
        super(0x10000401, SystemUtils.currentTimeMillis(), 10003);
        this.body = body;
    }


    private BodyDeepScan body;

    @Override
    public String toString() {
        return "DataDeepScanResponse{" +
                "body=" + body +
                "}";
    }
}
