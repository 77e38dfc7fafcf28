/*
 * Holds a cancel-install response: the PkgHead header plus a BodyApkPkgInfo body. Its constructors
 * set cmd to 0x10000201, one digit longer than the request's 0x1000201, and the body-only
 * constructor also fills cmdId and cmdType itself. fromByte and toBodyApkPkgInfo read the same
 * JSON shape back, the first as a whole message and the second as its body alone.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.tvassistantdaemon.util.SystemUtils;

public class DataCancelInstallRespone extends PkgHead {

	private static final long serialVersionUID = 8319829679456655795L;

	public DataCancelInstallRespone(int cmd, long cmdId, int cmdType) {
        super(cmd, cmdId, cmdType);
    }

    /**
     * version is not used; the call goes to the body constructor and its fixed cmd.
     */
    public DataCancelInstallRespone(int version, long cmdId, int cmdType, BodyApkPkgInfo body) {
        this(cmdId, cmdType, body);
    }

    private BodyApkPkgInfo body;

    public DataCancelInstallRespone(long cmdId, int cmdType, BodyApkPkgInfo body) {
        super(0x10000201, cmdId, cmdType);
        this.body = body;
    }

    public DataCancelInstallRespone(BodyApkPkgInfo body) {
        // cmdId comes from SystemUtils.currentTimeMillis, so each response built here takes the
        // time of its creation; cmdType is fixed at 10003.
        super(0x10000201, SystemUtils.currentTimeMillis(), 10003);
        this.body = body;
    }

    public static DataCancelInstallRespone fromByte(byte[] req) {
        Gson gson =
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
        // Decodes with the platform default charset and does not catch JsonSyntaxException, unlike
        // toBodyApkPkgInfo below.
        return gson.fromJson(new String(req), DataCancelInstallRespone.class);

    }

    public static BodyApkPkgInfo toBodyApkPkgInfo(String json) {

        Gson gson =
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();

        BodyApkPkgInfo respBody = null;
        try {
        	// Returns null on malformed JSON; the body must sit under the key body.
        	respBody = gson.fromJson(json, DataCancelInstallRespone.class).getBody();
        } catch (JsonSyntaxException e) {
        
        }
        return respBody;

    }

    public BodyApkPkgInfo getBody() {
        return body;
    }

    public void setBody(BodyApkPkgInfo body) {
        this.body = body;
    }
}
