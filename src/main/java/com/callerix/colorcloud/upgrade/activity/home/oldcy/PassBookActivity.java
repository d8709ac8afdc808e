/*
 * Lets the signed-in reader hand borrowed books to another reader. A scanned code names the
 * receiving reader and a book limit; the reader's current loans are then loaded with their covers,
 * and the chosen books are sent one request at a time. Control runs from tv_code to the scanner,
 * then back through onActivityResult into getBook and getBookImg, which hands the list to
 * PassBookAdapter. tv_confirm then runs resetBook and a chain of passBook requests. readerCode and
 * count must be set by a scan before confirming, and index, size and mPassBookList carry the
 * transfer's progress between network callbacks. Failure paths restore the scan view through
 * showUIS, and full success does so through handler after a delay.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.bean.BookImg;
import com.callerix.colorcloud.upgrade.bean.JsonMessage;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 传书界面
 * 
 */
@SuppressLint("HandlerLeak")
public class PassBookActivity extends BaseActivity {
	private PassBookAdapter adapter;

	@ViewInject(R.id.lv_mybook)
	ListView mListView;

	@ViewInject(R.id.tv_confirm)
	TextView tv_confirm;

	@ViewInject(R.id.iv_bg)
	ImageView iv_bg;

	@ViewInject(R.id.iv_back)
	ImageView iv_back;

	@ViewInject(R.id.tv_code)
	TextView tv_code;

	@ViewInject(R.id.gif)
	ImageView gif;

	@ViewInject(R.id.tv_bar)
	TextView tv_bar;

	@ViewInject(R.id.rlView)
	RelativeLayout rlView; // 二维码图片

	private String readerCode;// 借阅证条码号
	/**
	 * Limit on how many books may be sent, read from the second field of the scanned code and
	 * parsed only when confirming.
	 */
	private String count;
	/**
	 * Number of transfer requests already started; passBook increments it before each request and
	 * uses it as the next position in mPassBookList.
	 */
	private int index;
	/**
	 * Number of books in the current transfer, fixed when the transfer starts.
	 */
	private int size;

	/**
	 * Screen width, used as the background width in the first branch of SetImage.
	 */
	private int width;
	/**
	 * Running total for countStr, which adds to it across its recursive calls, so it must be zero
	 * before each count.
	 */
	private int counter = 0;

	/**
	 * Schedules the delayed success message; handler cancels and nulls it, and resetBook then
	 * makes a new one, since a cancelled Timer cannot schedule again.
	 */
	private Timer timer = new Timer();
	private TimerTask task;

	/**
	 * Books shown in the list, with their selection flags; getBook replaces this reference, so the
	 * adapter only sees the new list after setLendBooks.
	 */
	private List<BookBean.Book> mList = new ArrayList<BookBean.Book>();
	/**
	 * 可传的书籍（选中的书籍）
	 */
	private List<BookBean.Book> mPassBookList = new ArrayList<BookBean.Book>();

