/*
 * Chooses the first screen at launch from stored state, starts it, and removes itself, so nothing
 * from this screen stays visible. The checks run in a fixed order: the library choice is tested
 * before the login flag, so a saved login has no effect until a library is set.
 */
package com.callerix.colorcloud.upgrade.activity;

import android.content.Intent;
import android.os.Bundle;

import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.login.LoginActivity;
import com.callerix.colorcloud.upgrade.activity.selectprovince.SelectProvinceActivity;

/**
 * Launcher: no library chosen opens the province list, a logged-in reader the main screen,
 * anyone else the login.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Intent intent;
		if (spUtil.getLibs() == null) {
			intent = new Intent(this, SelectProvinceActivity.class);
		} else if (sp.getBoolean("isLogin", false)) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// finish() keeps this screen off the back stack, so pressing back on the next screen
		// leaves the app.
		finish();
	}
}
