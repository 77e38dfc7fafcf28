package com.plugin.internet.core;

/**
 * Sends a request and turns the reply into the request's response type.
 */
public interface CoreClient {

    <T> T execute(RequestBase<T> request) throws NetWorkException;
}
