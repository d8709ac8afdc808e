/*
 * Shows one book from the "book" intent extra, with its cover, details and loan dates, plus a
 * review list that is fetched from the server one page at a time. onCreate reads the extras, binds
 * the views in findViews, then posts the first review request with id "0". Each pull-up from the
 * end calls loadMoreReviews, which sends the id of the last loaded review, and the results are
 * appended to the shared reviews list behind ReviewAdapter. The favorite toggle posts the reader
 * id and ISBN to a save or delete URL chosen by isFav, and only a "success" reply flips isFav and
 * the icon and label. putZAN changes a loaded review's like flag and count locally and redraws the
 * list.
 */
package com.callerix.colorcloud.upgrade.activity.bookinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.bean.FavoritesPost;
import com.callerix.colorcloud.upgrade.bean.JsonMessage;
import com.callerix.colorcloud.upgrade.bean.ReviewBean;
import com.callerix.colorcloud.upgrade.bean.ReviewList;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.callerix.colorcloud.upgrade.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
	private ReviewAdapter adapter;
	/**
	 * The same list instance is handed to ReviewAdapter. It only ever grows, and its last element
	 * supplies the paging cursor.
	 */
	private List<ReviewBean.Reviews> reviews = new ArrayList<ReviewBean.Reviews>();
	/**
	 * Holds only the page from the most recent successful response. Each success replaces it.
	 */
	private List<ReviewBean.Reviews> mReviews = new ArrayList<ReviewBean.Reviews>();

	private BookBean.Book mBook;
	private Gson gson;

	private PullToRefreshScrollView mPullScrollView;

	private ImageView iv_fav;
	private TextView tv_fav;
	/**
	 * Starts true only when partype is 100. It chooses which favorites endpoint the toggle posts
	 * to, and is changed only after the server confirms.
	 */
	private boolean isFav = false;
	/**
	 * Read from the intent with a default of 0. The value 100 marks the book as already favorited,
	 * for both isFav and the initial icon.
	 */
	private int partype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);

		gson = new Gson();
		// mBook is dereferenced below without a check, so the "book" extra must be present.
		mBook = (BookBean.Book) getIntent().getSerializableExtra("book");
		partype = getIntent().getIntExtra("partype", 0);
		if (partype == 100) {
			isFav = true;
		}
		// partype must be read before this call, because findViews uses it to pick the favorite
		// icon. findViews also assigns mPullScrollView, which the listener below needs.
		findViews();

		// 上拉加载更多
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadMoreReviews();
			}
		});

		// 书评 -> List
		MyListView mListView = (MyListView) findViewById(R.id.mListview);
		// The adapter receives the live reviews list, so an addAll followed by refresh is enough
		// to show new rows.
		adapter = new ReviewAdapter(this, this.reviews, this.dialog_loading, reader.getRdid());
		mListView.setAdapter(adapter);

		ReviewList reviewList = new ReviewList();
		// Id "0" asks for the first page. loadMoreReviews sends the same request while no reviews
		// are loaded.
		reviewList.setId("0");
		reviewList.setIsbn(mBook.getIsbn());
		reviewList.setReader(reader.getRdid());
		String json = gson.toJson(reviewList);
		getJson(json);
	}

	private void findViews() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		TextView tv_bar = (TextView) findViewById(R.id.tv_bar);
		tv_bar.setText("图书详情");

		ImageView iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_edit.setVisibility(View.VISIBLE);
		iv_edit.setOnClickListener(this);

		ImageView iv_book = (ImageView) findViewById(R.id.iv_book);
		LinearLayout ll_fav = (LinearLayout) findViewById(R.id.ll_fav);
		LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.GONE);

		iv_fav = (ImageView) findViewById(R.id.iv_fav);
		tv_fav = (TextView) findViewById(R.id.tv_fav);
		if (partype == 100) {
			iv_fav.setBackgroundResource(R.drawable.shoucang);
			tv_fav.setText("已收藏");
		} else {
			iv_fav.setBackgroundResource(R.drawable.shoucang_null);
			tv_fav.setText("加收藏");
		}
		ll_fav.setOnClickListener(this);

		TextView tv_bookname = (TextView) findViewById(R.id.tv_bookname);
		TextView tv_author = (TextView) findViewById(R.id.tv_author);
		TextView tv_pubdate = (TextView) findViewById(R.id.tv_pubdate);
		TextView tv_isbn = (TextView) findViewById(R.id.tv_isbn);
		TextView tv_press = (TextView) findViewById(R.id.tv_press);
		TextView tv_relation = (TextView) findViewById(R.id.tv_relation);
		TextView tv_pass_book = (TextView) findViewById(R.id.tv_pass_book);
		tv_relation.setOnClickListener(this);
		tv_pass_book.setOnClickListener(this);

		TextView tv_book_summary = (TextView) findViewById(R.id.tv_book_summary);

		TextView tv_lenddate = (TextView) findViewById(R.id.tv_lenddate);
		TextView tv_returndate = (TextView) findViewById(R.id.tv_returndate);

		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.book);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.book);
		this.bitmapUtils.display(iv_book, mBook.getCoverimage());

		tv_bookname.setText(mBook.getName());
		tv_author.setText(mBook.getAuthor());
		tv_pubdate.setText(mBook.getPubdate());
		tv_isbn.setText(mBook.getIsbn());
		tv_press.setText(mBook.getPress());
		tv_book_summary.setText(mBook.getSummary());

		String lenddate = mBook.getLenddate();
		// Keeps only the first 10 characters, so a value like yyyy-MM-dd HH:mm:ss is shown as
		// yyyy-MM-dd. Null or shorter values are shown unchanged.
		if (lenddate != null && lenddate.length() > 10) {
			lenddate = lenddate.substring(0, 10);
		}
		tv_lenddate.setText(lenddate);

		String retrivedate = mBook.getRetrivedate();
		// Uses the same 10-character cut. Null and empty values skip the cut and are shown as they
		// are.
		if (!TextUtils.isEmpty(retrivedate) && retrivedate.length() > 10) {
			retrivedate = retrivedate.substring(0, 10);
		}
		tv_returndate.setText(retrivedate);

		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.mScrollView);
		// Only pulling from the end fires onRefresh, which leads to loadMoreReviews.
		mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只能上拉加载

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
            break;

		case R.id.iv_edit:
			// Opens the review editor for the same book.
			Intent intent = new Intent(this, ReleaseBookReviewActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("book", mBook);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case R.id.ll_fav:
			FavoritesPost favoritesPost = new FavoritesPost();
			favoritesPost.setReader(reader.getRdid());
			favoritesPost.setIsbn(mBook.getIsbn());
			String json = gson.toJson(favoritesPost);
			// The current isFav decides between delete and save. Because the flag changes only in
			// the success callback, a failed request leaves the toggle as it was.
			if (isFav) {
				DeleteFavorites(json);
			} else {
				SaveFavorites(json);
			}
			break;
		default:
			break;

		}

	}

	// 加载更多书评
	protected void loadMoreReviews() {

		// The cursor is the id of the last loaded review, or 0 when none are loaded. For example,
		// if the last review has id 57, the request carries "57".
		int id = 0;
		int size = reviews.size();
		if (size > 0) {
			id = reviews.get(size - 1).getId();
		}
		ReviewList reviewList = new ReviewList();
		reviewList.setId(id + "");
		reviewList.setIsbn(mBook.getIsbn());
		reviewList.setReader(reader.getRdid());

		Gson gson = new Gson();
		String json = gson.toJson(reviewList);

		getJson(json);
	}

	/**
	 * Posts the serialized ReviewList as the "data" form field. Both the initial load and each
	 * pull-up go through this method.
	 */
	private void getJson(String json) {
		// 获取书评列表
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.REVIEW_LIST_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				String resultJSON = responseInfo.result;
				// Only bodies wrapped in braces are parsed. Any other body just ends the pull
				// indicator and shows nothing.
				if (resultJSON.startsWith("{") && resultJSON.endsWith("}")) {
					ReviewBean mBean = gson.fromJson(resultJSON, ReviewBean.class);
					if (mBean.getMessage().equalsIgnoreCase("success")) {
						// Only for type 2 books are the returned average score and review count
						// copied onto mBook. Nothing in this file displays them.
						if (mBook.getType() == 2) {
							int review_count = mBean.getReview_count();
							int average_score = mBean.getAverage_score();
							mBook.setAverage_score(average_score);
							mBook.setReview_count(review_count);
						}
						mReviews = mBean.getReviews();
						// Pages are appended, not replaced, so the list keeps every page loaded so
						// far.
						reviews.addAll(mReviews);
						adapter.refresh(reviews);
						// Every branch, including onFailure, calls onRefreshComplete so the
						// pull-up indicator is released.
						mPullScrollView.onRefreshComplete();
					} else {
						UIs.showToast(BookDetailActivity.this, mBean.getMessage(), 0);
						mPullScrollView.onRefreshComplete();
					}

				} else {
					mPullScrollView.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				UIs.showToast(BookDetailActivity.this, R.string.network_not_available, 0);
				mPullScrollView.onRefreshComplete();
			}

		});
	}

	/**
	 * 加入收藏
	 */
	public void SaveFavorites(String json) {
		// The loading dialog is dismissed in both callbacks. A reply not wrapped in braces is
		// reported with the network-unavailable message.
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.FAVORITES_SAVE_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				String resultJSON = responseInfo.result;
				if (resultJSON.startsWith("{") && resultJSON.endsWith("}")) {
					Gson gson = new Gson();
					JsonMessage mBean = gson.fromJson(resultJSON, JsonMessage.class);
					if (mBean.getMessage().equalsIgnoreCase("success")) {
						UIs.showToast(BookDetailActivity.this, "操作成功！", 0);
						iv_fav.setBackgroundResource(R.drawable.shoucang);
						tv_fav.setText("已收藏");
						// The favorited state is set only after the server answers "success"; any
						// other message is shown as a toast.
						isFav = true;
					} else {
						UIs.showToast(BookDetailActivity.this, mBean.getMessage(), 0);
					}
				} else {
					UIs.showToast(BookDetailActivity.this, R.string.network_not_available, 0);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				UIs.showToast(BookDetailActivity.this, R.string.network_not_available, 0);
			}

		});
	}

	/**
	 * 取消收藏
	 */
	public void DeleteFavorites(String json) {
		// Mirrors SaveFavorites with the delete URL. On success it restores the empty icon and the
		// "加收藏" label.
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.FAVORITES_DELETE_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				String resultJSON = responseInfo.result;
				if (resultJSON.startsWith("{") && resultJSON.endsWith("}")) {
					Gson gson = new Gson();
					JsonMessage mBean = gson.fromJson(resultJSON, JsonMessage.class);
					if (mBean.getMessage().equalsIgnoreCase("success")) {
						UIs.showToast(BookDetailActivity.this, "操作成功！", 0);
						iv_fav.setBackgroundResource(R.drawable.shoucang_null);
						tv_fav.setText("加收藏");
						// Cleared only on a "success" reply, so the next tap posts to the save URL
						// again.
						isFav = false;
					} else {
						UIs.showToast(BookDetailActivity.this, mBean.getMessage(), 0);
					}
				} else {
					UIs.showToast(BookDetailActivity.this, R.string.network_not_available, 0);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				UIs.showToast(BookDetailActivity.this, R.string.network_not_available, 0);
			}

		});
	}

	// 点赞 - 更新UI
	public void putZAN(int type, int position) {

		// Type 1 clears the like and decrements the count; any other type sets it and increments
		// the count. For example, a count of 3 with type 1 becomes 2. position must be a valid
		// index into reviews.
		if (type == 1) {
			reviews.get(position).setZan(0);
			reviews.get(position).setZan_count(reviews.get(position).getZan_count() - 1);
		} else {
			reviews.get(position).setZan(1);
			reviews.get(position).setZan_count(reviews.get(position).getZan_count() + 1);
		}
		adapter.refresh(reviews);
		mPullScrollView.onRefreshComplete();
	}

}
