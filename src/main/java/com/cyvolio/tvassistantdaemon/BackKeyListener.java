/*
 * Finishes the portal activity when the back key reaches a dialog and consumes that key; every
 * other key passes through unhandled.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final PortalActivity activity;

	BackKeyListener(PortalActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			return true;
		}
		return false;
	}

}
