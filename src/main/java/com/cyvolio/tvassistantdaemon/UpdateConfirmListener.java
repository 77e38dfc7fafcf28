/*
 * Confirm handler of an update dialog. It dismisses the dialog and starts downloading the APK from
 * apkUrl through the portal activity. It then shows the progress view if foreground is true, or
 * otherwise a short toast saying the update runs in the background.
 */
package com.cyvolio.tvassistantdaemon;

import android.content.DialogInterface;
import android.widget.Toast;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {

	final PortalActivity activity;
	final String apkUrl;
	final boolean foreground;

	UpdateConfirmListener(PortalActivity activity, String apkUrl,
			boolean foreground) {
		this.activity = activity;
		this.apkUrl = apkUrl;
		this.foreground = foreground;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startDownload(apkUrl);
		if (foreground) {
			activity.showUpdateProgress();
		} else {
			Toast.makeText(activity,
					R.string.tvd_portal_updateing_background, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
