/*
 * Fills the real EditTexts and presses the login view. It then reads the outcome from the latest
 * AlertDialog, from the last toast, and from whether the screen finishes and which screen it opens
 * next.
 */
package com.callerix.colorcloud.upgrade.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.selectprovince.SelectProvinceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen's checks, the server's refusal, and the way to the main screen. */
public class LoginActivityTest extends AppTestBase {

	private LoginActivity login;

	private void submit(String user, String password) {
		((EditText) login.findViewById(R.id.et_user)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog has been shown since the last reset, so an old dialog cannot
		// satisfy a later check.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void emptyFieldsWrongPasswordThenLogin() {
		loginAs("A0010001", "123456").finish();
		login = start(LoginActivity.class);
		assertNotNull(((ImageView) login.findViewById(R.id.iv_logo)).getDrawable());
		String notNull = login.getString(R.string.name_not_null);

		submit("", "123456");
		assertEquals(notNull, dialogMessage());
		// Clears the first dialog, so the next check sees only the dialog raised by the empty
		// password.
		ShadowAlertDialog.reset();
		submit("A0010001", "");
		assertEquals(notNull, dialogMessage());

		submit("A0010001", "000000");
		// The refusal arrives later, not during the click, so waitFor polls for the toast. The
		// screen must stay open afterwards.
		waitFor(() -> "密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());

		submit("A0010001", "123456");
		// Only the correct password finishes the screen, and the screen it starts must be
		// MainActivity.
		waitFor(() -> login.isFinishing());
		follow(login, MainActivity.class);
	}

	@Test
	public void reselectLibraryLinkOpensProvinces() {
		loginAs("A0010001", "123456");
		login = start(LoginActivity.class);
		login.findViewById(R.id.tv_select).performClick();
		follow(login, SelectProvinceActivity.class);
	}
}
