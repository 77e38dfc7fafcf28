/*
 * Reports that an app was opened. It adds no field and uses the app name as its file name.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

public class OpenEvent extends AssistantEvent {
	private static final long serialVersionUID = 1L;

	public OpenEvent(String packageName, String appName) {
		super(packageName, appName);
	}

	/**
	 * The name shown in the tip, which is the app name.
	 */
	public String getFileName() {
		return getAppName();
	}
}
