/*
 * Starts the app's services when created, then finishes at once without showing any content.
 */
package com.cyvolio.tvassistantdaemon;

import android.os.Bundle;

public class DefaultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppEnvironment.getInstance().startServices();
		this.finish();
	}
}
