/*
 * Starts the launcher under three saved states and checks that it finishes itself and which screen
 * it starts: province selection when nothing is saved, the main screen after a login, and the
 * login screen once the isLogin flag in the "config" preferences is cleared.
 */
package com.callerix.colorcloud.upgrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.activity.login.LoginActivity;
import com.callerix.colorcloud.upgrade.activity.selectprovince.SelectProvinceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by the saved library and login state. */
public class WelcomeActivityTest extends AppTestBase {

	private String routeOfNewStart() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertTrue(welcome.isFinishing());
		// Reads the single intent the launcher started; that intent is consumed, so each call
		// needs a fresh launcher.
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void routesToProvincesThenLoginThenMain() {
		// Confirms that the test application is the app's own class, so its set-up (including
		// rootFile) has run.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(MyApplication.rootFile.isDirectory());
		assertEquals(SelectProvinceActivity.class.getName(), routeOfNewStart());

		loginAs("A0010001", "123456");
		assertEquals(MainActivity.class.getName(), routeOfNewStart());

		// commit() writes synchronously, so the next launcher start already sees the cleared flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putBoolean("isLogin", false).commit();
		assertEquals(LoginActivity.class.getName(), routeOfNewStart());
	}
}
