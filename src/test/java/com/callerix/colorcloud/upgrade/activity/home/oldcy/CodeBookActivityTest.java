/*
 * Drives CodeBookActivity, where a scanned ISBN lists the library's holdings for it. scanIntent
 * taps the scan button and checks that CaptureActivity is started with type 2. The first ISBN is
 * handed back directly and lists two rows with the placeholder hidden. The second goes through a
 * real EAN-13 decode in PassBookActivityTest.scan and gets the server's message as a toast. A
 * failed request shows only the placeholder, with no toast.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;

/** Scan an ISBN, the library's holdings (biblios!can.do) or the server's message. */
public class CodeBookActivityTest extends AppTestBase {

	/**
	 * Returns the CaptureActivity intent so the test can hand a result back to it through
	 * receiveResult.
	 */
	private static Intent scanIntent(CodeBookActivity a) {
		a.findViewById(R.id.tv_code).performClick();
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// Type 2 here, where the pass-book screen starts the scanner with type 1.
		assertEquals(2, capture.getIntExtra("type", 0));
		return capture;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsHoldingsThenShowsMessageForIsbnTheLibraryLacks() throws Exception {
		loginAs("A0010001", "123456");
		CodeBookActivity a = start(CodeBookActivity.class);
		ListView list = a.findViewById(R.id.lv_book);
		View bg = a.findViewById(R.id.bg_view);
		// The sample ISBNs fail the EAN-13 check digit, so this result is handed back as the scanner would.
		Intent capture = scanIntent(a);
		// The scanner's result travels in the "RESULT" extra.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("RESULT", "9787000000011"));
		waitFor(() -> list.getChildCount() == 2);
		// bg_view is the placeholder and is hidden while holdings are listed.
		assertEquals(View.GONE, bg.getVisibility());
		for (int i = 0; i < 2; i++)
			assertEquals("9787000000011", text(list.getChildAt(i), R.id.tv_isbn));
		View row = list.getChildAt(1);
		assertEquals("红楼梦（插图本）", text(row, R.id.tv_bookname));
		assertEquals("2008-07", text(row, R.id.tv_Pubdate));
		assertEquals("人民文学出版社", text(row, R.id.tv_press));
		assertEquals("曹雪芹", text(row, R.id.tv_author));
		assertEquals("1", text(row, R.id.tv_count));
		assertEquals("0", text(row, R.id.tv_maxnum));

		capture = scanIntent(a);
		// This ISBN has a valid check digit, so it is drawn as an EAN-13 image and decoded by
		// CaptureActivity itself.
		Intent result = PassBookActivityTest.scan(capture, BarcodeFormat.EAN_13, "9787000000018");
		assertEquals("9787000000018", result.getStringExtra("RESULT"));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, result);
		waitFor(() -> "本馆暂无此书".equals(lastToast()));
		// The placeholder comes back when the server has nothing to list, and the loading dialog
		// is closed.
		assertEquals(View.VISIBLE, bg.getVisibility());
		assertFalse(a.dialog_loading.isShowing());
	}

	@Test
	public void failedRequestShowsOnlyThePlaceholder() {
		loginAs("A0010001", "123456");
		CodeBookActivity a = start(CodeBookActivity.class);
		server.stop();
		shadowOf(a).receiveResult(scanIntent(a), Activity.RESULT_OK, new Intent().putExtra("RESULT", "9787000000011"));
		waitFor(() -> !a.dialog_loading.isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bg_view).getVisibility());
		// A failed request shows no toast at all, only the placeholder.
		assertNull(lastToast());
	}
}
