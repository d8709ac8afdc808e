/*
 * Drives the home tab of MainActivity after a login: the card number, loan counts and avatar, the
 * limits popup, avatar upload through the clip screen, clearing Glide's image caches and logging
 * out. The static helpers home, tapRow and openRow are shared by the other home-screen tests,
 * which call home first so the reader reply is in before they tap a list row by index. avatar
 * tells a loaded picture from the placeholder, and home's wait depends on that. cachedImages reads
 * Glide's disk cache through reflection. Several tests change server state partway through, such
 * as a book transfer or stopping the server, so later assertions depend on the steps before them.
 */
package com.callerix.colorcloud.upgrade.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.WelcomeActivity;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.SelectClipPicActivity;
import com.callerix.colorcloud.upgrade.activity.login.LoginActivity;
import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.bean.StoresBean;
import com.callerix.colorcloud.upgrade.tools.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** The home tab, avatar upload, clearing the image cache and logging out. */
public class HomeFragmentTest extends AppTestBase {

	/**
	 * Turns a TextView's text into a plain String so that several fields can be joined and
	 * compared with one assertEquals.
	 */
	static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/** The picture Glide shows in the avatar, or null while the placeholder shows. */
	static Drawable avatar(Activity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.iv_avatar)).getDrawable();
		// With a crossfade the ImageView holds a TransitionDrawable whose layer 1 is the incoming
		// picture, so taking that layer lets callers see the loaded image before the fade ends.
		if (d instanceof TransitionDrawable) {
			d = ((TransitionDrawable) d).getDrawable(1);
		}
		// Anything that is not a Glide drawable, such as the placeholder, counts as no avatar;
		// home waits on exactly this.
		return d instanceof GlideDrawable ? d : null;
	}

	/** Waits until the home tab has its reader data and avatar (reader-info!personal.do answered). */
	public static MainActivity home(MainActivity main) {
		// Both conditions are needed because the card-number view can exist before the avatar
		// request has answered, and callers go on to read reader fields and the avatar.
		waitFor(() -> main.findViewById(R.id.tv_card_no) != null && avatar(main) != null);
		return main;
	}

	static void tapRow(MainActivity main, int row) {
		ListView lv = (ListView) main.findViewById(R.id.lv_sy);
		// Position and id are both the row index, and getChildAt counts only the rows on screen,
		// so the row must be visible; the tests use 0 personal data, 1 reviews, 2 feedback, 3
		// clear cache and 4 log out.
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	/** Taps a row of the home list and starts the screen it opens. */
	public static <T extends Activity> T openRow(MainActivity main, int row, Class<T> type) {
		tapRow(main, row);
		// The tap queues the start of the target screen; follow picks it up, and get returns it
		// typed as the requested activity.
		return follow(main, type).get();
	}

	static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes an all-black RGB image as PNG in memory; only its size matters, e.g. png(200,
		// 100) gives a landscape picture that the clip screen has to square.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void homeShowsCardCountsAvatarAndLimitsPopup() throws IOException {
		MainActivity main = home(loginAs("A0010001", "123456"));
		View tab = main.findViewById(R.id.home_main);
		// One string holds the masked card number "****0001", the lendable count 3 from
		// tv_maylendcount and the debit count 2 from tv_debit_amount.
		assertEquals("****0001 3 2", text(tab, R.id.tv_card_no) + " " + text(tab, R.id.tv_maylendcount) + " "
				+ text(tab, R.id.tv_debit_amount));
		// The server's avatar is 48x64, an upright picture.
		assertTrue(avatar(main).getIntrinsicHeight() > avatar(main).getIntrinsicWidth());

		main.findViewById(R.id.ll_maylendcount).performClick();
		// The popup is not in the activity's view tree, so it is taken from Robolectric's
		// application shadow.
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("5 3 2 30 20 5", text(p, R.id.tv_ppw1) + " " + text(p, R.id.tv_ppw2) + " " + text(p, R.id.tv_ppw3)
				+ " " + text(p, R.id.tv_ppw4) + " " + text(p, R.id.tv_ppw5) + " " + text(p, R.id.tv_ppw6));
		assertEquals(View.GONE, p.findViewById(R.id.ll_ppw7).getVisibility());

		// Another reader passes a book to this one: the next home tab refreshes the reader from reader.do.
		HttpURLConnection pass = (HttpURLConnection) new URL(
				"http://lib1.example:8080/Cloud/device/book-transfer.do?barcode=T0003&to=A0010001").openConnection();
		// Only the first line of the transfer reply is read, and it only has to contain "success".
		assertTrue(new Scanner(pass.getInputStream(), "UTF-8").nextLine().contains("success"));
		MainActivity again = start(MainActivity.class);
		View next = again.getWindow().getDecorView();
		// The transfer moves one book to this reader, so the debit count goes from 2 to 3 and the
		// lendable count from 3 to 2; waiting for "3" shows the refreshed reader has been applied
		// before the other count is read.
		waitFor(() -> "3".equals(text(next, R.id.tv_debit_amount)));
		assertEquals("2", text(next, R.id.tv_maylendcount));

		// A reader without a year limit: that row is hidden too.
		SPUtil spUtil = new SPUtil(again);
		ReaderBean reader = spUtil.getReader();
		// Only the locally saved reader is changed; the popup opened next must follow it, hiding
		// ll_ppw5 while ll_ppw6 stays visible.
		reader.setYearnum(null);
		spUtil.saveReader(reader);
		// The debit row opens the same limits popup as the lendable row, now showing 3 in tv_ppw3.
		next.findViewById(R.id.ll_debit_amount).performClick();
		PopupWindow limits = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(limits.isShowing());
		assertEquals("3", text(limits.getContentView(), R.id.tv_ppw3));
		assertEquals(View.GONE, limits.getContentView().findViewById(R.id.ll_ppw5).getVisibility());
		assertEquals(View.VISIBLE, limits.getContentView().findViewById(R.id.ll_ppw6).getVisibility());
	}

	@Test
	public void pickedPictureIsClippedUploadedAndShown() throws IOException {
		MainActivity main = home(loginAs("A0010001", "123456"));
		main.findViewById(R.id.iv_avatar).performClick();
		// peek leaves the start queued so follow can open the clip screen; the intent is kept so
		// the clip result can be routed back to main later.
		Intent toPic = shadowOf(main).peekNextStartedActivityForResult().intent;
		SelectClipPicActivity pic = follow(main, SelectClipPicActivity.class).get();
		pic.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Registers the 200x100 PNG under the picked URI so the clip screen can read it through
		// its ContentResolver.
		shadowOf(pic.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(200, 100)));
		shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		assertTrue(pic.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pic).getResultCode());
		Intent clipped = shadowOf(pic).getResultIntent();
		BufferedImage square = ImageIO.read(new File(clipped.getStringExtra("photo_path")));
		assertEquals(100, square.getWidth());
		// The 200x100 picture comes back as a 100x100 square, its shorter side, saved at the path
		// in the "photo_path" extra.
		assertEquals(100, square.getHeight());

		// Handing the clip result to main is what starts the upload.
		shadowOf(main).receiveResult(toPic, Activity.RESULT_OK, clipped);
		waitFor(() -> "上传成功".equals(lastToast()));
		// The server stores the avatar under a name built from the reader code.
		assertEquals("/avatar/A0010001-1.png", server.readerField("A0010001", "avatar"));
		// The avatar from the server is 48x64, so a square avatar proves the uploaded picture
		// replaced it.
		waitFor(() -> avatar(main) != null && avatar(main).getIntrinsicWidth() == avatar(main).getIntrinsicHeight());

		server.stop();
		main.findViewById(R.id.iv_avatar).performClick();
		// getNextStartedActivityForResult takes the start queued by the second tap, and the same
		// clipped file is sent to the stopped server.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, clipped);
		waitFor(() -> "上传失败".equals(lastToast()));
	}

	/** Pictures in Glide's disk cache (its folder is fixed per process, so it may lie in an earlier test's app). */
	private static int cachedImages() {
		try {
			// Reads the static wrapper field and the cache's directory field by reflection.
			Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
			Field dir = DiskLruCacheWrapper.class.getDeclaredField("directory");
			wrapper.setAccessible(true);
			dir.setAccessible(true);
			Object cache = wrapper.get(null);
			// The journal file is the cache's own bookkeeping, so it is not counted; a missing
			// wrapper or a directory that cannot be listed counts as zero.
			String[] names = cache == null ? null : ((File) dir.get(cache)).list((d, name) -> !name.equals("journal"));
			return names == null ? 0 : names.length;
		} catch (ReflectiveOperationException e) {
			// A renamed field in Glide fails the test as an AssertionError rather than a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void clearCacheEmptiesImageCaches() {
		MainActivity main = home(loginAs("A0010001", "123456"));
		// Waits until the avatar load has reached the disk cache; otherwise a count of zero after
		// clearing would prove nothing.
		waitFor(() -> cachedImages() > 0);
		// The toast is asserted at once, while the empty disk cache is awaited, since that clear
		// finishes later.
		tapRow(main, 3);
		assertEquals("缓存清除完毕!", lastToast());
		waitFor(() -> cachedImages() == 0);
	}

	@Test
	public void logOutForgetsReaderAndShowsLogin() {
		MainActivity main = home(loginAs("A0010001", "123456"));
		// A store is saved first so the logout can be shown to remove it as well.
		new SPUtil(main).saveStore(new StoresBean.Stores());
		tapRow(main, 4);
		assertTrue(main.isFinishing());
		follow(main, LoginActivity.class);
		assertNull(new SPUtil(main).getReader());
		assertNull(new SPUtil(main).getStores());

		// A WelcomeActivity started after logout goes straight to LoginActivity, so nothing left
		// in preferences counts as a logged-in reader.
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
