/*
 * Holds a cancel-install request: the PkgHead header plus a BodyApkPkgInfo body, read from JSON
 * through Gson. fromByte decodes a whole message from raw bytes, while toBodyApkPkgInfo parses the
 * same shape and keeps only the body, returning null on malformed JSON.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class DataCancelInstallRequest extends PkgHead {


	private static final long serialVersionUID = 8319829679456655795L;

	public DataCancelInstallRequest(int cmd, long cmdId, int cmdType) {
        super(cmd, cmdId, cmdType);

    }

    /**
     * version is not used; the call goes to the body constructor, which sets cmd to 0x1000201.
     */
    public DataCancelInstallRequest(int version, long cmdId, int cmdType, BodyApkPkgInfo body) {
        this(cmdId, cmdType, body);
    }


    private BodyApkPkgInfo body;

    public DataCancelInstallRequest(long cmdId, int cmdType, BodyApkPkgInfo body) {
        super(0x1000201, cmdId, cmdType);
        this.body = body;
    }

    /**
     * Bytes are decoded with the platform default charset, and a JsonSyntaxException is not caught
     * here.
     */
    public static DataCancelInstallRequest fromByte(byte[] req) {
        Gson gson =
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
        return gson.fromJson(new String(req), DataCancelInstallRequest.class);

    }

    public static BodyApkPkgInfo toBodyApkPkgInfo(String json) {

        Gson gson =
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();

        BodyApkPkgInfo respBody = null;
        try {
        	// The body is read from the parsed wrapper, so the JSON must nest it under the key
        	// body.
        	respBody = gson.fromJson(json, DataCancelInstallRequest.class).getBody();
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
