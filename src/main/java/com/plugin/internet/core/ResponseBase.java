package com.plugin.internet.core;

/**
 * Base of every response; fields marked @JsonProperty are filled from the reply.
 */
public class ResponseBase {
}
