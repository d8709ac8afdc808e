/*
 * Drives FeedbackActivity, reached through home row 2 or started directly after a login. An empty
 * submit must only show the null-feedback dialog, and the server stays at zero feedback. After
 * text and a contact are filled in, the screen finishes with the success toast and one stored
 * feedback. With the server stopped, the error toast shows and the screen stays open.
 */
package com.callerix.colorcloud.upgrade.activity.home.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.home.HomeFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Empty feedback gives the dialog; sent feedback is kept by the server, or the error toast shows. */
public class FeedbackActivityTest extends AppTestBase {

	@Test
	public void feedbackIsSentAfterEmptyTextDialog() {
		MainActivity main = HomeFragmentTest.home(loginAs("A0010001", "123456"));
		FeedbackActivity feedback = HomeFragmentTest.openRow(main, 2, FeedbackActivity.class);
		feedback.findViewById(R.id.tv_submit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(feedback.getString(R.string.name_feedback_null), String.valueOf(shadowOf(dialog).getMessage()));
		// The empty submit never reaches the server.
		assertEquals(0, server.feedbackCount());

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多进新书");
		((EditText) feedback.findViewById(R.id.et_feedback_link)).setText("13800000001");
		feedback.findViewById(R.id.tv_submit).performClick();
		// The finished screen marks the end of the send, so the toast and the server count are
		// read only after it.
		waitFor(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.tv_feedback_ok), lastToast());
		assertEquals(1, server.feedbackCount());
	}

	@Test
	public void failedSendShowsErrorAndStays() {
		loginAs("A0010001", "123456");
		// Started directly after the login, without waiting for the home tab.
		FeedbackActivity feedback = start(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多进新书");
		server.stop();
		feedback.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> feedback.getString(R.string.tv_feedback_err).equals(lastToast()));
		assertFalse(feedback.isFinishing());
	}
}
