/*
 * Volley response listener that passes a JSONObject reply to the portal's updateImages and ignores
 * replies of any other type.
 */
package com.cyvolio.tvassistantdaemon;

import com.android.volley.Response.Listener;

import org.json.JSONObject;

class JsonResponseListener implements Listener {

	final PortalActivity activity;

	JsonResponseListener(PortalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		if (response instanceof JSONObject) {
			activity.updateImages((JSONObject) response);
		}
	}

}
