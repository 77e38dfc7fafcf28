/*
 * Exposes the package-private HttpClientImpl as a CoreClient; every create call builds a fresh
 * client with its own connection pool.
 */
package com.plugin.internet.core.impl;

import android.content.Context;

import com.plugin.internet.core.CoreClient;

/**
 * Builds the client; CoreInstanceProvider keeps the one the app shares.
 */
public class CoreFactory {

	private CoreFactory() {
	}

	public static CoreClient create(Context context) {
		return new HttpClientImpl();
	}
}
