/*
 * Creates a single CoreClient through CoreFactory on first use and caches it in a static field.
 * Later calls return the cached instance and ignore their context argument.
 */
package com.plugin.internet.core.impl;

import android.content.Context;

import com.plugin.internet.core.CoreClient;

/**
 * 获取核心类的单例类
 *
 */
public class CoreInstanceProvider {
	/**
	 * synchronized so two first callers cannot both create an instance.
	 */
	public static synchronized CoreClient getCoreInstance(Context context) {
		if(coreInstance==null){
			coreInstance = CoreFactory.create(context);
		}
		return coreInstance;
	}
	// 核心类实例
	private static CoreClient coreInstance;
}
