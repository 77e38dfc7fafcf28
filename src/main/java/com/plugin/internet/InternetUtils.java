/*
 * Hands a request to the client that CoreInstanceProvider gives for the context and returns its
 * parsed result, passing any NetWorkException straight on to the caller.
 */
package com.plugin.internet;

import android.content.Context;

import com.plugin.internet.core.NetWorkException;
import com.plugin.internet.core.RequestBase;
import com.plugin.internet.core.impl.CoreInstanceProvider;

/**
 * Entry point for sending a request through the shared client.
 */
public class InternetUtils {

    private InternetUtils() {
    }

    /**
     * Blocks until the reply arrives, so call it off the main thread. Returns null when the
     * request ignores its result.
     */
    public static <T> T request(Context context, RequestBase<T> request) throws NetWorkException {
        return CoreInstanceProvider.getCoreInstance(context).execute(request);
    }
}
