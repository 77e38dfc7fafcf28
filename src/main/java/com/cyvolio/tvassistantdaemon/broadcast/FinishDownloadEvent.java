/*
 * Reports that the download of a package ended, carrying the final download status code along with
 * the package and app names.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

public class FinishDownloadEvent extends AssistantEvent {
	private static final long serialVersionUID = 1L;

	private final int status;

	/**
	 * @param status the download status the senders store: 4 when finished, -1 on failure
	 */
	public FinishDownloadEvent(String packageName, String appName, int status) {
		super(packageName, appName);
		this.status = status;
	}
}
