/*
 * Base for the app's Robolectric tests. Each test starts its own local StubServer and points the
 * JVM's HTTP proxy properties at it, so plain http requests from the app reach it whatever host
 * they name. Helpers run the main looper while waiting for replies that arrive asynchronously,
 * start activities, follow the intents those activities send, read the latest toast's text, and
 * log a reader in through the real login screen. Most tests call loginAs first.
 */
package com.callerix.colorcloud.upgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.login.LoginActivity;
import com.callerix.colorcloud.upgrade.bean.ProvincesBean;
import com.callerix.colorcloud.upgrade.server.StubServer;
import com.callerix.colorcloud.upgrade.tools.SPUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts a fresh stand-in server for each test and routes every http:// request to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, which is then read back through port() for
		// the proxy setting.
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Lets replies still on their way land in this test, then stops the server. */
	@After
	public void stopServer() throws InterruptedException {
		// About 300 ms of looper runs let callbacks already posted to the main thread finish
		// inside this test, instead of spilling into the next test's fresh server.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once; the 20 s deadline is checked before each further round.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the tasks that background work has posted to the main looper, which is
			// how network replies reach the activities under test.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type) {
		// setup() drives the activity through create, start, resume and visible, so its views are
		// laid out when this returns.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that the given one started, as the system would. */
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each start can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Compares the fully qualified class name of the target component; an implicit intent with
		// no component would throw here.
		assertTrue("no start of " + type.getSimpleName(), next != null
				&& type.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(type, next).setup();
	}

	protected static String lastToast() {
		// Returns null before any toast. Otherwise it reads the R.id.message text view, so it
		// works only for toasts whose view holds that id.
		return ShadowToast.getLatestToast() == null ? null
				: String.valueOf(((android.widget.TextView) ShadowToast.getLatestToast().getView()
						.findViewById(R.id.message)).getText());
	}

	/** Saves library L1 (as the library screen does) and logs in through the login screen. */
	protected MainActivity loginAs(String rdid, String password) {
		// A bare activity only supplies a Context for SPUtil.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		// The library is saved before the login screen starts, so login and every later request
		// use that library's server address, which the proxy then sends to the local server.
		new SPUtil(any).saveLibrary(new Gson().fromJson("{\"name\":\"昆明市图书馆\",\"logo\":"
				+ "\"http://203.0.113.10:8080/Cloud/logo/lib1.png\",\"server\":\"http://lib1.example:8080/Cloud\"}",
				ProvincesBean.libs.class));
		final LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_user)).setText(rdid);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		// The login screen finishes after starting the main screen; follow then builds the main
		// screen from that same intent.
		waitFor(() -> login.isFinishing());
		return follow(login, MainActivity.class).get();
	}
}
