/*
 * Holds the package and app name every assistant event shares, set once in the constructor.
 * Subclasses add their own result fields.
 */
package com.cyvolio.tvassistantdaemon.broadcast;

import java.io.Serializable;

/**
 * Base of the events carried by the intents from {@link AssistantIntents}. Events that concern no
 * app leave the package and app names null.
 */
public abstract class AssistantEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String packageName;
	private final String appName;

	protected AssistantEvent(String packageName, String appName) {
		this.packageName = packageName;
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}
}
