/*
 * Serializable value holding one package name, set once in the constructor and never changed.
 */
package com.cyvolio.tvassistantdaemon.socket.packet.data;

import java.io.Serializable;

/**
 * Body of the cancel-install request and response: the package name under "packageName".
 */
public class BodyApkPkgInfo implements Serializable {

    /**
     * Fixed at 1 so serialized forms stay readable while the fields stay as they are.
     */
    private static final long serialVersionUID = 1L;

    private String packageName;

    public BodyApkPkgInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "BodyApkPkgInfo{" + "packageName='" + packageName + '\'' + '}';
    }
}