	/**
	 * Receives the message posted from the timer thread after the last book was sent, so the view
	 * changes run on the main thread. It brings back the scan view, reports success and stops the
	 * timer.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			rlView.setVisibility(View.VISIBLE);
			tv_code.setVisibility(View.VISIBLE);

			gif.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			tv_confirm.setVisibility(View.GONE);

			tv_bar.setText(getResources().getString(R.string.pass_book));

			UIs.showToast(PassBookActivity.this, getResources().getString(R.string.pass_book_ok), 0);
			timer.cancel();
			timer = null;
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passbook);
		ViewUtils.inject(this);

		// The animation view fills the screen width at an 8:5 ratio, e.g. 1080 wide gives 675
		// high.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gif.getLayoutParams();
		layoutParams.width = MyApplication.getWidth();
		layoutParams.height = MyApplication.getWidth() * 5 / 8;
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gif.setLayoutParams(layoutParams);

		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_bar.setText(R.string.pass_book);

		width = MyApplication.getWidth();
		tv_code.setVisibility(View.VISIBLE);

		// The adapter starts with the empty list; rows appear only after getBookImg calls
		// setLendBooks.
		adapter = new PassBookAdapter(this, mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Tapping a row flips the same flag the row's checkbox shows, then redraws so the
				// checkbox follows.
				boolean isselect = mList.get(arg2).isIsselect();
				mList.get(arg2).setIsselect(!isselect);
				adapter.notifyDataSetChanged();
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from an empty selection so books picked in an earlier attempt are not
				// counted twice.
				mPassBookList.clear();
				mPassBookList = new ArrayList<BookBean.Book>();
				resetBook();
			}
		});

		tv_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PassBookActivity.this, CaptureActivity.class);
				// Request code 0 is not checked in onActivityResult; only the result code matters.
				intent.putExtra("type", 1);
				startActivityForResult(intent, 0);
			}
		});

		SetImage();
	}

	/**
	 * Sizes the background image inside rlView once, after the first layout pass gives rlView its
	 * real size, keeping a 640 by 938 shape.
	 */
	private void SetImage() {
		ViewTreeObserver vto2 = rlView.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so later layout passes do not resize the image again.
				rlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// If rlView is taller than a 640 by 1136 shape of its width, the image takes the
				// screen width and 938/640 of rlView's width as its height, e.g. a 640 by 1200
				// view gives height 938. Otherwise the height fills rlView and the width is scaled
				// to match, e.g. 900 high gives 614 wide.
				if ((rlView.getWidth() * 1136 / 640) < rlView.getHeight()) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, rlView.getWidth() * 938 / 640);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					iv_bg.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlView.getHeight() * 640 / 938, rlView.getHeight());
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					iv_bg.setLayoutParams(params);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending success message so it is not delivered after the screen is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * 传书
	 */
	private void resetBook() {

		// Collects selected books in list order, which is also the order in which they are sent.
		for (int i = 0; i < mList.size(); i++) {
			BookBean.Book lendBooks = mList.get(i);
			boolean isselect = lendBooks.isIsselect();
			if (isselect)
				mPassBookList.add(lendBooks);
		}

		if (mPassBookList.size() > Integer.parseInt(count)) {
			// 不同读者可借图书量限制
			UIs.showToast(this, String.format(getResources().getString(R.string.recption_num_book), count), 0);
		} else if (mPassBookList.size() == 0) {
			UIs.showToast(this, "请选择要传的书籍！", 0);
		} else {

			if (timer == null)
				timer = new Timer();
			mListView.setVisibility(View.INVISIBLE);
			TextView tv = (TextView) dialog_loading.findViewById(R.id.tv_content);
			tv.setText(getResources().getString(R.string.passbook_loading));
			gif.setVisibility(View.VISIBLE);
			Glide.with(PassBookActivity.this).load(R.drawable.send).into(new GlideDrawableImageViewTarget(gif));
			tv_bar.setText("传输中...");
			if (netWorkUtil.isNetworkAvailable()) {
				// Starts the chain at the first book; passBook sends the rest from its success
				// callback.
				index = 0;
				size = mPassBookList.size();
				passBook(mPassBookList.get(0).getBarcode());
			} else {
				showUIS();
			}
		}
	}

	/**
	 * Restores the scan view after a failed or offline transfer. The list and confirm button hide
	 * and the code button shows again, so another scan is needed to reload the list.
	 */
	public void showUIS() {
		rlView.setVisibility(View.VISIBLE);
		tv_code.setVisibility(View.VISIBLE);
		gif.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		tv_confirm.setVisibility(View.GONE);
		tv_bar.setText(getResources().getString(R.string.pass_book));
		UIs.showToast(this, R.string.pass_book_err, 0);
	}

	/**
	 * 传书
	 */
	private void passBook(String barCodeID) {
		// With three books, the first call makes index 1. Success sends book 1 with index 2, then
		// book 2 with index 3, and because 3 is not below size, the success message is scheduled.
		index++;
		RequestParams params = new RequestParams();
		// The scanned reader is the receiver, and each request carries one barcode.
		params.addBodyParameter("to", readerCode);
		params.addBodyParameter("barcode", barCodeID);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, spUtil.getLibs().getServer() + HttpUrls.TRANSFERRESOURCE_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						if (result != null && utility.isJson(result)) {
							JsonMessage bean = gson.fromJson(result, JsonMessage.class);
							// Any other message stops the chain and is shown as is; requests that
							// already succeeded stay sent.
							if (bean.getMessage().equalsIgnoreCase("success")) {
								// 成功传一本书

								if (index < size) {
									passBook(mPassBookList.get(index).getBarcode());
								} else {
									// 到最后一次（全部传成功）
									task = new TimerTask() {

										@Override
										public void run() {
											Message message = new Message();
											message.what = 1;
											handler.sendMessage(message);
										}
									};
									// Keeps the transfer animation on screen for three more
									// seconds before handler restores the scan view.
									timer.schedule(task, 3000);

								}
							} else {
								showUIS(bean.getMessage());
							}
						} else {
							showUIS();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						showUIS();

					}
				});
	}

	/**
	 * Same as showUIS() but shows the server's message instead of the fixed error text.
	 */
	protected void showUIS(String message) {
		rlView.setVisibility(View.VISIBLE);
		tv_code.setVisibility(View.VISIBLE);
		gif.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		tv_confirm.setVisibility(View.GONE);
		tv_bar.setText(getResources().getString(R.string.pass_book));
		UIs.showToast(this, message, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result leaves the screen as it was.
		switch (resultCode) {
		case RESULT_OK:
			String resultStr = data.getStringExtra("RESULT");

			// countStr adds to counter, so both paths below reset it to zero before the next scan.
			int size = countStr(resultStr, "%&#");

			// The code must contain exactly two "%&#" separators; only the first two fields are
			// read, e.g. "R1%&#5%&#X" gives reader "R1" and limit "5".
			if (size != 2) {
				counter = 0;
				UIs.showToast(PassBookActivity.this, "二维码信息错误！", 0);
				return;
			}
			counter = 0;

			String[] ary = resultStr.split("%&#");
			readerCode = ary[0];
			count = ary[1];

			rlView.setVisibility(View.GONE);
			tv_code.setVisibility(View.GONE);
			// A finished or failed transfer hid the list and the confirm button.
			mListView.setVisibility(View.VISIBLE);
			tv_confirm.setVisibility(View.VISIBLE);
			// The books are reloaded after every accepted scan when the network is up.
			if (netWorkUtil.isNetworkAvailable()) {
				dialog_loading.show();
				getBook();
			} else {
				UIs.showToast(this, R.string.network_not_available, 0);
			}

			break;
		}
	}

	/**
	 * 获取读者的在借图书
	 */
	private void getBook() {
		// Asks for the signed-in reader's own loans, not the scanned reader's.
		RequestParams params = new RequestParams();
		params.addBodyParameter("reader", spUtil.getReader().getRdid());
		params.addBodyParameter("type", "1");
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, spUtil.getLibs().getServer() + HttpUrls.LENDBOOK_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String resultJSON = responseInfo.result;
						if (resultJSON != null && utility.isJson(resultJSON)) {
							Gson gson = new Gson();
							BookBean mBean = gson.fromJson(resultJSON, BookBean.class);
							if (mBean.getMessage().equals("success")) {
								// Empties the list the adapter still holds, then points mList at
								// the server's list. The loading dialog stays open until
								// getBookImg finishes.
								mList.removeAll(mList);
								mList = mBean.getBook();
								getBookImg();
							} else {
								dismissDialog();
								UIs.showToast(PassBookActivity.this, mBean.getMessage(), 0);
							}

						} else {
							dismissDialog();
							// 网络异常
							UIs.showToast(PassBookActivity.this, R.string.network_not_available, 0);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						UIs.showToast(PassBookActivity.this, R.string.network_not_available, 0);
					}
				});
	}

	/**
	 * 获取图书图书封面根据Isbn号
	 */
	private void getBookImg() {
		// Sends every loaned book's ISBN as one list under the key isbn in a single request, to a
		// fixed address rather than the library server.
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> isbnList = new ArrayList<String>();

		for (int i = 0; i < mList.size(); i++) {
			isbnList.add(mList.get(i).getIsbn());
		}
		result.put("isbn", isbnList);

		String json = new Gson().toJson(result);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.GETBOOKIMG_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDialog();
				String resultJSON = responseInfo.result;
				// Only a body shaped like a JSON object is parsed; anything else leaves the books
				// without covers.
				if (resultJSON.startsWith("{") && resultJSON.endsWith("}")) {
					Gson gson = new Gson();
					BookImg mBean = gson.fromJson(resultJSON, BookImg.class);
					if (mBean.getMessage().equals("success")) {
						List<BookImg.BookImgs> bookimg = mBean.getBook();
						for (int i = 0; i < bookimg.size(); i++) {
							String isbn = bookimg.get(i).getIsbn();
							String coverimage = bookimg.get(i).getCoverimage();

							// Covers are matched by ISBN ignoring case, and only the first book
							// with that ISBN receives one.
							for (int j = 0; j < mList.size(); j++) {
								if (isbn.equalsIgnoreCase(mList.get(j).getIsbn())) {
									mList.get(j).setCoverimage(coverimage);
									break;
								}
							}
						}
					}
				}
				// The list is shown on every response, with or without covers.
				adapter.setLendBooks(mList);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissDialog();
				adapter.setLendBooks(mList);
			}
		});

	}

	/**
	 * Counts non-overlapping occurrences of str2 by finding one, adding to counter and recursing
	 * on the text after it. The recursive result is dropped because counter already holds the
	 * total; e.g. "R1%&#5%&#X" raises counter from 0 to 2. With no match at the first level it
	 * returns 0 and leaves counter unchanged.
	 */
	public int countStr(String str1, String str2) {
		if (str1.indexOf(str2) != -1) {
			counter++;
			countStr(str1.substring(str1.indexOf(str2) + str2.length()), str2);
			return counter;
		}
		return 0;
	}

	private void dismissDialog() {
		// Only a dialog that is showing is dismissed, so any callback path may call this.
		if (dialog_loading != null && dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
	}
}
