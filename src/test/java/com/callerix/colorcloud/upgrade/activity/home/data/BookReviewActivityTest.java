/*
 * Starts BookReviewActivity on its own and checks that its layout shows the book-review title.
 */
package com.callerix.colorcloud.upgrade.activity.home.data;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;

import org.junit.Test;

/** The book review screen opens its layout. */
public class BookReviewActivityTest extends AppTestBase {

	@Test
	public void showsItsScreen() {
		BookReviewActivity screen = start(BookReviewActivity.class);
		// The content frame holds the inflated layout as its only child; child 1 of that layout is
		// read as the title, so reordering the layout breaks this test.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.title_activity_book_review),
				((TextView) layout.getChildAt(1)).getText().toString());
	}
}
