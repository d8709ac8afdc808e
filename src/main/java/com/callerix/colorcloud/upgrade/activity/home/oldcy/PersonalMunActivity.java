/*
 * Loads the signed-in reader's reviews from REVIEW_MINE_URL, then shows their count and a list.
 * onCreate sends one POST with the reader id wrapped as ReviewMine JSON in the data parameter. The
 * success callback fills the count and a PersonalMunAdapter, and every other outcome shows a
 * toast. The loading dialog opened before the request is dismissed in both callbacks.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.ReviewMine;
import com.callerix.colorcloud.upgrade.bean.ReviewMineResultBean;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class PersonalMunActivity extends BaseActivity {

	private ListView mListView;
	private TextView tv_num;
	/**
	 * Used only to serialize the request; the response is parsed with a local instance.
	 */
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_mun);

		tv_num = (TextView) findViewById(R.id.num);
		mListView = (ListView) findViewById(R.id.mlistview);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The request runs once per creation, so the list does not refresh when the user returns
		// to the screen.
		dialog_loading.show();
		ReviewMine mReviewMine = new ReviewMine();
		mReviewMine.setReader(reader.getRdid());
		gson = new Gson();
		String json = gson.toJson(mReviewMine);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
				HttpUrls.REVIEW_MINE_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						dialog_loading.dismiss();

						String resultJSON = responseInfo.result;
						// Only a body shaped like a JSON object is parsed; anything else is
						// reported as a network problem.
						if (resultJSON.startsWith("{")
								&& resultJSON.endsWith("}")) {

							Gson gson = new Gson();
							ReviewMineResultBean mBean = gson.fromJson(
									resultJSON, ReviewMineResultBean.class);

							if (mBean.getMessage().equals("success")) {
								List<ReviewMineResultBean.ReviewMineResult> reviews = mBean
										.getReviews();
								// The count shown is the size of the returned list.
								tv_num.setText(reviews.size() + "");

								PersonalMunAdapter adapter = new PersonalMunAdapter(
										PersonalMunActivity.this, reviews);
								mListView.setAdapter(adapter);
							} else {
								UIs.showToast(PersonalMunActivity.this,
										mBean.getMessage(), 0);
							}
						} else {
							UIs.showToast(PersonalMunActivity.this,
									R.string.network_not_available, 0);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast(PersonalMunActivity.this,
								R.string.network_not_available, 0);
					}
				});
	}
}
