/*
 * On the back key, dismisses the dialog and, when finishOnBack is true, also finishes the portal
 * activity. The back key is consumed; other keys pass through unhandled.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyFinishListener implements DialogInterface.OnKeyListener {

	final PortalActivity activity;
	final boolean finishOnBack;

	KeyFinishListener(PortalActivity activity, boolean finishOnBack) {
		this.activity = activity;
		this.finishOnBack = finishOnBack;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			if (finishOnBack) {
				activity.finish();
			}
			return true;
		}
		return false;
	}
}
