/*
 * Lets the reader write a review for the book in the "book" intent extra and post it to the
 * server. onCreate prefills the nickname from the shared preference "nic". Tapping submit shows
 * the loading dialog and calls toSubmit, which rejects an empty review. networkSub then stores the
 * nickname, builds a ReviewSave with a fixed score, posts it, and closes the screen on a "success"
 * reply.
 */
package com.callerix.colorcloud.upgrade.activity.bookinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.bean.JsonMessage;
import com.callerix.colorcloud.upgrade.bean.ReviewSave;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ReleaseBookReviewActivity extends BaseActivity {

	private EditText et_nic, et_bookreview;
	private String nic;
	private BookBean.Book mBook;
	private String nicText;
	private String reviewText;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_book_review);
		mBook = (BookBean.Book) getIntent().getSerializableExtra("book");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before finishing, so it does not stay open over the
				// previous screen.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});

		TextView tv_bar = (TextView) findViewById(R.id.tv_bar);
		tv_bar.setText(R.string.tv_review_bar);

		et_nic = (EditText) findViewById(R.id.et_nic);
		et_bookreview = (EditText) findViewById(R.id.et_bookreview);

		// "no" is the absent marker. A nickname that is literally "no" is therefore never
		// prefilled.
		nic = sp.getString("nic", "no");
		if (!nic.equals("no")) {
			et_nic.setText(nic);
		}

		TextView tv_submit = (TextView) findViewById(R.id.tv_submit_review);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When the network is unavailable, the tap does nothing and shows no message.
				if (netWorkUtil.isNetworkAvailable()) {
					dialog_loading.show();
					toSubmit();
				}
			}
		});

	}

	protected void toSubmit() {
		nicText = et_nic.getText().toString();
		reviewText = et_bookreview.getText().toString();
		// An empty review dismisses the dialog shown by the click handler and sends nothing. The
		// prompt's button returns focus to the review field.
		if (TextUtils.isEmpty(reviewText)) {
			dialog_loading.dismiss();
			UIs.callDialogMsgPositiveButton(this, R.string.name_review_null, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_bookreview.requestFocus();
				}
			});
		} else {
			networkSub();
		}
	}

	private void networkSub() {
		String nicName = "";
		// A non-empty nickname is stored with a synchronous commit for the next visit. An empty
		// one is sent as the fixed name 匿名 (anonymous) and is not stored.
		if (!TextUtils.isEmpty(nicText)) {
			nicName = et_nic.getText().toString();
			sp.edit().putString("nic", nicName).commit();
		} else {
			nicName = "匿名";
		}

		ReviewSave reviewSave = new ReviewSave();
		reviewSave.setIsbn(mBook.getIsbn());
		reviewSave.setNickname(nicName);
		reviewSave.setReader(reader.getRdid());
		reviewSave.setReview(reviewText);
		// The score is always 5, since the screen has no rating input.
		reviewSave.setScore(5);
		Gson gson = new Gson();
		String json = gson.toJson(reviewSave);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.REVIEW_SAVE_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				String result = responseInfo.result;
				// A null or non-JSON reply only dismisses the dialog. The screen stays open with
				// no message.
				if (result != null && utility.isJson(result)) {
					Gson gson = new Gson();
					JsonMessage bean = gson.fromJson(result, JsonMessage.class);
					if (bean.getMessage().equalsIgnoreCase("success")) {
						UIs.showToast(ReleaseBookReviewActivity.this, R.string.tv_feedback_ok, 0);
						// Closing the screen on success returns to the book detail screen that
						// opened it.
						finish();
					} else {
						UIs.showToast(ReleaseBookReviewActivity.this, bean.getMessage(), 0);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				UIs.showToast(ReleaseBookReviewActivity.this, R.string.tv_feedback_err, 0);
			}
		});

	}

}
