/*
 * Loads the current reader's borrowed books from the library server and lists them with cover
 * images. onCreate wires the back button and calls getBook, which posts the reader id and shows
 * the returned count. If the list is non-empty, getBookImg sends all its ISBNs in a second request
 * and copies any returned cover URLs into the same Book objects. Only after that does it attach a
 * BorrowListAdapter. The shared book field carries the list between the two callbacks.
 */
package com.callerix.colorcloud.upgrade.activity.bookshelf.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.bean.BookImg;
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

public class BorrowActivity extends BaseActivity{
	private TextView tv_num;
	private ListView mListView;
	/**
	 * Set by getBook's success callback, then updated in place by getBookImg and handed to the
	 * adapter. It is null until the first successful response.
	 */
	private List<BookBean.Book> book;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow);
		tv_num=(TextView) findViewById(R.id.num);
		mListView=(ListView) findViewById(R.id.mlistview);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getBook();
	}
	
	private void getBook(){
		// The dialog stays open across both requests. Each terminal path dismisses it: an error or
		// an empty list here, or either callback in getBookImg.
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("reader", spUtil.getReader().getRdid());
		params.addBodyParameter("type", "2");
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, spUtil.getLibs().getServer()+HttpUrls.LENDBOOK_URL,
				params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resultJSON = responseInfo.result;
				// A rough shape check. Any body not wrapped in braces, such as an HTML error page,
				// is treated as a network failure instead of being parsed.
				if(resultJSON.startsWith("{") && resultJSON.endsWith("}")){
					Gson gson = new Gson();
					BookBean mBean = gson.fromJson(resultJSON, BookBean.class);
					if(mBean.getMessage().equals("success")){
						book=mBean.getBook();
						tv_num.setText(book.size()+"");
						// With an empty list no adapter is ever set, so the ListView stays blank
						// and only the count of 0 is shown.
						if(book.size()>0){
							getBookImg();
						}else{
							dialog_loading.dismiss();
						}
					}else{
						dialog_loading.dismiss();
						UIs.showToast(BorrowActivity.this, mBean.getMessage(), Toast.LENGTH_SHORT);
					}
				}else{
					dialog_loading.dismiss();
					UIs.showToast(BorrowActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				UIs.showToast(BorrowActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT);
			}
		});
	}
	
	private void getBookImg(){
		// For ISBNs "a" and "b" this builds {"isbn":["a","b"]}, which is sent as the single form
		// field "data".
		Map<String, List<String>> result=new HashMap<String, List<String>>();
		List<String> isbnList = new ArrayList<String>();
		for (int i = 0; i < book.size(); i++) {
			isbnList.add(book.get(i).getIsbn());
		}
		result.put("isbn", isbnList);
		Gson gson = new Gson();
		String json = gson.toJson(result);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		// This URL is used exactly as given, not joined to the library server like the borrow
		// request.
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,HttpUrls.GETBOOKIMG_URL,params,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed first so that every success outcome closes the dialog, including a
				// malformed or unsuccessful body.
				dialog_loading.dismiss();
				String resultJSON = responseInfo.result;
				if(resultJSON.startsWith("{") && resultJSON.endsWith("}")){
					Gson gson = new Gson();
					BookImg mBean = gson.fromJson(resultJSON, BookImg.class);
					if(mBean.getMessage().equals("success")){
						List<BookImg.BookImgs> bookimg=mBean.getBook();
						for(int i=0;i<bookimg.size();i++){
							String isbn=bookimg.get(i).getIsbn();
							String coverimage=bookimg.get(i).getCoverimage();
							for(int j=0;j<book.size();j++){
								// Matching ignores case and stops at the first book with that
								// ISBN. Books that no returned entry matches keep their current
								// coverimage.
								if(isbn.equalsIgnoreCase(book.get(j).getIsbn())){
									book.get(j).setCoverimage(coverimage);
									break;
								}
							}
						}
					}
				}
				// Runs whether or not the cover data parsed, so the list always appears, with or
				// without covers.
				BorrowListAdapter adapter = new BorrowListAdapter(BorrowActivity.this, book);
				mListView.setAdapter(adapter);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				// A failed cover request still shows the borrowed books, just without newly
				// fetched covers.
				BorrowListAdapter adapter = new BorrowListAdapter(BorrowActivity.this, book);
				mListView.setAdapter(adapter);
			}
		});
	}
}
