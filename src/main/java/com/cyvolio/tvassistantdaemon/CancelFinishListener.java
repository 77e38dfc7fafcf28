/*
 * On cancel, dismisses the dialog and also finishes the portal activity, but only when
 * finishOnCancel was true.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {

	final PortalActivity activity;
	final boolean finishOnCancel;

	CancelFinishListener(PortalActivity activity, boolean finishOnCancel) {
		this.activity = activity;
		this.finishOnCancel = finishOnCancel;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if (finishOnCancel) {
			activity.finish();
		}
	}

}
