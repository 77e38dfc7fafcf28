/*
 * Signals a connection. It carries no app and no other data.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

public class ConnectionEvent extends AssistantEvent {
	private static final long serialVersionUID = 1L;

	public ConnectionEvent() {
		super(null, null);
	}
}
