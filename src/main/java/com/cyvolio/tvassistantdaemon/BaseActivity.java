package com.cyvolio.tvassistantdaemon;

import android.app.Activity;

/**
 * The Activity the app's screens extend.
 */
public class BaseActivity extends Activity {
}
