/*
 * Default handler for the dialog's positive button until setPositiveButton replaces it; it only
 * dismisses the dialog.
 */
package com.cyvolio.tvassistantdaemon;

import android.view.View;

class PositiveDismissListener implements View.OnClickListener {

	final CustomAlertDialog dialog;

	PositiveDismissListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
