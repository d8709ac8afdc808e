/*
 * Drives PassBookActivity, where a reader scans the receiver's QR code, picks some of their own
 * loans and sends them with book-transfer.do. scan feeds CaptureActivity camera frames built from
 * a ZXing-encoded image and returns its result, and CodeBookActivityTest uses it too. scanned
 * skips the camera and hands a RESULT back directly. The tests check the loan list, the
 * in-progress view, the done view and the lendnum changes on the server, and they check refusals
 * for a malformed code, an empty choice, a choice over the limit and an unknown receiver.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scan the receiver's QR, choose own loans, book-transfer.do, done view. */
public class PassBookActivityTest extends AppTestBase {

	/** Runs CaptureActivity on a camera frame whose Y plane is the code's image; returns its result. */
	static Intent scan(Intent capture, BarcodeFormat format, String text) throws Exception {
		// The requested size is 300x200, but the real width and height are taken from the matrix.
		BitMatrix m = new MultiFormatWriter().encode(text, format, 300, 200);
		int w = m.getWidth(), h = m.getHeight();
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
		// The camera is read from the activity's private field.
		Camera camera = ReflectionHelpers.getField(c, "camera");
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(w, h);
		// The preview size matches the matrix so the frame is read as exactly w x h.
		camera.setParameters(p);
		// A YUV 4:2:0 frame holds w*h luminance bytes followed by w*h/2 chroma bytes, e.g. 300x200
		// gives 60000 + 30000 = 90000 bytes; 128 keeps the chroma neutral.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, w * h, (byte) 255); // a blank frame holds no code: the scanner stays open
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(c.isFinishing());
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				frame[y * w + x] = m.get(x, y) ? 0 : (byte) 255;
		shadowOf(camera).invokePreviewCallback(frame);
		// The scanner finishing with RESULT_OK shows the second frame was decoded.
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		return shadowOf(c).getResultIntent();
	}

	/**
	 * Hands a RESULT back without the camera, for tests that only care about what the screen does
	 * with the text.
	 */
	private static void scanned(Activity a, String text) {
		a.findViewById(R.id.tv_code).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("RESULT", text));
	}

	@Test
	public void passesChosenLoanToScannedReader() throws Exception {
		loginAs("A0010001", "123456");
		PassBookActivity a = start(PassBookActivity.class);
		a.findViewById(R.id.tv_code).performClick();
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// Type 1 here, where the ISBN screen uses 2.
		assertEquals(1, capture.getIntExtra("type", 0));
		// The QR text is three fields joined by "%&#": the receiver's code, a number and the
		// current time in milliseconds.
		Intent result = scan(capture, BarcodeFormat.QR_CODE, "A0010002%&#2%&#" + System.currentTimeMillis());
		// Only the prefix is compared, since the timestamp changes on every run.
		assertTrue(result.getStringExtra("RESULT").startsWith("A0010002%&#2%&#"));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, result);

		ListView list = a.findViewById(R.id.lv_mybook);
		// Waits for both loans and for Glide to finish row 1's cover, not just for the rows.
		waitFor(() -> list.getChildCount() == 2
				&& ((ImageView) list.getChildAt(1).findViewById(R.id.iv_icon)).getDrawable() instanceof GlideBitmapDrawable);
		assertEquals(View.GONE, a.findViewById(R.id.rlView).getVisibility());
		View row = list.getChildAt(0);
		assertEquals("红楼梦", ((TextView) row.findViewById(R.id.tv_bookname)).getText().toString());
		assertEquals("曹雪芹", ((TextView) row.findViewById(R.id.tv_author)).getText().toString());
		assertEquals("2026-11-02", ((TextView) row.findViewById(R.id.tv_borrow_time)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable() instanceof GlideBitmapDrawable);

		list.performItemClick(row, 0, 0);
		// Row 0 is chosen and confirmed; the in-progress text and GIF show before the reply
		// arrives.
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals("传输中...", ((TextView) a.findViewById(R.id.tv_bar)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.gif).getVisibility());
		waitFor(() -> a.findViewById(R.id.rlView).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.pass_book_ok), lastToast());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("2", server.readerField("A0010002", "lendnum"));
		// After the transfer the receiver's lendnum is 2 and the sender's 1.
		assertEquals("1", server.readerField("A0010001", "lendnum"));

		// A second scan in the same screen lists the loan that is left.
		scanned(a, "A0010002%&#2%&#" + System.currentTimeMillis());
		waitFor(() -> !a.dialog_loading.isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		// A second scan lists the one remaining loan and shows the list and confirm button again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_confirm).getVisibility());
	}

	@Test
	public void refusesBadCodeEmptyOrOverLimitChoiceAndServerRefusal() {
		loginAs("A0010001", "123456");
		PassBookActivity a = start(PassBookActivity.class);
		scanned(a, "A0010002%&#2");
		// A code with only two fields gives the error toast, and rlView stays visible.
		assertEquals("二维码信息错误！", lastToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlView).getVisibility());

		// An unknown reader code still lists the sender's own loans; the refusal comes only from
		// the server on confirm.
		scanned(a, "NOBODY%&#1%&#1");
		ListView list = a.findViewById(R.id.lv_mybook);
		waitFor(() -> list.getChildCount() == 2);
		View confirm = a.findViewById(R.id.tv_confirm);
		confirm.performClick();
		// Confirming with nothing chosen only shows a toast.
		assertEquals("请选择要传的书籍！", lastToast());
		list.getChildAt(0).findViewById(R.id.chk_item).performClick();
		list.getChildAt(1).findViewById(R.id.chk_item).performClick();
		confirm.performClick();
		// Two chosen loans are refused with the toast formatted with 1, the middle field of the
		// scanned code.
		assertEquals(a.getString(R.string.recption_num_book, "1"), lastToast());

		// Unchecking row 1 leaves one loan, which passes the local checks and goes to the server.
		list.getChildAt(1).findViewById(R.id.chk_item).performClick();
		confirm.performClick();
		waitFor(() -> "读者不存在".equals(lastToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlView).getVisibility());
		// After the server refuses, the sender's lendnum stays at 2.
		assertEquals("2", server.readerField("A0010001", "lendnum"));
	}
}
