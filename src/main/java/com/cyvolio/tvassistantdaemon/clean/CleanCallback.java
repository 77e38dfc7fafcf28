/*
 * Receives the paths, total bytes and large-file flag after a delete.
 */
package com.cyvolio.tvassistantdaemon.clean;

public interface CleanCallback {

	public void onDeleteFinished(String[] keys, long bytes, boolean havBigFile);

}
