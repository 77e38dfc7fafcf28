/*
 * Asks the update service in the background whether a newer build of this package exists. Back on
 * the UI thread, it shows either a forced or an optional update dialog on the portal activity. The
 * version code and package name are read in the constructor, on the calling thread. The activity
 * is held weakly, so a closed activity is neither kept alive nor touched.
 */
package com.cyvolio.tvassistantdaemon;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.plugin.common.utils.DeviceUtils;
import com.plugin.common.utils.Logger;
import com.plugin.internet.InternetUtils;
import com.plugin.internet.core.NetWorkException;
import com.cyvolio.tvassistantdaemon.api.UpgradeTVDAppRequest;
import com.cyvolio.tvassistantdaemon.api.UpgradeTVDAppResponse;

import java.lang.ref.WeakReference;

class CheckUpdateTask extends
		AsyncTask<Void, Void, UpgradeTVDAppResponse> {

	private WeakReference<PortalActivity> activityRef;
	private int versionCode;
	private String packageName;

	public CheckUpdateTask(PortalActivity activity) {
		activityRef = new WeakReference<PortalActivity>(activity);
		versionCode = DeviceUtils.getVersionCode(activity);
		packageName = activity.getPackageName();
	}

	@Override
	protected UpgradeTVDAppResponse doInBackground(Void... params) {
		UpgradeTVDAppRequest request = new UpgradeTVDAppRequest(
				AppEnvironment.getApplication(), versionCode, packageName);
		UpgradeTVDAppResponse response = null;
		try {
			// A network failure is logged and leaves response null, which onPostExecute treats as
			// no update.
			response = InternetUtils.request(AppEnvironment.getApplication(), request);
		} catch (NetWorkException e) {
			Logger.log("CheckUpdate: " + e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(UpgradeTVDAppResponse result) {
		super.onPostExecute(result);
		PortalActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// A reply without data, or with an empty download link, is ignored even when it reports an
		// update.
		if (result != null && result.data != null && !TextUtils.isEmpty(result.data.apkURL)) {
			Logger.log("CheckUpdate: " + result);
			if (result.data.hasUpdate) {
				// A true upgradeType selects the forced dialog, false the optional one; both get
				// an empty title.
				if (result.data.upgradeType) {
					activity.showForcedUpdateDialog("", result.data.updateMsg,
							result.data.updateTime, result.data.apkURL);
				} else {
					activity.showOptionalUpdateDialog("", result.data.updateMsg,
							result.data.updateTime, result.data.apkURL);
				}
			}
		}
	}
}
