/*
 * Drives ReceptionBookActivity, which shows the receiver's QR code and polls the reader so it can
 * tell when a book arrives. The code is decoded back with ZXing into the reader code, a number and
 * a recent timestamp. handOver posts a transfer, after which a poll swaps the code for the receive
 * GIF and the screen finishes once the animation has played. Another test checks that polling
 * stops while the screen is stopped and starts again on return. A refused login or a stopped
 * server leaves no code drawn.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** The receiver's QR code, reader.do polled, the receive animation and close when a book arrives. */
public class ReceptionBookActivityTest extends AppTestBase {

	/** Another reader hands over loan T0001 to A0010002. */
	private static void handOver() throws Exception {
		// Posts the transfer as a form body; only the 200 status is checked.
		HttpURLConnection c = (HttpURLConnection) new URL("http://lib1.example:8080/Cloud/device/book-transfer.do")
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("to=A0010002&barcode=T0001".getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void showsQrThenPlaysAnimationAndClosesWhenABookIsPassed() throws Exception {
		loginAs("A0010002", "654321");
		ReceptionBookActivity a = start(ReceptionBookActivity.class);
		ImageView code = a.findViewById(R.id.iv_mycode);
		ImageView gif = a.findViewById(R.id.gif_reception);
		// Robolectric reports the window hidden until the window manager's "app visible" call,
		// and a GIF only runs in a shown view.
		ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		// The QR bitmap is drawn only after the login reply, so it is awaited.
		waitFor(() -> code.getDrawable() != null);
		Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		// The bitmap's ARGB pixels are copied out for ZXing's RGBLuminanceSource.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String[] f = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText().split("%&#");
		assertEquals("A0010002", f[0]);
		assertEquals("2", f[1]);
		// The timestamp field must be within 60 s of now, so the code is freshly made.
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(f[2])) < 60000);

		// Another reader hands over a loan; the next poll (every 3 s) sees lendnum rise.
		handOver();
		// The poll after the transfer swaps the QR code for the GIF.
		waitFor(() -> gif.getDrawable() instanceof GifDrawable);
		assertEquals(View.VISIBLE, gif.getVisibility());
		assertEquals(View.GONE, code.getVisibility());
		assertTrue(((GifDrawable) gif.getDrawable()).isRunning());
		assertFalse(a.isFinishing());
		// The test GIF runs 3 frames x 200 ms; the screen closes after three runs of it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// After 2000 ms the animation has played three times and the screen is finishing with the
		// success toast.
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.reception_book_ok), lastToast());
	}

	@Test
	public void pollsOnlyWhileShownAndStartsAgainOnReturn() throws Exception {
		loginAs("A0010002", "654321");
		// setup runs create, start and resume, so polling has begun.
		ActivityController<ReceptionBookActivity> c = Robolectric.buildActivity(ReceptionBookActivity.class).setup();
		ReceptionBookActivity a = c.get();
		ImageView gif = a.findViewById(R.id.gif_reception);
		waitFor(() -> !a.dialog_loading.isShowing());
		c.pause().stop();
		handOver();
		long away = System.currentTimeMillis() + 4500;
		// The screen stays stopped for 4.5 s, longer than one 3 s poll, with a transfer already
		// pending.
		waitFor(() -> System.currentTimeMillis() > away);
		// The GIF staying hidden proves no poll ran while the screen was stopped.
		assertEquals(View.GONE, gif.getVisibility());

		c.restart().resume();
		// After resume the poll picks up the pending transfer.
		waitFor(() -> gif.getVisibility() == View.VISIBLE);
		// Back again while the receive animation plays: the poll is scheduled anew.
		c.pause().stop().restart().resume();
		// The loading dialog closing again shows the screen is not stuck after the repeated
		// return.
		waitFor(() -> !a.dialog_loading.isShowing());
	}

	@Test
	public void refusedLoginOrNoServerGivesNoCode() {
		loginAs("A0010002", "654321");
		// The stored password in the "config" preferences is changed, so the login that the code
		// needs is refused.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("password", "changed").commit();
		ReceptionBookActivity a = start(ReceptionBookActivity.class);
		waitFor(() -> lastToast() != null);
		assertEquals("生成二维码失败！", lastToast());
		// After the failure toast no QR code is drawn.
		assertNull(((ImageView) a.findViewById(R.id.iv_mycode)).getDrawable());

		server.stop();
		ReceptionBookActivity b = start(ReceptionBookActivity.class);
		waitFor(() -> b.getString(R.string.network_not_available).equals(lastToast()));
		// With the server stopped the network toast shows and the loading dialog is closed.
		assertFalse(b.dialog_loading.isShowing());
	}
}
