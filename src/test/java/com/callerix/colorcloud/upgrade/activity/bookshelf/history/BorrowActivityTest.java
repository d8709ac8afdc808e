/*
 * Checks the borrow-history screen opened from the bookshelf: the count and rows of past loans,
 * with each book's name, dates and cover URL. It also checks that a reader with no history sees 0,
 * and that a rejected or failed load closes the loading dialog with a toast.
 */
package com.callerix.colorcloud.upgrade.activity.bookshelf.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.bookshelf.BookshelfFragmentTest;
import com.callerix.colorcloud.upgrade.bean.BookBean;

import org.junit.Test;

/** Borrow history lists past loans with dates cut to 10 characters and their count. */
public class BorrowActivityTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsPastLoansWithDatesAndCount() {
		MainActivity main = loginAs("A0010001", "123456");
		BookshelfFragmentTest.openShelf(main);
		main.findViewById(R.id.iv_borrow_history).performClick();
		BorrowActivity history = follow(main, BorrowActivity.class).get();
		ListView list = (ListView) history.findViewById(R.id.mlistview);
		// The adapter is set only when the reply arrives, so its presence marks the end of
		// loading.
		waitFor(() -> list.getAdapter() != null);
		// The num view shows how many past loans there are.
		assertEquals("2", text(history.getWindow().getDecorView(), R.id.num));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("平凡的世界", text(row, R.id.tv_bookName));
		// The dates are cut to their first 10 characters and shown after fixed labels.
		assertEquals("借阅时间：2026-09-01", text(row, R.id.tv_time));
		assertEquals("还书时间：2026-09-20", text(row, R.id.tv_retrivedate));
		assertEquals("围城", text(list.getAdapter().getView(1, null, list), R.id.tv_bookName));
		assertEquals("http://203.0.113.10:8080/Cloud/cover/9787000000033.png",
				((BookBean.Book) list.getAdapter().getItem(1)).getCoverimage());
		// The loading dialog is closed once the rows are shown.
		assertFalse(history.dialog_loading.isShowing());
	}

	@Test
	public void emptyRejectedAndFailedLoads() {
		// This reader has no past loans, so the load ends with a count of "0".
		loginAs("A0010002", "654321");
		BorrowActivity none = start(BorrowActivity.class);
		waitFor(() -> !none.dialog_loading.isShowing());
		assertEquals("0", text(none.getWindow().getDecorView(), R.id.num));

		// The reader is replaced with an unknown one; the server's rejection shows as a toast and
		// still closes the dialog.
		BookshelfFragmentTest.saveUnknownReader(none);
		BorrowActivity rejected = start(BorrowActivity.class);
		waitFor(() -> "读者不存在".equals(lastToast()));
		assertFalse(rejected.dialog_loading.isShowing());

		server.stop();
		// With the server stopped, the network toast shows, the dialog closes and the adapter is
		// never set, so it stays null.
		BorrowActivity failed = start(BorrowActivity.class);
		waitFor(() -> failed.getString(R.string.network_not_available).equals(lastToast()));
		assertFalse(failed.dialog_loading.isShowing());
		assertEquals(null, ((ListView) failed.findViewById(R.id.mlistview)).getAdapter());
	}
}
