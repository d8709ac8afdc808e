/*
 * Signs a reader in and opens the main screen. Login first checks that both fields are filled,
 * then posts rdid and password to the reader endpoint. On success the reader and the credentials
 * are saved, and a second request fetches the module list for the reader's libcode. Only when both
 * succeed are module and isLogin written and MainActivity started. The login button stays
 * unclickable from the first request until a failure path re-enables it. Separately, layout
 * resizes are turned into messages that hide the logo while the layout has shrunk, and the logo is
 * read from a local file when one exists, otherwise from its URL.
 */
package com.callerix.colorcloud.upgrade.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.selectprovince.SelectProvinceActivity;
import com.callerix.colorcloud.upgrade.bean.ModuleBean;
import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.callerix.colorcloud.upgrade.view.ResizeLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class LoginActivity extends BaseActivity {
	/**
	 * MSG_RESIZE is the message code, and BIGGER and SMALLER are the arg1 values that InputHandler
	 * switches on.
	 */
	private final static int MSG_RESIZE = 3;
	private final static int BIGGER = 1;
	private final static int SMALLER = 2;
	ResizeLayout layout;
	private EditText et_user, et_password;
	private LinearLayout ll_main, ll_logo, ll_tv;
	private TextView tv_login;
	private String username, password;
	private ImageView iv_logo;
	private InputHandler mHandler = new InputHandler();
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appManager.addActivity(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		findViews();
		ResizeListener();
		// Pre-fills saved credentials; "no" marks an absent value, so a stored value equal to "no"
		// is not restored.
		String sp_username = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");
		if(!sp_username.equals("no")){
			et_user.setText(sp_username);
		}
		if(!sp_password.equals("no")){
			et_password.setText(sp_password);
		}
	}

	private void ResizeListener() {
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				// A drop below 90% of the old height counts as SMALLER. For example, with oldh
				// 1920 the threshold is 1728, so h 1100 gives SMALLER; growth or a smaller drop
				// gives BIGGER.
				if (h < oldh * 9 / 10) {
					change = SMALLER;
				} else {
					change = BIGGER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				// The layout changes are posted to the handler, so they run in a later message
				// rather than inside the resize callback.
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * @Title: findViews
	 * @Description:TODO(初始化控件)
	 */
	private void findViews() {
		layout = (ResizeLayout) findViewById(R.id.layout);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
		ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
	}

	// 登录跳转点击事件区分
	public void loginClick(View v) {
		//隐藏键盘
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// Dispatches on the clicked view's id; any other id only hides the keyboard.
		switch (v.getId()) {
		// 登录
		case R.id.tv_login:
			doLogin();
			break;
		// 屏幕重选跳转
		case R.id.tv_select:
			Intent intent = new Intent(this, SelectProvinceActivity.class);
			startActivity(intent);
			break;
		}

	}

	// 执行登陆操作
	private void doLogin() {
		// Stored in fields because getLoginData and getdata read them after the request returns.
		username = et_user.getText().toString();
		password = et_password.getText().toString();
		if (checkLogin()) {
			if (netWorkUtil.isNetworkAvailable()) {
				// Blocks repeat taps while the request runs; each failure branch makes the button
				// clickable again.
				tv_login.setClickable(false);
				((TextView) dialog_loading.findViewById(R.id.tv_content))
						.setText(R.string.login_loading);
				dialog_loading.show();
				getLoginData();
			} else {
				tv_login.setClickable(true);
				UIs.ShowNetWorkErr(this);
			}
		}
	}

	/**
	 * @Title: getLoginData
	 * @Description:TODO(获取服务器的登录数据)
	 */
	private void getLoginData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("rdid", username);
		params.addBodyParameter("password", password);
		// Prints the request URL with the rdid only; the password is not included.
		System.out.println(spUtil.getLibs().getServer() + HttpUrls.reader_url
				+ "?rdid=" + username);
		netWorkUtil
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						spUtil.getLibs().getServer() + HttpUrls.reader_url,
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								getdata(responseInfo.result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialogDismiss();
								tv_login.setClickable(true);
								UIs.showToast_bottom(LoginActivity.this,
										"登录失败,请检查网络连接");
							}
						});
	}

	/**
	 * @Title: getdata
	 * @Description:TODO(解析登录返回的json数据)
	 */
	protected void getdata(String result) {
		if (result != null && !TextUtils.isEmpty(result)
				&& utility.isJson(result)) {
			Gson gson = new Gson();
			ReaderBean bean = gson.fromJson(result, ReaderBean.class);
			// Here the message must equal "success" exactly, while the module reply is compared
			// ignoring case.
			if (bean.getMessage().equals("success")) {
				// getTwoLogin reads libcode through spUtil.getReader(), so the reader is saved
				// first. The loading dialog stays up until the second request finishes.
				spUtil.saveReader(bean);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("username", username);
				edit.putString("password", password);
				edit.commit();
				getTwoLogin();
			} else {
				dialog_loading.dismiss();
				tv_login.setClickable(true);
				// A non-success reply shows the server's own message.
				UIs.showToast_bottom(this, bean.getMessage());
			}
		} else {
			dialogDismiss();
			tv_login.setClickable(true);
			UIs.showToast_bottom(this, "登录失败,请检查网络连接");
		}
	}

	/**
	 * @Title: checkLogin
	 * @Description:TODO(登录时对账号密码检查验证)
	 */
	private boolean checkLogin() {
		// Returns true only when both fields are non-empty. The first empty field shows a dialog,
		// and confirming it focuses that field.
		boolean flag = false;
		if (TextUtils.isEmpty(username)) {
			UIs.callDialogMsgPositiveButton(this, R.string.name_not_null,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_user.requestFocus();
						}
					});
		} else if (TextUtils.isEmpty(password)) {
			UIs.callDialogMsgPositiveButton(this, R.string.name_not_null,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_password.requestFocus();
						}
					});
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * @Title: getTwoLogin
	 * @Description:TODO(登录成功后 再次执行功能模块接口请求)
	 */
	private void getTwoLogin() {
		RequestParams params = new RequestParams();
		// The second request is keyed only by the library code of the saved reader.
		params.addBodyParameter("libcode", spUtil.getReader().getLibcode());
		netWorkUtil
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						spUtil.getLibs().getServer() + HttpUrls.module_url,
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// The dialog is dismissed before any branch, so every outcome
								// leaves it closed.
								dialog_loading.dismiss();
								if (result != null && utility.isJson(result)) {
									Gson gson = new Gson();
									ModuleBean bean = gson.fromJson(result,
											ModuleBean.class);
									if (bean.getMessage().equalsIgnoreCase(
											"success")) {
										SharedPreferences.Editor edit = sp.edit();
										edit.putString("module",
												bean.getModule());
										// isLogin is set only after both requests have succeeded.
										edit.putBoolean("isLogin", true);
										edit.commit();
										Intent intent = new Intent(
												LoginActivity.this,
												MainActivity.class);
										startActivity(intent);
										finish();
									} else {
										tv_login.setClickable(true);
										UIs.showToast(LoginActivity.this,
												bean.getMessage(), 0);
									}
								} else {
									tv_login.setClickable(true);
									UIs.showToast_bottom(LoginActivity.this,
											"功能模块选择失败！");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog_loading.dismiss();
								tv_login.setClickable(true);
								UIs.showToast_bottom(LoginActivity.this,
										"功能模块选择失败！");
							}
						});

	}

	/**
	 * Returns true only when the path exists; any exception while checking it yields false.
	 */
	public boolean fileIsExists(String url) {
		try {
			File f = new File(url);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The local file name is the last path segment of the logo URL, e.g. "a/b/logo.png"
		// becomes the logo directory plus "/logo.png".
		String[] split = spUtil.getLibs().getLogo().split("/");
		String imgUrl = MyApplication.getLogoDir() + "/"
				+ split[split.length - 1];
		System.out.println(imgUrl);
		if (fileIsExists(imgUrl)) {
			Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
			iv_logo.setImageBitmap(bitmap);
		} else {
			// Without a local copy, bitmapUtils loads the logo from its URL.
			bitmapUtils.display(iv_logo, spUtil.getLibs().getLogo());
		}
	}

	/**
	 * BIGGER restores weight sum 5, shows the logo and top-aligns the text. SMALLER uses weight
	 * sum 3, hides the logo and centres the text, so the form fits while the layout is reduced.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					ll_main.setWeightSum(5);
					ll_logo.setVisibility(View.VISIBLE);
					ll_tv.setGravity(Gravity.TOP);
				} else {
					ll_main.setWeightSum(3);
					ll_logo.setVisibility(View.GONE);
					ll_tv.setGravity(Gravity.CENTER);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
