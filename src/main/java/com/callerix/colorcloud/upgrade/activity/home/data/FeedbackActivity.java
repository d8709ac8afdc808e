/*
 * Collects feedback text and an optional contact detail and posts them to the feedback endpoint. A
 * tap on submit checks the network, shows the inherited loading dialog and calls toSubmit.
 * toSubmit reads both fields and either stops on empty feedback or hands off to networkSub.
 * networkSub sends the values with the reader id as JSON and closes the screen on a "success"
 * reply. The dialog is dismissed on each path after it is shown: the empty check, the reply and
 * the failure callback.
 */
package com.callerix.colorcloud.upgrade.activity.home.data;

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
import com.callerix.colorcloud.upgrade.bean.FeedBack;
import com.callerix.colorcloud.upgrade.bean.JsonMessage;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private InputMethodManager imm;
	/**
	 * Filled by toSubmit and read by networkSub, so toSubmit must run first.
	 */
	private String feedbackText;
	private String linkText;
	private EditText et_feedback;
	private EditText et_feedback_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_bar)).setText(R.string.tv_feedback);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_feedback_link = (EditText) findViewById(R.id.et_feedback_link);
		TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network the tap does nothing in this code, and the loading dialog is
				// never shown.
				if (netWorkUtil.isNetworkAvailable()) {
					dialog_loading.show();
					toSubmit();
				}
			}
		});

	}

	protected void toSubmit() {
		feedbackText = et_feedback.getText().toString();
		linkText = et_feedback_link.getText().toString();
		// TextUtils.isEmpty is true only for null or zero length, so text of only spaces is still
		// sent; the contact field is never checked and may be empty.
		if (TextUtils.isEmpty(feedbackText)) {
			dialog_loading.dismiss();
			UIs.callDialogMsgPositiveButton(this, R.string.name_feedback_null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Once the message dialog is acknowledged, focus goes back to the
							// feedback box.
							et_feedback.requestFocus();
						}
					});
		} else {
			networkSub();
			
		}

	}

	private void networkSub() {
		FeedBack feedBack = new FeedBack();
		feedBack.setReader(reader.getRdid());
		feedBack.setTel(linkText);
		feedBack.setContent(feedbackText);
		Gson gson = new Gson();
		String json = gson.toJson(feedBack);
		RequestParams params = new RequestParams();
		// The whole FeedBack object goes to the server as one JSON string in the form field data,
		// not as separate fields.
		params.addBodyParameter("data", json);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.feedback_url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						String result = responseInfo.result;
						// A null or non-JSON reply only closes the dialog and shows the user
						// nothing.
						if(result!=null){
							if(utility.isJson(result)){
								Gson gson=new Gson();
								JsonMessage bean=gson.fromJson(result, JsonMessage.class);
								// The match ignores case, so "SUCCESS" also counts; any other
								// message becomes the toast text.
								if(bean.getMessage().equalsIgnoreCase("success")){
									UIs.showToast(FeedbackActivity.this, R.string.tv_feedback_ok, 0);
									finish();
								}else{
									UIs.showToast(FeedbackActivity.this, bean.getMessage(), 0);
								}
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						// Transport errors show a fixed string, and the msg passed to this
						// callback is not shown.
						UIs.showToast(FeedbackActivity.this, R.string.tv_feedback_err, 0);
					}
				});
	}

}
