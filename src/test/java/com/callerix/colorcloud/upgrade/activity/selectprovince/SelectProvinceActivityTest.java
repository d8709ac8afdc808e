/*
 * Walks the province list and then the library list through the adapters' own row views, clicking
 * rows with performItemClick. It checks the downloaded logo file, the saved server address and the
 * login screen that follows. Finally it rebuilds the library screen alone from the same intent,
 * covering the case where no province screen exists.
 */
package com.callerix.colorcloud.upgrade.activity.selectprovince;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.login.LoginActivity;
import com.callerix.colorcloud.upgrade.activity.selectlibrary.SelectLibraryActivity;
import com.callerix.colorcloud.upgrade.tools.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** Choose a province, then a library; its logo is downloaded and login opens with it. */
public class SelectProvinceActivityTest extends AppTestBase {

	/**
	 * Builds the row view straight from the adapter, so rows need not be laid out on screen.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_select_item))
				.getText().toString();
	}

	@Test
	public void provinceThenLibraryDownloadsLogoAndOpensLogin() {
		final SelectProvinceActivity provinces = start(SelectProvinceActivity.class);
		final ListView lvProvince = (ListView) provinces.findViewById(R.id.lv_province);
		// The provinces arrive asynchronously, so the rows are read only once both entries are
		// there.
		waitFor(() -> lvProvince.getAdapter().getCount() == 2);
		assertEquals("贵州省", row(lvProvince, 1));

		lvProvince.performItemClick(null, 0, 0);
		// Kept so the library screen can be rebuilt later from exactly this intent.
		Intent chosen = shadowOf(provinces).peekNextStartedActivity();
		final SelectLibraryActivity libraries = follow(provinces, SelectLibraryActivity.class).get();
		ListView lvLibrary = (ListView) libraries.findViewById(R.id.lv_library);
		assertEquals(2, lvLibrary.getAdapter().getCount());
		assertEquals("曲靖市图书馆", row(lvLibrary, 1));

		lvLibrary.performItemClick(null, 1, 1);
		waitFor(() -> libraries.isFinishing());
		// Choosing a library must also finish the province screen, leaving login as the next
		// screen.
		assertTrue(provinces.isFinishing());
		assertTrue(new File(MyApplication.getLogoDir(), "lib2.png").length() > 0);
		assertEquals("http://lib2.example:8080/Cloud", new SPUtil(libraries).getLibs().getServer());

		LoginActivity login = follow(libraries, LoginActivity.class).get();
		assertNotNull(((ImageView) login.findViewById(R.id.iv_logo)).getDrawable());

		// The library screen restored after the process was killed: no province screen was created.
		SelectProvinceActivity.instance = null;
		// With instance null, picking a library must still finish the screen and open login.
		final SelectLibraryActivity restored = Robolectric.buildActivity(SelectLibraryActivity.class, chosen).setup().get();
		((ListView) restored.findViewById(R.id.lv_library)).performItemClick(null, 0, 0);
		waitFor(() -> restored.isFinishing());
		follow(restored, LoginActivity.class);
	}
}
