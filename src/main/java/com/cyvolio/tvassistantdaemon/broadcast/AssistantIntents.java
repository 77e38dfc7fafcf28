/*
 * Turns each kind of assistant event into an intent and reads it back, so that senders and
 * receivers share one action and one extra key. Every create method builds its event and passes it
 * through createIntent. A receiver calls getAssistantEvent and then checks the class of the
 * returned object to tell the events apart.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

import android.content.Intent;

import java.io.Serializable;

/**
 * Builds and reads the assistant broadcasts, sent in-process with LocalBroadcastManager. Each
 * intent has the action {@link #ACTION_ASSISTANT} and carries its event as a Serializable extra.
 */
public final class AssistantIntents {
	public static final String ACTION_ASSISTANT = "com.cyvolio.tvassistantdaemon.ASSISTANT";

	/**
	 * Private, so an event can only be put into an intent and taken out of it through this class.
	 */
	private static final String EXTRA_EVENT = "com.cyvolio.tvassistantdaemon.extra.EVENT";

	private AssistantIntents() {
	}

	private static Intent createIntent(AssistantEvent event) {
		Intent intent = new Intent(ACTION_ASSISTANT);
		intent.putExtra(EXTRA_EVENT, event);
		return intent;
	}

	public static Intent createConnectionIntent() {
		return createIntent(new ConnectionEvent());
	}

	public static Intent createInstallIntent(String pkg, String appName, boolean success) {
		return createIntent(new InstallEvent(pkg, appName, success));
	}

	public static Intent createUninstallIntent(String pkg, String appName, boolean success) {
		return createIntent(new UninstallEvent(pkg, appName, success));
	}

	public static Intent createOpenIntent(String pkg, String appName) {
		return createIntent(new OpenEvent(pkg, appName));
	}

	public static Intent createStartDownloadIntent(String pkg, String appName) {
		return createIntent(new StartDownloadEvent(pkg, appName));
	}

	public static Intent createFinishDownloadIntent(String pkg, String appName, int status) {
		return createIntent(new FinishDownloadEvent(pkg, appName, status));
	}

	public static Intent createClearMemoryIntent(long size) {
		return createIntent(new ClearMemoryEvent(size));
	}

	public static Intent createClearDiskIntent(long size) {
		return createIntent(new ClearDiskEvent(size));
	}

	/**
	 * Returns the event carried by an assistant intent, or null for a null intent, another action
	 * or an intent without an event.
	 */
	public static AssistantEvent getAssistantEvent(Intent intent) {
		// The action is checked first, so an intent meant for something else yields null even if
		// it carries an extra under this key.
		if (intent == null || !ACTION_ASSISTANT.equals(intent.getAction())) {
			return null;
		}
		Serializable extra = intent.getSerializableExtra(EXTRA_EVENT);
		// The instanceof test also covers a missing extra, since null is never an instance. A
		// Serializable of another type under the key gives null too.
		if (extra instanceof AssistantEvent) {
			return (AssistantEvent) extra;
		}
		return null;
	}
}
