/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyvolio.tvassistantdaemon.socket.handler;

class PlaceholderHandler {
}
