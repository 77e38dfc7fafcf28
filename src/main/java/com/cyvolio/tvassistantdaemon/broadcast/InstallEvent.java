/*
 * Reports an install attempt for a package and whether it succeeded, along with the package and
 * app names.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

public class InstallEvent extends AssistantEvent {
	private static final long serialVersionUID = 1L;

	private final boolean success;

	public InstallEvent(String packageName, String appName, boolean success) {
		super(packageName, appName);
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
