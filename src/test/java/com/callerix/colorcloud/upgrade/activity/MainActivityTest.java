/*
 * Checks that the main screen builds one tab per module code of the logged-in reader's library, in
 * the order given, and that a reader of another library gets a different set. It also checks that
 * the book-city and nearby tabs show fragments whose title bar matches the tab, and that the
 * update offer appears after login.
 */
package com.callerix.colorcloud.upgrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One tab per module code of the reader's library, in order; the silent update check. */
public class MainActivityTest extends AppTestBase {

	/**
	 * FragmentTabHost has no public list of its tabs, so the private mTabs list and each entry's
	 * tag are read by reflection. This depends on those field names in the support library.
	 */
	private static List<String> tabs(FragmentTabHost host) {
		List<String> tags = new ArrayList<String>();
		for (Object tab : ReflectionHelpers.<List<?>>getField(host, "mTabs")) {
			tags.add(ReflectionHelpers.<String>getField(tab, "tag"));
		}
		return tags;
	}

	@Test
	public void tabsFollowModuleCodesAndUpdateIsOffered() {
		MainActivity main = loginAs("A0010001", "123456");
		FragmentTabHost host = (FragmentTabHost) main.findViewById(R.id.tabhost);
		// Tab tags are the tab titles, so this order is the order of the library's module codes.
		assertEquals(Arrays.asList("首页", "书城", "附近", "书架"), tabs(host));

		// The update check finishes asynchronously after the main screen is shown, so its dialog
		// has to be waited for.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新", shadowOf(update).getTitle().toString());
		assertNotNull(update.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void anotherLibraryGetsItsOwnTabs() {
		// Another reader's library yields other tabs in another order, which shows the tabs come
		// from the reply rather than a fixed list.
		MainActivity main = loginAs("B0020001", "111111");
		assertEquals(Arrays.asList("书架", "首页"), tabs((FragmentTabHost) main.findViewById(R.id.tabhost)));
	}

	@Test
	public void bookCityAndNearbyTabsShowTheirScreens() {
		MainActivity main = loginAs("A0010001", "123456");
		FragmentTabHost host = (FragmentTabHost) main.findViewById(R.id.tabhost);
		for (int title : new int[] { R.string.maintab_bookcity, R.string.maintab_nearby }) {
			host.setCurrentTabByTag(main.getString(title));
			// Switching tabs only schedules the fragment transaction; executing it now creates the
			// fragment and its view before the lookup by tag.
			main.getSupportFragmentManager().executePendingTransactions();
			TextView bar = (TextView) main.getSupportFragmentManager().findFragmentByTag(main.getString(title))
					.getView().findViewById(R.id.tv_bar);
			assertEquals(main.getString(title), bar.getText().toString());
		}
	}
}
