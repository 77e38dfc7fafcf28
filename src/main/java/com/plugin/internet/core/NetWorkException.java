/*
 * Checked exception, so callers of the request path must handle network failures; the second
 * constructor keeps the underlying cause.
 */
package com.plugin.internet.core;

/**
 * A request that could not be sent, got no usable reply, or whose reply could not be read.
 */
public class NetWorkException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetWorkException(String message) {
        super(message);
    }

    public NetWorkException(String message, Throwable cause) {
        super(message, cause);
    }
}
