/*
 * Builds the library home screen: a header with the reader's avatar, two counts and a masked card
 * number, four shortcut icons, and a settings list. onStart first shows the reader cached through
 * spUtil. If the network is up, it also sends two POSTs: one fetches avatar, phone and address,
 * and one logs in again with the stored credentials to refresh and re-save the reader. A
 * header-padding calculation runs once, on the first pre-draw. Tapping the avatar opens a picker
 * under request code 3, and its result is uploaded before the avatar is fetched again. The three
 * HttpHandler fields let onDestroy cancel any request still running.
 */
package com.callerix.colorcloud.upgrade.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseFragment;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.home.data.FeedbackActivity;
import com.callerix.colorcloud.upgrade.activity.home.data.PersonalDataActivity;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.CaiyunShopActivity;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.CodeBookActivity;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.PassBookActivity;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.PersonalMunActivity;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.ReceptionBookActivity;
import com.callerix.colorcloud.upgrade.activity.home.oldcy.SelectClipPicActivity;
import com.callerix.colorcloud.upgrade.activity.login.LoginActivity;
import com.callerix.colorcloud.upgrade.bean.HomeBean;
import com.callerix.colorcloud.upgrade.bean.JsonMessage;
import com.callerix.colorcloud.upgrade.bean.PersonalResultBean;
import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.bean.ReaderInfo;
import com.callerix.colorcloud.upgrade.tools.BitmapHelp;
import com.callerix.colorcloud.upgrade.tools.DataUtils;
import com.callerix.colorcloud.upgrade.tools.SPUtil;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.callerix.colorcloud.upgrade.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set in onAttach and used as the Context for every intent, toast, adapter and popup,
	 * including inside network callbacks.
	 */
	private Activity ctx;
	private LinearLayout home_main;
	private LinearLayout ll_maylendcount;
	private LinearLayout ll_debit_amount;
	private TextView tv_maylendcount;
	private TextView tv_debit_amount;
	private ListView lv_sy;
	private RelativeLayout rl_title;
	private TextView tv_card_no;
	private CircleImageView iv_avatar;
	/**
	 * Filled only by a successful avatar request in getJson, so list item 0 passes null extras
	 * until that response arrives.
	 */
	protected String postaddr;
	protected String phone;
	/**
	 * Replaced in setBottomList by DataUtils' list, so the initial empty list is never shown.
	 */
	private List<HomeBean> listData=new ArrayList<HomeBean>();
	/**
	 * send, send2 and send3 keep the avatar, upload and login requests so onDestroy can cancel
	 * them; each stays null until its request is sent.
	 */
	private HttpHandler<String> send;
	private HttpHandler<String> send2;
	private HttpHandler<String> send3;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// findViews must run before goCalculateHeight and setBottomList, because both use the view
		// fields it assigns.
		View view = inflater.inflate(R.layout.activity_main_home, null);
		findViews(view);
		goCalculateHeight();
		setBottomList();
		return view;
	}
	private void setBottomList(){
		DataUtils dataUtils = new DataUtils();
		listData = dataUtils.getListData();
		SyListAdapter syListAdapter = new SyListAdapter(ctx, listData);
		lv_sy.setAdapter(syListAdapter);
		lv_sy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of DataUtils' list, so reordering that list changes
				// which action each row runs.
				switch (position) {
				case 0:
					Intent intent = new Intent(ctx,PersonalDataActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("postaddr", postaddr);
					ctx.startActivity(intent);
					break;
				case 1:
					Intent intent2 =new Intent(ctx,PersonalMunActivity.class);
					ctx.startActivity(intent2);
					break;
				case 2:
					Intent intent3 = new Intent(ctx, FeedbackActivity.class);
					ctx.startActivity(intent3);
					break;
				case 3:
					// Clears the memory, general and disk caches of the shared BitmapUtils, so
					// avatars are downloaded again next time.
					BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
					bitmapUtils.clearMemoryCache();
					bitmapUtils.clearCache();
					bitmapUtils.clearDiskCache();
					UIs.showToast(ctx, "缓存清除完毕!", 0);
					break;
				case 4:
					// Logout: clears SPUtil's stored values, then writes isLogin false and
					// bookStoreCode "no" into sp. It opens LoginActivity with
					// FLAG_ACTIVITY_CLEAR_TOP and finishes the host activity, so Back cannot
					// return here.
					SPUtil spUtil = new SPUtil(ctx);
					spUtil.clearSP();
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("isLogin", false);
					edit.putString("bookStoreCode", "no");
					edit.commit();
					Intent intent4 = new Intent(ctx, LoginActivity.class);
					intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent4);
					ctx.finish();
					break;

				default:
					break;
				}
			}
		});	
	}
	/**
	 * The avatar, both count blocks and all four shortcut icons send their clicks to this
	 * fragment's onClick, which dispatches on view id.
	 */
	private void findViews(View view) {
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
		home_main = (LinearLayout) view.findViewById(R.id.home_main);
		ll_maylendcount = (LinearLayout) view.findViewById(R.id.ll_maylendcount);
		ll_debit_amount = (LinearLayout) view
				.findViewById(R.id.ll_debit_amount);
		tv_maylendcount = (TextView) view.findViewById(R.id.tv_maylendcount);
		tv_debit_amount = (TextView) view.findViewById(R.id.tv_debit_amount);
		tv_card_no = (TextView) view.findViewById(R.id.tv_card_no);
		lv_sy = (ListView) view.findViewById(R.id.lv_sy);
		
		iv_avatar.setOnClickListener(this);
		ll_debit_amount.setOnClickListener(this);
		ll_maylendcount.setOnClickListener(this);
		ImageView fn01 = (ImageView) view.findViewById(R.id.fn_01);
		ImageView fn02 = (ImageView) view.findViewById(R.id.fn_02);
		ImageView fn03 = (ImageView) view.findViewById(R.id.fn_03);
		ImageView fn04 = (ImageView) view.findViewById(R.id.fn_04);
		
		fn01.setOnClickListener(this);
		fn02.setOnClickListener(this);
		fn03.setOnClickListener(this);
		fn04.setOnClickListener(this);
	}

	/**
	 * Sizes are only measured after layout, so the work waits for the first pre-draw of the title
	 * bar.
	 */
	private void goCalculateHeight() {
		ViewTreeObserver vto = rl_title.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener first makes the calculation run once; otherwise each
				// redraw would reset padding and layout params again.
				rl_title.getViewTreeObserver().removeOnPreDrawListener(this);
				int height = rl_title.getMeasuredHeight();
				int width = rl_title.getMeasuredWidth();
				int mylendWidth = ll_maylendcount.getMeasuredWidth();
				int mydebitWidth = ll_debit_amount.getMeasuredWidth();
				int card_no_height = tv_card_no.getMeasuredHeight();
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) iv_avatar.getLayoutParams();
				// The avatar becomes a square 11/20 of the header height; for a height of 400 it
				// is 220 by 220.
				rp.height = height * 11 / 20;
				rp.width = height * 11 / 20;
				iv_avatar.setLayoutParams(rp);
				
				// Splits the leftover width into quarters. For example, width 1080, avatar 220 and
				// two blocks of 200 give (1080-220-200-200)/4 = 115. Left and right use the same
				// formula, so the layout stays symmetric.
				int marginLeft = (width - height * 11 / 20 - mylendWidth - mydebitWidth) / 4;
				int marginRight = (width - height * 11 / 20 - mydebitWidth - mylendWidth) / 4;
				// Half the avatar side minus the card-number height, halved; for avatar 220 and
				// text height 40 that is (110-40)/2 = 35.
				int marginbottom = ((height * 11 / 20)/2 - card_no_height) / 2;
				ll_maylendcount.setPadding(marginLeft, 0, 0, 0);
				ll_debit_amount.setPadding(0,0, marginRight, 0);
				tv_card_no.setPadding(0, 0, 0,marginbottom);
				// Returning true lets this frame draw with the new sizes.
				return true;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			Intent intent = new Intent(ctx, SelectClipPicActivity.class);
			// Request code 3 is the one onActivityResult checks to start the avatar upload.
			startActivityForResult(intent, 3);
			break;
		case R.id.ll_maylendcount:
		case R.id.ll_debit_amount:
			ppw_zy();
			break;
		case R.id.fn_01:
			Intent intent01 = new Intent(ctx, ReceptionBookActivity.class);
			ctx.startActivity(intent01);
			break;
		case R.id.fn_02:
			Intent intent02 = new Intent(ctx, PassBookActivity.class);
			ctx.startActivity(intent02);
			break;
		case R.id.fn_03:
			Intent intent03 = new Intent(ctx, CaiyunShopActivity.class);
			ctx.startActivity(intent03);
			break;
		case R.id.fn_04:
			Intent intent04 = new Intent(ctx, CodeBookActivity.class);
			ctx.startActivity(intent04);
			break;

		default:
			break;
		}
	}
	/*
	 * 获取头像
	 */
	private void getJson(String json) {
		// Sends the reader JSON from getIv_avatar as the single "data" body field.
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		send = netWorkUtil.getHttp().send(
				HttpRequest.HttpMethod.POST,
				HttpUrls.READER_INFO_PERSONAL_URL,params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						String resultJSON = responseInfo.result;
						// 判断String要先从{开始，并且结尾为}
						if (resultJSON.startsWith("{")&&resultJSON.endsWith("}")) {
							Gson gson = new Gson();
							PersonalResultBean mBean = gson.fromJson(resultJSON,PersonalResultBean.class);
							if (mBean.getMessage().equals("success")) {
								PersonalResultBean.PersonalResult readers = mBean.getReader();
								postaddr = readers.getPostaddr();
								phone = readers.getPhone();
								// The same drawable is used while loading and on failure, so a
								// missing avatar looks like a loading one.
								bitmapUtils.configDefaultLoadFailedImage(R.drawable.iv_a);
								bitmapUtils.configDefaultLoadingImage(R.drawable.iv_a);
								// The server returns a relative avatar path, which is joined to
								// HttpUrls.http.
								bitmapUtils.display(iv_avatar, HttpUrls.http+readers.getAvatar());
							}
						}else{
							dialog_loading.dismiss();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();

					}
				});
	}
	/**
	 * 获取本地读者信息
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The cached reader is shown first whether or not there is a network; getdata later
		// overwrites these views when the login response arrives.
		reader = spUtil.getReader();
		if (netWorkUtil.isNetworkAvailable()) {
			// 获取头像
			getIv_avatar();
			getLoginData();
		}
		tv_maylendcount.setText(reader.getBrrownum());
		tv_debit_amount.setText(reader.getLendnum());
		String rdid = reader.getRdid();
		// Only the last four characters of rdid are shown; an rdid of "A0012345" shows "****2345".
		String substring = rdid.substring(rdid.length()-4, rdid.length());
		tv_card_no.setText("****"+substring);
	}
	/**
	 * Wraps the cached rdid in a ReaderInfo, serializes it with Gson, and hands the JSON to
	 * getJson.
	 */
	private void getIv_avatar() {
		ReaderInfo readerInfo = new ReaderInfo();
		readerInfo.setReader(spUtil.getReader().getRdid());
		Gson gson = new Gson();
		String readerInfojson = gson.toJson(readerInfo);
		getJson(readerInfojson);
	}
	/**
	 * 解析总借
	 */
	private void ppw_zy() {
		// Reloads the reader so the popup reflects the latest values saved by getdata.
		reader = spUtil.getReader();
		View popupWindowView = LayoutInflater.from(ctx).inflate(R.layout.popup_zy, null);
		PopupWindow popupWindow = new PopupWindow(popupWindowView,
				MyApplication.getWidth() * 2 / 3, MyApplication.getHeight() * 1 / 2, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView tv_ppw1 = (TextView) popupWindowView.findViewById(R.id.tv_ppw1);
		TextView tv_ppw2 = (TextView) popupWindowView.findViewById(R.id.tv_ppw2);
		TextView tv_ppw3 = (TextView) popupWindowView.findViewById(R.id.tv_ppw3);
		TextView tv_ppw4 = (TextView) popupWindowView.findViewById(R.id.tv_ppw4);
		TextView tv_ppw5 = (TextView) popupWindowView.findViewById(R.id.tv_ppw5);
		TextView tv_ppw6 = (TextView) popupWindowView.findViewById(R.id.tv_ppw6);
		TextView tv_ppw7 = (TextView) popupWindowView.findViewById(R.id.tv_ppw7);

		LinearLayout ll_ppw5 = (LinearLayout) popupWindowView.findViewById(R.id.ll_ppw5);
		LinearLayout ll_ppw6 = (LinearLayout) popupWindowView.findViewById(R.id.ll_ppw6);
		LinearLayout ll_ppw7 = (LinearLayout) popupWindowView.findViewById(R.id.ll_ppw7);
		tv_ppw1.setText(reader.getMaxmBorrownum());
		tv_ppw2.setText(reader.getBrrownum());
		tv_ppw3.setText(reader.getLendnum());
		tv_ppw4.setText(reader.getMaxDay());
		String yearnum = reader.getYearnum();
		String monthnum = reader.getMonthnum();
		String daynum = reader.getDaynum();
		// The year, month and day rows are hidden when their value is null or "0", so only the
		// limits that apply are shown.
		if (yearnum != null && !yearnum.equals("0")) {
			tv_ppw5.setText(reader.getYearnum());
		} else {
			ll_ppw5.setVisibility(View.GONE);
		}
		if (monthnum != null && !monthnum.equals("0")) {
			tv_ppw6.setText(reader.getMonthnum());
		} else {
			ll_ppw6.setVisibility(View.GONE);
		}
		if (daynum != null && !daynum.equals("0")) {
			tv_ppw7.setText(reader.getDaynum());
		} else {
			ll_ppw7.setVisibility(View.GONE);
		}
		// home_main only anchors the window token; Gravity.CENTER places the popup in the middle
		// of the screen.
		popupWindow.showAtLocation(home_main, Gravity.CENTER, 0, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			// The picker returns the chosen image as a file path in "photo_path", and the file
			// itself is posted as the "avatar" part.
			String picPath = data.getStringExtra("photo_path");
			final ProgressDialog m_Dialog = ProgressDialog.show(ctx, "请等待...", "正在上传中...",true, true);
			m_Dialog.show();
			RequestParams params = new RequestParams();
			// Uses the reader loaded most recently by onStart, ppw_zy or getdata, so the upload
			// goes to the current card.
			params.addBodyParameter("code", reader.getRdid());
			params.addBodyParameter("avatar", new File(picPath));
			send2 = netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,HttpUrls.UP_AVATAR_URL,params
					,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							m_Dialog.dismiss();
							Gson gson = new Gson();
							JsonMessage fromJson = gson.fromJson(result, JsonMessage.class);
							if (fromJson.getMessage().equals("success")){
								UIs.showToast(ctx, "上传成功", 0);
								// After a successful upload the avatar is requested again, so the
								// header shows the new picture from the server.
								getIv_avatar();
							}else{
								// On a non-success reply the server's message text is shown as the
								// toast.
								UIs.showToast(ctx, fromJson.getMessage(), 0);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							m_Dialog.dismiss();
							UIs.showToast(ctx, "上传失败", 0);
						}
					});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 获取读者信息接口
	 */
	private void getLoginData() {
		// Missing credentials default to "no", and the request is sent with those values anyway.
		String username = sp.getString("username", "no");
		String password = sp.getString("password", "no");
		RequestParams params = new RequestParams();
		params.addBodyParameter("rdid", username);
		params.addBodyParameter("password", password);
		// The endpoint is the selected library's server joined with HttpUrls.reader_url, not a
		// fixed host.
		send3 = netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,spUtil.getLibs().getServer()+HttpUrls.reader_url,params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				getdata(result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dialogDismiss();
			}
		});
	}
	protected void getdata(String result) {
		// Bodies that are null, empty or rejected by utility.isJson are ignored, and the cached
		// reader stays on screen.
		if (result!=null && !TextUtils.isEmpty(result) && utility.isJson(result)) {
			Gson gson = new Gson();
			ReaderBean bean = gson.fromJson(result, ReaderBean.class);
			if (bean.getMessage().equals("success")) {
				// The bean is saved and then read back through spUtil, so the views use the same
				// getters as onStart.
				spUtil.saveReader(bean);
				reader = spUtil.getReader();
				tv_maylendcount.setText(reader.getBrrownum());
				tv_debit_amount.setText(reader.getLendnum());
				String rdid = reader.getRdid();
				String substring = rdid.substring(rdid.length()-4, rdid.length());
				tv_card_no.setText("****"+substring);
			}
		}
	}
	/**
	 * Checks for null and isShowing, so it can be called when the dialog was never created or is
	 * already closed.
	 */
	public void dialogDismiss() {
		if (dialog_loading!=null) {
			if (dialog_loading.isShowing()) {
				dialog_loading.dismiss();
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops callbacks from touching the views or ctx after the fragment is
		// destroyed.
		if (send != null)
			send.cancel();
		if (send2 != null)
			send2.cancel();
		if (send3 != null)
			send3.cancel();
	}
}
