/*
 * Single-method callback on a view; ToastManager calls it when it removes a toast.
 */
package com.cyvolio.tvassistantdaemon;

import android.view.View;

public interface ViewClickCallback {

	void onViewClick(View v);

}
