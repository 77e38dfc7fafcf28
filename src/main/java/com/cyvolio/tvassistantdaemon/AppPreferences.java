/*
 * Keeps one process-wide wrapper around a private SharedPreferences file named "xltvd" that stores
 * connection flags, the connected-client count and a first-start flag. getInstance builds it from
 * the application context, so it does not hold an activity. Every setter writes through one shared
 * editor and commits synchronously. Every getter reads back with a fixed default.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private static AppPreferences instance = null;
	private static final byte[] lock = new byte[0];
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private Context context = null;

	private AppPreferences(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("xltvd",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * The outer check skips locking once an instance exists, and the inner check stops two threads
	 * that both saw null from each building one. Any context passed after the first call is
	 * ignored.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AppPreferences(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Keys come from string resources, so changing a resource's text makes values stored under the
	 * old key unreachable.
	 */
	public void setConnectedClientAmount(int amount) {
		editor.putInt(context.getString(R.string.connected_client_amount),
				amount).commit();
	}

	public void setHasBeenConnected(boolean flag) {
		editor.putBoolean(context.getString(R.string.has_been_connected), flag)
				.commit();
	}

	public boolean hasBeenConnected() {
		return preferences.getBoolean(
				context.getString(R.string.has_been_connected), false);
	}

	public void setHasClientConnected(boolean flag) {
		editor.putBoolean(context.getString(R.string.has_client_connected),
				flag).commit();
	}

	public boolean hasClientConnected() {
		return preferences.getBoolean(
				context.getString(R.string.has_client_connected), false);
	}

	public int getConnectedClientAmount() {
		return preferences.getInt(

		context.getString(R.string.connected_client_amount), 0);

	}

	public void setFirstStartService(boolean flag) {
		editor.putBoolean(

		context.getString(R.string.first_start_service), flag).commit();
	}

	/**
	 * Defaults to true when nothing was ever written, so a fresh install reads as a first start.
	 */
	public boolean isFirstStartService() {
		return preferences.getBoolean(
				context.getString(R.string.first_start_service), true);
	}

}
