/*
 * Shows the reader's bookshelf as a grid with two tabs: rb1 lists the reader's books from the
 * library server, and rb2 lists favorites. Each tab switch and each onStart clears the shared book
 * list. It then either redraws the grid empty when offline or starts that tab's request. The rb1
 * path is a chain: getMybookJson loads the books, then getBookImg fetches covers for their ISBNs
 * and patches them in before the grid redraws, and the loading dialog stays up across both
 * requests. Tapping a cell opens BookDetailActivity with the book and a partype extra chosen by
 * the checked tab.
 */
package com.callerix.colorcloud.upgrade.activity.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseFragment;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.bookinfo.BookDetailActivity;
import com.callerix.colorcloud.upgrade.activity.bookshelf.history.BorrowActivity;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.bean.BookImg;
import com.callerix.colorcloud.upgrade.bean.ReviewMine;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架类
 */
public class BookshelfFragment extends BaseFragment {
	private GridView gv_book;
	private GridAdapter adapter;
	/**
	 * The current rows; a successful load replaces this with the server's list, which is then
	 * handed to the adapter through refresh.
	 */
	private List<BookBean.Book> book = new ArrayList<BookBean.Book>();
	private RadioButton rb1, rb2;
	private RadioGroup rg;
	/**
	 * Saved in onAttach because intents, toasts and the adapter all need an Activity.
	 */
	private Activity ctx;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_bookshelf, null);
		((TextView) view.findViewById(R.id.tv_bar)).setText(R.string.maintab_bookshelf);
		ImageView iv_borrow_history=(ImageView) view.findViewById(R.id.iv_borrow_history);
		iv_borrow_history.setVisibility(View.VISIBLE);
		iv_borrow_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,BorrowActivity.class);
				ctx.startActivity(intent);
			}
		});
		rg = (RadioGroup) view.findViewById(R.id.rg_book);
		gv_book = (GridView) view.findViewById(R.id.gv_book);
		rb1 = (RadioButton) view.findViewById(R.id.rb1);
		rb2 = (RadioButton) view.findViewById(R.id.rb2);
		// The adapter starts with this same list object, so clearing book also empties the grid at
		// the next refresh.
		adapter = new GridAdapter(ctx, book);
		gv_book.setAdapter(adapter);

		gv_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ctx, BookDetailActivity.class);
				// rb1 sends partype 0 and rb2 sends 100; with neither checked, the extra is left
				// out.
				if (rb1.isChecked()) {
					intent.putExtra("partype", 0);
				} else if (rb2.isChecked()) {
					intent.putExtra("partype", 100);
				}
				BookBean.Book mBook = (BookBean.Book) adapter.getItem(arg2);
				Bundle mBundle = new Bundle();
				// The book travels as a Serializable extra under the key "book".
				mBundle.putSerializable("book", mBook);
				intent.putExtras(mBundle);
				ctx.startActivity(intent);
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedid) {
				switch (checkedid) {
				case R.id.rb1:
					// removeAll with the list itself empties it, so the previous tab's books never
					// show under the new tab.
					book.removeAll(book);
					if (netWorkUtil.isNetworkAvailable()) {
						getMybookJson(HttpUrls.MYBOOK_URL);
					} else {
						// Offline, the grid is redrawn from the emptied list and no request is
						// made.
						adapter.refresh(book);
					}

					break;
				case R.id.rb2:
					book.removeAll(book);
					if (netWorkUtil.isNetworkAvailable()) {
						getJson(HttpUrls.FAVORITES_URL);
					} else {
						adapter.refresh(book);
					}

					break;
				}
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the fragment starts, so the checked tab reloads. The else branch covers
		// rb2 and also the case where neither button is checked.
		if (rb1.isChecked()) {
			book.removeAll(book);
			if (netWorkUtil.isNetworkAvailable()) {
				getMybookJson(HttpUrls.MYBOOK_URL);
			} else {
				adapter.refresh(book);
			}

		} else {
			book.removeAll(book);
			if (netWorkUtil.isNetworkAvailable()) {
				getJson(HttpUrls.FAVORITES_URL);
			} else {
				adapter.refresh(book);
			}
		}
	}

	/**
	 * Favorites request: posts the reader id, wrapped as ReviewMine JSON, in the "data" field to
	 * the given URL unchanged, with no server prefix.
	 */
	protected void getJson(String url) {
		ReviewMine mReviewMine = new ReviewMine();
		mReviewMine.setReader(reader.getRdid());
		Gson gson = new Gson();
		String json = gson.toJson(mReviewMine);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		dialog_loading.show();
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				String resultJSON = responseInfo.result;
				// Null or non-JSON bodies, error messages and failures all end in refresh, so the
				// grid always redraws after the request.
				if (resultJSON != null && utility.isJson(resultJSON)) {
					BookBean mBean = gson.fromJson(resultJSON, BookBean.class);
					if (mBean.getMessage().equals("success")) {
						book = mBean.getBook();
						adapter.refresh(book);

					} else {
						adapter.refresh(book);
						UIs.showToast(ctx, mBean.getMessage(), 0);

					}
				} else {
					adapter.refresh(book);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				adapter.refresh(book);
			}
		});
	}

	/**
	 * Books request: posts reader and type "1" as plain form fields to the library server address
	 * joined with url.
	 */
	protected void getMybookJson(String url) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("reader", spUtil.getReader().getRdid());
		params.addBodyParameter("type", "1");
		dialog_loading.show();
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,spUtil.getLibs().getServer()+url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is not dismissed on this success path; getBookImg dismisses it when
				// the cover request ends.
				String resultJSON = responseInfo.result;
				if (resultJSON != null && utility.isJson(resultJSON)) {
					Gson gson = new Gson();
					BookBean mBean = gson.fromJson(resultJSON, BookBean.class);
					if (mBean.getMessage().equals("success")) {
						// book must be set before getBookImg runs, because that method builds its
						// ISBN list from this list.
						book = mBean.getBook();
						getBookImg();
					} else {
						dialog_loading.dismiss();
						adapter.refresh(book);
						// A non-success message shows as a bottom toast, and the grid redraws with
						// the emptied list.
						UIs.showToast_bottom(ctx, mBean.getMessage());
					}
				} else {
					dialog_loading.dismiss();
					adapter.refresh(book);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				adapter.refresh(book);
			}
		});
	}
	/**
	 * Collects every book's ISBN into {"isbn": [...]} and posts it as "data". Each returned cover
	 * is copied to the first book whose ISBN matches, ignoring case. For example, with books
	 * "978a" and "978A", a cover for "978A" lands only on the first, because of the break.
	 */
	private void getBookImg(){
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> isbnList = new ArrayList<String>();
		for (int i = 0; i < book.size(); i++) {
			isbnList.add(book.get(i).getIsbn());
		}
		result.put("isbn", isbnList);
		String json = new Gson().toJson(result);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.GETBOOKIMG_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				String resultJSON = responseInfo.result;
				if (resultJSON.startsWith("{") && resultJSON.endsWith("}")) {
					Gson gson = new Gson();
					BookImg mBean = gson.fromJson(resultJSON, BookImg.class);
					if (mBean.getMessage().equals("success")) {
						List<BookImg.BookImgs> bookimg = mBean.getBook();
						for (int i = 0; i < bookimg.size(); i++) {
							String isbn = bookimg.get(i).getIsbn();
							String coverimage = bookimg.get(i).getCoverimage();
							for (int j = 0; j < book.size(); j++) {
								if (isbn.equalsIgnoreCase(book.get(j).getIsbn())) {
									book.get(j).setCoverimage(coverimage);
									break;
								}
							}
						}
					}
				}
				// Runs whatever the reply holds, so the books appear even when covers could not be
				// fetched; in that case they keep the cover values the books request gave them.
				adapter.refresh(book);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				adapter.refresh(book);
			}
		});
	}
}
