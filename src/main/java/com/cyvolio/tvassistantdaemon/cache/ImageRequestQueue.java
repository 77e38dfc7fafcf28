/*
 * Holds one process-wide Volley request queue. init must run before getQueue, which throws
 * IllegalStateException until then, and each later init call replaces the queue.
 */
package com.cyvolio.tvassistantdaemon.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ImageRequestQueue {
	private static RequestQueue requestQueue;

	public static RequestQueue getQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}

	public static void init(Context context) {
		requestQueue = Volley.newRequestQueue(context);
	}

}
