/*
 * Checks PersonalMunActivity, opened from home row 1: the review count and each row's book,
 * nickname, time and text. With the server stopped it shows the network toast and a count of 0.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.home.HomeFragmentTest;

import org.junit.Test;

/** My reviews with their count, or the network toast. */
public class PersonalMunActivityTest extends AppTestBase {

	private static String row(ListView list, int i) {
		// Builds each row from the adapter rather than reading ListView children, so rows can be
		// read even if the list has not laid them out.
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.tv_bookname)).getText() + " " + ((TextView) v.findViewById(R.id.tv_nicheng)).getText()
				+ " " + ((TextView) v.findViewById(R.id.tv_time)).getText() + " " + ((TextView) v.findViewById(R.id.tv_content)).getText();
	}

	@Test
	public void listsMyReviewsWithCount() {
		MainActivity main = HomeFragmentTest.home(loginAs("A0010001", "123456"));
		PersonalMunActivity mine = HomeFragmentTest.openRow(main, 1, PersonalMunActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.mlistview);
		// The adapter is set only when the reviews reply arrives.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("2", String.valueOf(((TextView) mine.findViewById(R.id.num)).getText()));
		assertEquals("红楼梦 读者甲 2026-10-05 09:30:00 经典之作。", row(list, 0));
		assertEquals("围城 读者甲 2026-10-20 20:00:00 幽默又深刻。", row(list, 1));
	}

	@Test
	public void offlineShowsNetworkToast() {
		loginAs("A0010001", "123456");
		server.stop();
		PersonalMunActivity mine = start(PersonalMunActivity.class);
		waitFor(() -> mine.getString(R.string.network_not_available).equals(lastToast()));
		// Offline, the count keeps 0.
		assertEquals("0", String.valueOf(((TextView) mine.findViewById(R.id.num)).getText()));
	}
}
