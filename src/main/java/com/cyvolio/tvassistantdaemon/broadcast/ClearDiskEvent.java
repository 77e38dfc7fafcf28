/*
 * Reports how much disk space a cleanup freed. It concerns no single app, so both names are null.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

public class ClearDiskEvent extends AssistantEvent {
	private static final long serialVersionUID = 1L;

	private final long size;

	public ClearDiskEvent(long size) {
		super(null, null);
		this.size = size;
	}

	/**
	 * The amount freed, as the sender measured it; may be negative.
	 */
	public long getSize() {
		return size;
	}
}
