/*
 * Shows the book review screen by inflating its layout when created; the shown code adds nothing
 * beyond what BaseActivity provides.
 */
package com.callerix.colorcloud.upgrade.activity.home.data;

import android.os.Bundle;

import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.R;

/**
 * 书评
 */
public class BookReviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_review);
	}

}
