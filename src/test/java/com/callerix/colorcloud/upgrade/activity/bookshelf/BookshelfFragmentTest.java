/*
 * Checks the bookshelf tab: loans, each with a cover URL, favorites on the second button, and the
 * detail intent a book click sends, whose extras differ by list. The static helpers (opening the
 * shelf, reading book names, opening a book, saving an unknown reader, reaching the connectivity
 * service) are also used by the detail and history tests. A second test covers empty grids when
 * offline, when the reader is rejected and when the server is down.
 */
package com.callerix.colorcloud.upgrade.activity.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTabHost;
import android.widget.GridView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.bookinfo.BookDetailActivity;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.tools.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bookshelf tab lists loans (with covers) and favorites; a book opens its detail. */
public class BookshelfFragmentTest extends AppTestBase {

	/** Opens the bookshelf tab (module code 4) of the main screen. */
	public static GridView openShelf(MainActivity main) {
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.maintab_bookshelf));
		// The tab's fragment creates its view on a later looper pass, so the grid is looked up
		// only after it exists.
		waitFor(() -> main.findViewById(R.id.gv_book) != null);
		return (GridView) main.findViewById(R.id.gv_book);
	}

	public static String names(GridView grid) {
		// Book names joined by single spaces; an empty grid gives "".
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s.append(((BookBean.Book) grid.getAdapter().getItem(i)).getName()).append(' ');
		}
		return s.toString().trim();
	}

	/** Clicks the book at position and returns the detail intent it starts. */
	public static Intent open(Activity main, GridView grid, int position) {
		// The view argument is null, so the fragment's click handling must work from the position
		// alone; the position is passed as the id too.
		grid.performItemClick(null, position, position);
		// The started intent is consumed here, so it can be read only once.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Saves, as the logged-in reader, one the server does not know. */
	public static void saveUnknownReader(Activity any) {
		// Only the reader id is set; the other fields keep their defaults.
		ReaderBean stranger = new ReaderBean();
		stranger.setRdid("Z9");
		new SPUtil(any).saveReader(stranger);
	}

	public static ConnectivityManager connectivity() {
		// Under Robolectric this manager is shadowed, which lets tests replace the active network.
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void listsLoansWithCoversAndFavoritesAndOpensDetail() {
		MainActivity main = loginAs("A0010001", "123456");
		GridView grid = openShelf(main);
		waitFor(() -> "红楼梦 活着".equals(names(grid)));
		BookBean.Book loan = (BookBean.Book) grid.getAdapter().getItem(0);
		// The cover URL contains the book's ISBN under the library's server.
		assertEquals("http://203.0.113.10:8080/Cloud/cover/9787000000011.png", loan.getCoverimage());
		Intent detail = open(main, grid, 1);
		// Loans open the detail with partype 0 and favorites with 100, and the book itself travels
		// as a serializable extra.
		assertEquals(0, detail.getIntExtra("partype", -1));
		assertEquals("活着", ((BookBean.Book) detail.getSerializableExtra("book")).getName());

		main.findViewById(R.id.rb2).performClick();
		waitFor(() -> "红楼梦 围城".equals(names(grid)));
		detail = open(main, grid, 1);
		assertEquals(100, detail.getIntExtra("partype", -1));
		assertEquals("9787000000033", ((BookBean.Book) detail.getSerializableExtra("book")).getIsbn());
	}

	@Test
	public void offlineRefusedOrRejectedLoadsLeaveAnEmptyGrid() {
		MainActivity main = loginAs("A0010001", "123456");
		GridView grid = openShelf(main);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		ConnectivityManager cm = connectivity();
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, switching lists clears the grid at once without waiting, so the
		// count is checked straight away.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.rb2).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		main.findViewById(R.id.rb1).performClick();
		assertEquals(0, grid.getAdapter().getCount());

		shadowOf(cm).setActiveNetworkInfo(online);
		// For an unknown reader the favorites still load two books, but the loans request is
		// rejected with a toast and leaves the grid empty.
		saveUnknownReader(main);
		main.findViewById(R.id.rb2).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		main.findViewById(R.id.rb1).performClick();
		waitFor(() -> "读者不存在".equals(lastToast()));
		assertEquals(0, grid.getAdapter().getCount());

		// With the server stopped, the loading dialog closes and the grid stays empty.
		server.stop();
		main.findViewById(R.id.rb2).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, grid.getAdapter().getCount());
	}
}
