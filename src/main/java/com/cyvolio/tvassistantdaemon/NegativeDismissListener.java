/*
 * Default handler for the dialog's negative button; it only dismisses the dialog.
 */
package com.cyvolio.tvassistantdaemon;

import android.view.View;

class NegativeDismissListener implements View.OnClickListener {
	
	final CustomAlertDialog dialog;
	
	NegativeDismissListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
