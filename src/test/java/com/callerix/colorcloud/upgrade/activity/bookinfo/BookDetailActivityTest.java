/*
 * Drives the book detail screen opened from bookshelf intents. Helpers wait for review counts,
 * call the pull-to-refresh listener by reflection to load the next page, fill and send the review
 * form, and capture the toast an action leads to. One test covers the displayed data, paging, and
 * the favorite and like toggles, including how a second reader then sees the like counts. Another
 * writes anonymous and nicknamed reviews and finds them in the reader's own list. The last checks
 * that rejected, invalid, offline and failed requests leave the screen unchanged.
 */
package com.callerix.colorcloud.upgrade.activity.bookinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.bookshelf.BookshelfFragmentTest;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.PersonalMunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Book detail (data, reviews page by page, favorite and like toggles); writing a review from it. */
public class BookDetailActivityTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int res(Drawable d) {
		// The Robolectric shadow records which resource a drawable was inflated from, so icons are
		// compared by resource id.
		return shadowOf(d).getCreatedFromResId();
	}

	/** The like icon of a review row. */
	private static int zan(ListView list, int row) {
		// getChildAt indexes visible rows; it matches the adapter position only while the list is
		// scrolled to the top.
		return res(((ImageView) list.getChildAt(row).findViewById(R.id.iv_zan)).getDrawable());
	}

	/** Waits until the detail shows count reviews. */
	private static ListView reviews(BookDetailActivity detail, int count) {
		ListView list = (ListView) detail.findViewById(R.id.mListview);
		// Waits on both the adapter count and the child count; the second makes sure the rows are
		// laid out before getChildAt reads them.
		waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	/** The bookshelf's intent for the detail of the first loan (红楼梦). */
	private static Intent firstLoan(MainActivity main) {
		// Waits for both loans before clicking; position 0 is the first loan.
		GridView grid = BookshelfFragmentTest.openShelf(main);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		return BookshelfFragmentTest.open(main, grid, 0);
	}

	private static BookDetailActivity detail(Intent intent) {
		return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
	}

	private static ReleaseBookReviewActivity form(BookDetailActivity detail) {
		// The edit icon starts the review form; follow builds it from the intent that click sent.
		detail.findViewById(R.id.iv_edit).performClick();
		return follow(detail, ReleaseBookReviewActivity.class).get();
	}

	/** Pulls the scroll view up from the bottom, as a finger would release it. */
	@SuppressWarnings("unchecked")
	private static void pullUp(BookDetailActivity detail) {
		PullToRefreshBase<?> view = (PullToRefreshBase<?>) detail.findViewById(R.id.mScrollView);
		try {
			// The view offers no public way to trigger a pull, so its private mOnRefreshListener
			// is read and called directly. A view with no listener set would cause a
			// NullPointerException here.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Fills the review form and taps send; returns the toast it leads to. */
	private static String send(ReleaseBookReviewActivity form, String nic, String review) {
		((EditText) form.findViewById(R.id.et_nic)).setText(nic);
		((EditText) form.findViewById(R.id.et_bookreview)).setText(review);
		return toastAfter(form.findViewById(R.id.tv_submit_review)::performClick);
	}

	private static String toastAfter(Runnable action) {
		// Counting toasts rather than comparing text means a toast identical to the previous one
		// still ends the wait.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return lastToast();
	}

	/** Shows the loans, then the favorites tab again, and waits for the expected books. */
	private static void assertFavorites(MainActivity main, GridView grid, String expected) {
		// Loading the loans first and waiting for them means the later wait cannot match a
		// favorites list that was shown before the change.
		main.findViewById(R.id.rb1).performClick();
		waitFor(() -> "红楼梦 活着".equals(BookshelfFragmentTest.names(grid)));
		main.findViewById(R.id.rb2).performClick();
		waitFor(() -> expected.equals(BookshelfFragmentTest.names(grid)));
	}

	@Test
	public void showsBookPagesReviewsTogglesFavoriteAndLikes() {
		MainActivity main = loginAs("A0010001", "123456");
		GridView grid = BookshelfFragmentTest.openShelf(main);
		// rb2 switches the shelf to favorites; position 0 there is 红楼梦, already a favorite.
		main.findViewById(R.id.rb2).performClick();
		waitFor(() -> "红楼梦 围城".equals(BookshelfFragmentTest.names(grid)));
		Intent intent = BookshelfFragmentTest.open(main, grid, 0);
		BookDetailActivity detail = detail(intent);
		View root = detail.getWindow().getDecorView();
		assertEquals("红楼梦", text(root, R.id.tv_bookname));
		assertEquals("曹雪芹", text(root, R.id.tv_author));
		assertEquals("9787000000011", text(root, R.id.tv_isbn));
		assertEquals("人民文学出版社", text(root, R.id.tv_press));
		assertEquals("1996-12", text(root, R.id.tv_pubdate));
		assertEquals("一部描写贾府兴衰的长篇小说。", text(root, R.id.tv_book_summary));
		assertEquals("已收藏", text(root, R.id.tv_fav));

		// The first page holds 5 reviews; one pull appends the sixth.
		ListView list = reviews(detail, 5);
		pullUp(detail);
		reviews(detail, 6);
		assertEquals("推荐给朋友了。", text(list.getChildAt(5), R.id.tv_content));

		// The first review starts liked by this reader with a count of 1; a tap takes it to 0 and
		// switches the icon off, while the second review goes from 0 to 1.
		assertEquals(R.drawable.zan_on, zan(list, 0));
		assertEquals("1", text(list.getChildAt(0), R.id.tv_num));
		list.getChildAt(0).findViewById(R.id.ll_zan).performClick();
		waitFor(() -> "0".equals(text(list.getChildAt(0), R.id.tv_num)));
		assertEquals(R.drawable.zan_off, zan(list, 0));
		assertEquals(R.drawable.zan_off, zan(list, 1));
		list.getChildAt(1).findViewById(R.id.ll_zan).performClick();
		waitFor(() -> "1".equals(text(list.getChildAt(1), R.id.tv_num)));
		assertEquals(R.drawable.zan_on, zan(list, 1));

		ImageView fav = (ImageView) detail.findViewById(R.id.iv_fav);
		// Removing the favorite changes the label and icon and drops the book from the favorites
		// grid; adding it again puts it back at the end.
		detail.findViewById(R.id.ll_fav).performClick();
		waitFor(() -> "加收藏".equals(text(root, R.id.tv_fav)));
		assertEquals(R.drawable.shoucang_null, res(fav.getBackground()));
		assertFavorites(main, grid, "围城");
		detail.findViewById(R.id.ll_fav).performClick();
		waitFor(() -> "已收藏".equals(text(root, R.id.tv_fav)));
		assertEquals(R.drawable.shoucang, res(fav.getBackground()));
		assertFavorites(main, grid, "围城 红楼梦");

		// A second reader opens the same book from the same intent: the counts show the first
		// reader's changes (0 and 1), but the like icon stays off, because liking is per reader.
		loginAs("A0010002", "654321");
		ListView other = reviews(detail(intent), 5);
		assertEquals("0", text(other.getChildAt(0), R.id.tv_num));
		assertEquals("1", text(other.getChildAt(1), R.id.tv_num));
		assertEquals(R.drawable.zan_off, zan(other, 1));
	}

	@Test
	public void writesReviewsAnonymousOrUnderTheSavedNickname() {
		MainActivity main = loginAs("A0010001", "123456");
		BookDetailActivity detail = detail(firstLoan(main));
		ListView list = reviews(detail, 5);
		ReleaseBookReviewActivity form = form(detail);
		// The nickname field starts empty before any review has been sent.
		assertEquals("", text(form.getWindow().getDecorView(), R.id.et_nic));
		// An empty nickname is accepted; the review is stored as anonymous and the form closes
		// after the success toast.
		assertEquals(form.getString(R.string.tv_feedback_ok), send(form, "", "值得再读。"));
		assertTrue(form.isFinishing());
		send(form(detail), "书友", "第三遍了。");
		// The nickname used on the previous send is saved and fills the field the next time the
		// form opens.
		assertEquals("书友", text(form(detail).getWindow().getDecorView(), R.id.et_nic));

		// The first page is already loaded, so the pull brings in 3 more, 5 + 3 = 8: the earlier
		// sixth review and then the two new ones, in the order they were sent.
		pullUp(detail);
		reviews(detail, 8);
		assertEquals("匿名", text(list.getChildAt(6), R.id.tv_nicheng));
		assertEquals("书友", text(list.getChildAt(7), R.id.tv_nicheng));
		assertEquals("第三遍了。", text(list.getChildAt(7), R.id.tv_content));

		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.maintab_home));
		waitFor(() -> main.findViewById(R.id.lv_sy) != null);
		((ListView) main.findViewById(R.id.lv_sy)).performItemClick(null, 1, 1);
		PersonalMunActivity mine = follow(main, PersonalMunActivity.class).get();
		ListView mineList = (ListView) mine.findViewById(R.id.mlistview);
		waitFor(() -> mineList.getAdapter() != null);
		assertEquals("4", text(mine.getWindow().getDecorView(), R.id.num));
		assertEquals("匿名", text(mineList.getAdapter().getView(2, null, mineList), R.id.tv_nicheng));
		assertEquals("值得再读。", text(mineList.getAdapter().getView(2, null, mineList), R.id.tv_content));
	}

	@Test
	public void rejectedOfflineAndFailedRequestsChangeNothing() {
		MainActivity main = loginAs("A0010001", "123456");
		Intent intent = firstLoan(main);
		// After the intent is obtained, the saved reader is replaced with one the server does not
		// know, so every request from the detail screen is rejected.
		BookshelfFragmentTest.saveUnknownReader(main);
		BookDetailActivity detail = detail(intent);
		ListView list = reviews(detail, 5);
		View root = detail.getWindow().getDecorView();
		assertEquals("读者不存在", toastAfter(detail.findViewById(R.id.ll_fav)::performClick));
		assertEquals("加收藏", text(root, R.id.tv_fav));

		ReleaseBookReviewActivity form = form(detail);
		form.findViewById(R.id.tv_submit_review).performClick();
		// Sending an empty review only shows a validation alert; the loading dialog never opens,
		// which shows no request was made.
		assertEquals(form.getString(R.string.name_review_null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(form.dialog_loading.isShowing());
		assertEquals("读者不存在", send(form, "", "好书。"));
		// A rejected send keeps the form open with its text, so the reader can try again.
		assertFalse(form.isFinishing());
		ConnectivityManager cm = BookshelfFragmentTest.connectivity();
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the send returns at once without opening the loading dialog; the
		// network is then restored for the next step.
		shadowOf(cm).setActiveNetworkInfo(null);
		form.findViewById(R.id.tv_submit_review).performClick();
		assertFalse(form.dialog_loading.isShowing());
		shadowOf(cm).setActiveNetworkInfo(online);

		// With the server stopped, every action ends in an error toast and the favorite label,
		// like count, like icon and row count stay as they were.
		server.stop();
		assertEquals(form.getString(R.string.tv_feedback_err), send(form, "", "好书。"));
		assertFalse(form.isFinishing());
		String offline = detail.getString(R.string.network_not_available);
		assertEquals(offline, toastAfter(detail.findViewById(R.id.ll_fav)::performClick));
		assertEquals("加收藏", text(root, R.id.tv_fav));
		assertEquals(offline, toastAfter(list.getChildAt(0).findViewById(R.id.ll_zan)::performClick));
		assertEquals("1", text(list.getChildAt(0), R.id.tv_num));
		assertEquals(R.drawable.zan_off, zan(list, 0));
		assertEquals(offline, toastAfter(() -> pullUp(detail)));
		assertEquals(5, list.getChildCount());
	}
}
