/*
 * Signals a disconnection. It carries no app and no other data.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

public class DisConnectionEvent extends AssistantEvent {
	private static final long serialVersionUID = 1L;

	public DisConnectionEvent() {
		super(null, null);
	}
}
