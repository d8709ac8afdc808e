/*
 * After login, the main screen's silent update check shows an offer dialog. The test accepts it,
 * waits for the download error toast, and checks that the progress dialog closed after reaching
 * its full length and that no APK file was left on external storage.
 */
package com.callerix.colorcloud.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;

import com.callerix.colorcloud.upgrade.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The main screen's silent update check offers the newer version; an unsigned download is refused. */
public class BaseActivityTest extends AppTestBase {

	@Test
	public void newerVersionIsDownloadedAndUnsignedFileRefused() {
		MainActivity main = loginAs("A0010001", "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Both title and message come from the update reply; the message carries the new version
		// number.
		assertEquals("更新", String.valueOf(shadowOf(offer).getTitle()));
		assertEquals("发现新版本2.0.0：修复已知问题，请升级。", String.valueOf(shadowOf(offer).getMessage()));

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> main.getString(R.string.download_err).equals(lastToast()));
		assertFalse(progress.isShowing());
		// Max and progress are both 16, so the whole file was received; the refusal follows the
		// full download rather than a network failure.
		assertEquals(16, progress.getMax());
		assertEquals(16, progress.getProgress());
		// The refused file is not kept under the name the download uses.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "cc_up.apk").exists());
	}
}
