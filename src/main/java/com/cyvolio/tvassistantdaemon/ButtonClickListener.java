/*
 * Click handler for a dialog's positive button. It forwards the click to the given listener as
 * BUTTON_POSITIVE, or only dismisses the dialog when the listener is null.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.DialogInterface;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final CustomAlertDialog dialog;
	final DialogInterface.OnClickListener listener;

	ButtonClickListener(CustomAlertDialog dialog,
			DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		} else {
			dialog.dismiss();
		}
	}

}
