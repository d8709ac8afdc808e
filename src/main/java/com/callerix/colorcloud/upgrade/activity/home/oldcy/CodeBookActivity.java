/*
 * Lets a reader scan a book barcode and see the records a server returns for that ISBN, with a
 * popup for picking a recommendation store. Tapping tv_code opens CaptureActivity.
 * onActivityResult takes the scanned text, shows the loading dialog and, when the network is up,
 * posts it with the reader id to the biblios endpoint; a success answer fills lv_book through
 * CodeBookAdapter. The store path posts the library code and copies the returned stores into
 * storeList before calling ppw_store, whose popup lists storeList and saves the chosen store.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BibliosBean;
import com.callerix.colorcloud.upgrade.bean.BibliosBean.Biblios;
import com.callerix.colorcloud.upgrade.bean.StoresBean;
import com.callerix.colorcloud.upgrade.bean.StoresBean.Stores;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 条码荐购Activity
 * 
 */
public class CodeBookActivity extends BaseActivity implements OnClickListener {
	/**
	 * Shows the records of the last successful ISBN lookup; its adapter is replaced by each new
	 * successful lookup.
	 */
	private ListView lv_book;
	/**
	 * Background placeholder, shown whenever a lookup fails or returns no success and hidden once
	 * results fill lv_book.
	 */
	private ImageView bg_view;
	/**
	 * Root layout, used only as the anchor view for the store popup.
	 */
	private RelativeLayout codebook_main;
	/**
	 * Shared between getbookStore, which refills it, and the popup, whose adapter and click
	 * handler both index into it, so a click position maps to the same store that was displayed.
	 */
	private List<Stores> storeList = new ArrayList<Stores>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_book);
		findViews();
	}

	private void findViews() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_select_store = (ImageView) findViewById(R.id.iv_select_store);
		// Back stays visible while the store button is hidden, although both get this activity as
		// click listener.
		iv_back.setVisibility(View.VISIBLE);
		iv_select_store.setVisibility(View.GONE);
		iv_back.setOnClickListener(this);
		iv_select_store.setOnClickListener(this);
		codebook_main = (RelativeLayout) findViewById(R.id.codebook_main);
		TextView tv_bar = (TextView) findViewById(R.id.tv_bar);
		tv_bar.setText(getResources().getString(R.string.item3));
		TextView tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
		lv_book = (ListView) findViewById(R.id.lv_book);
		bg_view = (ImageView) findViewById(R.id.bg_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_select_store:
			// The dialog is shown before the network check so that showNetworkErr has a showing
			// dialog to dismiss on the offline path.
			dialog_loading.show();
			if (netWorkUtil.isNetworkAvailable()) {
				getbookStore();
			} else {
				showNetworkErr();
			}
			break;
		case R.id.tv_code:
			Intent intent = new Intent(CodeBookActivity.this,
					CaptureActivity.class);
			// Extra "type" 2 and request code 0 are passed to the scanner; onActivityResult below
			// does not check the request code.
			intent.putExtra("type", 2);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled scan falls to default and leaves the list and
		// dialog as they were.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The scanned text under the "RESULT" extra is sent unchanged as the isbn parameter.
			String result = data.getStringExtra("RESULT");
			dialog_loading.show();
			if (netWorkUtil.isNetworkAvailable()) {
				getBookInfoByIsbn(result);
			} else {
				showNetworkErr();
			}
			break;
		default:
			break;
		}
	}

	/** 获取条码荐购信息 **/
	private void getBookInfoByIsbn(final String isbn) {
		RequestParams params = new RequestParams();
		// The request body carries the scanned isbn and the reader id from the inherited reader
		// field.
		params.addBodyParameter("isbn", isbn);
		params.addBodyParameter("rdid", reader.getRdid());
		netWorkUtil.getHttp().send(HttpMethod.POST,
				(spUtil.getLibs().getServer() + HttpUrls.biblios_url), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						dialog_loading.dismiss();
						// A null or non-JSON body is treated like a lost connection and goes
						// through showNetworkErr.
						if ((result != null) && utility.isJson(result)) {
							Gson gson = new Gson();
							BibliosBean bean = gson.fromJson(result,
									BibliosBean.class);
							// The message is compared case-insensitively, so "SUCCESS" also
							// counts; any other message is shown to the user as a toast.
							if (bean.getMessage().equalsIgnoreCase("success")) {
								bg_view.setVisibility(View.GONE);
								List<Biblios> biblios = bean.getBiblios();
								// The isbn is passed along because the adapter prints the scanned
								// ISBN on every row rather than a value from each record.
								CodeBookAdapter adapter = new CodeBookAdapter(
										CodeBookActivity.this, biblios, isbn);
								lv_book.setAdapter(adapter);
							} else {
								bg_view.setVisibility(View.VISIBLE);
								UIs.showToast(CodeBookActivity.this,
										bean.getMessage(),
										Toast.LENGTH_SHORT);
							}
						} else {
							showNetworkErr();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure path goes through dialogDismiss rather than dismissing
						// dialog_loading directly, and shows bg_view without a toast.
						dialogDismiss();
						bg_view.setVisibility(View.VISIBLE);
					}
				});

	}

	/** 网络异常 **/
	private void showNetworkErr() {
		// Guarded so it can be called both while the loading dialog is up and after it was already
		// dismissed.
		if (dialog_loading != null && dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		bg_view.setVisibility(View.VISIBLE);
		UIs.showToast(CodeBookActivity.this,
				getResources().getString(R.string.network_not_available),
				Toast.LENGTH_SHORT);

	}

	/** 获取图书荐购门店 **/
	private void getbookStore() {
		RequestParams params = new RequestParams();
		// The store lookup posts only the library code of the reader stored in spUtil.
		params.addBodyParameter("libcode", spUtil.getReader().getLibcode());
		netWorkUtil.getHttp().send(
				HttpMethod.POST,
				(spUtil.getLibs().getServer() + HttpUrls.lib_store_url),
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						dialog_loading.dismiss();
						if ((result != null) && utility.isJson(result)) {
							Gson gson = new Gson();
							StoresBean bean = gson.fromJson(result, StoresBean.class);
							if (bean.getMessage().equalsIgnoreCase("success")) {
								List<Stores> storeInfos = bean.getStores();
								// Removing the list from itself empties it, so the stores of an
								// earlier lookup are replaced, not appended.
								storeList.removeAll(storeList);
								storeList.addAll(storeInfos);
								// The popup is built only after storeList is refilled, since its
								// adapter reads the list at creation.
								ppw_store();
							} else {
								UIs.showToast(CodeBookActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT);
							}
						} else {
							UIs.showToast(
									CodeBookActivity.this,
									R.string.network_not_available,
									Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast(CodeBookActivity.this,
								R.string.network_not_available, Toast.LENGTH_SHORT);
					}
				});
	}

	/** pop_store **/
	private void ppw_store() {
		// Refreshes the inherited reader from spUtil before the popup is shown.
		reader = spUtil.getReader();
		View popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.popup_store, null);
		// 实例化PopupWindow
		final PopupWindow popupWindow = new PopupWindow(popupWindowView,
				MyApplication.getWidth() * 2 / 3,
				MyApplication.getHeight() * 1 / 2, true);
		// The window is focusable (last constructor argument) and closes on an outside touch; the
		// background drawable set next is what lets outside touches and Back dismiss it.
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 这个是为了点击“返回Back”也能使其消失
		// 获取控件
		ListView listview = (ListView) popupWindowView
				.findViewById(R.id.lv_store);
		// The popup is sized from the application screen size by integer math: on 1080 by 1920 it
		// is 1080*2/3 = 720 wide and 1920/2 = 960 high.
		SelectStoreAdapter adapter = new SelectStoreAdapter(CodeBookActivity.this,
				storeList);
		listview.setAdapter(adapter);
		// 门店选择单击事件
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen store is saved twice: its code under "bookStoreCode" in the sp
				// preferences, and the whole store through spUtil.saveStore.
				Editor edit = sp.edit();
				edit.putString("bookStoreCode", storeList.get(position)
						.getStore_code());
				edit.commit();
				spUtil.saveStore(storeList.get(position));
				UIs.showToast(CodeBookActivity.this, "请点击开始扫描按钮扫码！",
						Toast.LENGTH_SHORT);
				popupWindow.dismiss();
			}
		});
		// Centered over codebook_main with no offset.
		popupWindow.showAtLocation(codebook_main, Gravity.CENTER, 0, 0);
	}

}
