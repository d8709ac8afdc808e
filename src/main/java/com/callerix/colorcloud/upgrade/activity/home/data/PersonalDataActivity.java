/*
 * Shows the reader's profile and lets the phone number and postal address be edited and saved.
 * onCreate reads phone, address and credit from the launching intent, and findViews fills the
 * screen from them and from the inherited reader object, with both editable fields locked. onClick
 * handles back, edit and save. Edit unlocks the two fields and swaps the edit icon for the save
 * button, and save posts the values through getUpdateReader. A "success" reply locks the fields
 * again and brings back the edit icon, so the screen moves between a viewing state and an editing
 * state.
 */
package com.callerix.colorcloud.upgrade.activity.home.data;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.JsonMessage;
import com.callerix.colorcloud.upgrade.bean.UpdateReader;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个人信息
 * 
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener{
	private InputMethodManager imm;
	private EditText tv_reader_phone;
	private EditText tv_reader_address;
	private TextView tv_reader_name, tv_reader_code, tv_reader_sex, tv_credit;
	/**
	 * Intent extras read in onCreate; they must be set before findViews copies them into the
	 * views.
	 */
	private String phone, postaddr, credit;
	private ImageView iv_edit;
	private TextView tv_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		phone = getIntent().getStringExtra("phone");
		postaddr = getIntent().getStringExtra("postaddr");
		credit = getIntent().getStringExtra("credit");
		findViews();
		((TextView) findViewById(R.id.tv_bar)).setText(R.string.tv_personal_data);
	}

	/**
	 * Binds the views, fills them from the intent values and the reader object, and sets the click
	 * targets; onCreate calls it once, after reading the extras.
	 */
	private void findViews() {
		tv_reader_name = (TextView) findViewById(R.id.tv_reader_name);
		tv_reader_code = (TextView) findViewById(R.id.tv_reader_code);
		tv_reader_sex = (TextView) findViewById(R.id.tv_reader_sex);
		tv_reader_phone = (EditText) findViewById(R.id.tv_reader_phone);
		// Phone and address start locked and become editable only through the edit button.
		tv_reader_phone.setFocusable(false);

		tv_reader_address = (EditText) findViewById(R.id.tv_reader_address);
		tv_reader_address.setFocusable(false);
		tv_reader_address.setFocusableInTouchMode(false);

		tv_credit = (TextView) findViewById(R.id.tv_credit);
		tv_reader_phone.setText(phone);
		tv_reader_address.setText(postaddr);
		tv_credit.setText(credit);
		// 系统获取数据
		tv_reader_name.setText(reader.getName());
		tv_reader_code.setText(reader.getRdid());
		tv_reader_sex.setText(reader.getSex());
		tv_credit.setText(reader.getCredit());
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		// Back, edit and save all use this activity as listener; onClick tells them apart by view
		// id.
		iv_back.setOnClickListener(this);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_edit.setVisibility(View.VISIBLE);
		iv_edit.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;
		case R.id.iv_edit:
			// setFocusable(false) also turns off focus in touch mode, so both flags are turned
			// back on to let the fields take touches and typing.
			tv_reader_phone.setFocusableInTouchMode(true);
			tv_reader_address.setFocusableInTouchMode(true);
			tv_reader_phone.setFocusable(true);
			tv_reader_address.setFocusable(true);
			tv_reader_phone.requestFocus();
			tv_reader_address.requestFocus();
			// Replacing the edit icon with the save button marks the editing state; a successful
			// save reverses the swap.
			iv_edit.setVisibility(View.GONE);
			tv_save.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_save:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			getUpdateReader();
			break;
		}
	}
	//网络修改读者信息
	private void getUpdateReader() {
		dialog_loading.show();
		UpdateReader updateReader = new UpdateReader();
		// Record code and name come from the reader object and cannot be edited here; phone and
		// address are read from the fields when save is tapped.
		updateReader.setCode(reader.getRdid());
		updateReader.setPhone(tv_reader_phone.getText().toString());
		updateReader.setPostaddr(tv_reader_address.getText().toString());
		updateReader.setReadername(reader.getName());
		Gson gson = new Gson();
		String json = gson.toJson(updateReader);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.UPDATEREADER_URL, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						dialog_loading.dismiss();
						// Only a body that starts with { and ends with } is parsed as JSON; any
						// other body gets the network-unavailable toast.
						if (result.startsWith("{")&& result.endsWith("}")) {
							Gson gson = new Gson();
							JsonMessage mBean = gson.fromJson(result, JsonMessage.class);
							// The match ignores case. On success the fields go back to the locked
							// viewing state; any other message is shown and editing stays open.
							if (mBean.getMessage().equalsIgnoreCase("success")) {
								tv_reader_address.setFocusable(false);
								tv_reader_address.setFocusableInTouchMode(false);
								tv_reader_phone.setFocusableInTouchMode(false);
								tv_reader_phone.setFocusable(false);
								iv_edit.setVisibility(View.VISIBLE);
								tv_save.setVisibility(View.GONE);
								UIs.showToast(PersonalDataActivity.this, "保存成功", 0);
							}else{
								UIs.showToast(PersonalDataActivity.this, mBean.getMessage(), 0);
							}
						} else {
							UIs.showToast(PersonalDataActivity.this,R.string.network_not_available, 0);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						// Transport failures use the same network-unavailable text as a body that
						// is not JSON, so the user sees the same message in both cases.
						UIs.showToast(PersonalDataActivity.this, getResources().getString(R.string.network_not_available), 0);
					}
				});

	}
}
