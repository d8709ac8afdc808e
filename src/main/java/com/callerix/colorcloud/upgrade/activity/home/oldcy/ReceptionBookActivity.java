/*
 * Shows the signed-in reader a QR code and waits for the server to report a new loan, then plays a
 * short animation and closes. On every start it posts the saved credentials to the reader
 * endpoint, and a successful reply draws the code and records the current lend count as a baseline
 * in preferences. A timer then re-sends the same request every three seconds. Each reply is
 * compared with the baseline, and a higher count stops the timer, swaps the code for a GIF and
 * finishes the screen after three loops of it. onStop, onStart and onDestroy cancel and restart
 * the polling.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

public class ReceptionBookActivity extends BaseActivity {

	private ImageView gif_reception;
	private ImageView iv_mycode;
	private TextView tv_head;
	/**
	 * Handle of the latest reader request, overwritten by every poll; onStop cancels it.
	 */
	private HttpHandler<String> send;
	//插入定时器，进行循环查询遍历执行上次的循环任务
	private Timer timer = new Timer();
	/**
	 * Current polling task; onStop cancels it, onStart's first successful fetch schedules a new
	 * one, and cleanSendTimerTask cancels and nulls it.
	 */
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receptionbook);
		iv_mycode = (ImageView) findViewById(R.id.iv_mycode);
		gif_reception = (ImageView) findViewById(R.id.gif_reception);
		tv_head = (TextView) findViewById(R.id.tv_bar);
		tv_head.setText(getResources().getString(R.string.reception_book));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gif_reception
				.getLayoutParams();
		layoutParams.width = MyApplication.getWidth();
		// The GIF area is 5/8 as tall as the screen is wide, e.g. 1080 wide gives 675 tall.
		layoutParams.height = MyApplication.getWidth() * 5 / 8;
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gif_reception.setLayoutParams(layoutParams);
		// Stays hidden until setDealData detects a new loan.
		gif_reception.setVisibility(View.GONE);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences.Editor editor = sp.edit();
		// Resets the baseline to -1 on each creation, so the first successful fetch stores the
		// current lend count instead of comparing against an older value.
		editor.putInt("initial_value", -1);
		editor.commit();
	}

	/**
	 * @Title: getLoginData
	 * @Description:TODO(重新生产二维码)
	 */
	private void getLoginData(final boolean isReceive) {
		// Posts the saved credentials, defaulting to "no" when absent. isReceive is false for the
		// first fetch from onStart, which draws the code, and true for timer polls, which only
		// compare counts.
		String username = sp.getString("username", "no");
		String password = sp.getString("password", "no");
		RequestParams params = new RequestParams();
		params.addBodyParameter("rdid", username);
		params.addBodyParameter("password", password);
		send = netWorkUtil
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						spUtil.getLibs().getServer() + HttpUrls.reader_url,
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								getdata(responseInfo.result, isReceive);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// The timer is not touched here, so a failed poll is simply
								// retried on the next tick.
								dialogDismiss();
								UIs.showToast_bottom(
										ReceptionBookActivity.this,
										R.string.network_not_available);
							}
						});
	}

	/**
	 * @Title: getdata
	 * @Description:TODO(解析json数据)
	 */
	protected void getdata(String result, boolean isReceive) {
		Log.e("isReceive", isReceive + "");
		// Only a non-empty JSON reply whose message is exactly "success" is used; anything else
		// dismisses the dialog and shows the failure toast.
		if (result != null && !TextUtils.isEmpty(result)
				&& utility.isJson(result)) {
			Gson gson = new Gson();
			ReaderBean bean = gson.fromJson(result, ReaderBean.class);
			if (bean.getMessage().equals("success")) {
				if (!isReceive) {
					spUtil.saveReader(bean);
					// The code content joins rdid, getBrrownum and the current time in
					// milliseconds with a fixed separator, so every regeneration gives a different
					// code.
					String str = "" + reader.getRdid() + "%&#"
							+ bean.getBrrownum() + "%&#"
							+ System.currentTimeMillis();
					Bitmap qrcode = generateQRCode(str);
					iv_mycode.setImageBitmap(qrcode);
					dialogDismiss();
					//比较新旧初始值
					int initial_value = sp.getInt("initial_value", -1);
					// The baseline is only written while it is still -1, so returning to the
					// screen via onStart keeps the count recorded at creation.
					if (initial_value == -1) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("initial_value",
								Integer.parseInt(bean.getLendnum()));
						editor.commit();
					}
					//定时器发送请求
					// setDealData cancels and nulls the timer; a cancelled timer cannot schedule.
					if (timer == null)
						timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							getLoginData(true);
						}
					};
					// The first poll runs after 1 s and then every 3 s, on the timer's own thread.
					timer.schedule(task, 1000, 3000);
					
				} else {
					// Poll replies never redraw the code; they only check the lend count.
					setDealData(bean);
				}

			} else {
				dialogDismiss();
				UIs.showToast_bottom(ReceptionBookActivity.this, "生成二维码失败！");
			}
		} else {
			dialogDismiss();
			UIs.showToast_bottom(ReceptionBookActivity.this, "生成二维码失败！");
		}

	}

	/**
	 * Used by onStart when no network is available, in place of the first fetch.
	 */
	private void showErr() {
		dialogDismiss();
		UIs.showToast(this,
				getResources().getString(R.string.network_not_available), 0);
	}

	/**
	 * @Title: generateQRCode
	 * @Description:TODO(字符串生成二维码图片)
	 */
	private Bitmap generateQRCode(String content) {
		Bitmap mBitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			// The code is square at 3/4 of the screen width, e.g. 810x810 on a 1080-wide screen.
			// On WriterException the result is null, which clears the image view.
			int width = MyApplication.getWidth();
			BitMatrix m = writer.encode(content, BarcodeFormat.QR_CODE,
					width * 3 / 4, width * 3 / 4);
			mBitmap = bitMatrix2Bitmap(m);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

	/**
	 * @Title: bitMatrix2Bitmap
	 * @Description:TODO(二维码矩阵信息转成图片)
	 */
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		// i walks columns and j rows, and pixels are stored row by row, so (i=2, j=1) with w=810
		// lands at index 812. Set modules become black and all others white.
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				rawData[i + (j * w)] = color;
			}
		}
		// RGB_565 is enough because only black and white are drawn and no alpha is needed.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Receives the message sent once the GIF has played three times, then reports success and
	 * closes the screen.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			UIs.showToast(ReceptionBookActivity.this,
					R.string.reception_book_ok, 0);
			finish();
			super.handleMessage(msg);
		}

	};

	private void setDealData(ReaderBean bean) {

		int initial_value = sp.getInt("initial_value", -1);
		// Only a strict increase triggers. For example, a baseline of 2 with a reply of 3 fires,
		// while a reply of 2 leaves polling running.
		if (Integer.parseInt(bean.getLendnum()) > initial_value) {
			timer.cancel();
			// The timer is nulled because a cancelled Timer cannot schedule again; getdata creates
			// a fresh one on the next first fetch.
			timer = null;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("initial_value",
					Integer.parseInt(bean.getLendnum()));
			// Moves the baseline to the new count, so a later trigger needs a further increase.
			editor.commit();
			Glide.with(this).load(R.drawable.receive)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.listener(new RequestListener<Integer, GlideDrawable>() {
						@Override
						public boolean onException(Exception arg0,
								Integer arg1, Target<GlideDrawable> arg2,
								boolean arg3) {
							// Returning false leaves error handling to Glide; no finish message is
							// sent in that case.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
								Integer model,
								Target<GlideDrawable> target,
								boolean isFromMemoryCache,
								boolean isFirstResource) {
							// The delays of all frames are summed through the decoder and tripled
							// to match the three loops given to the target. For example, 20 frames
							// of 100 ms give 2000 ms, so the screen closes after 6000 ms.
							int duration = 0;
							GifDrawable drawable = (GifDrawable) resource;
							GifDecoder decoder = drawable.getDecoder();
							for (int i = 0; i < drawable.getFrameCount(); i++) {
								duration += decoder.getDelay(i);
							}
							duration = duration * 3;
							handler.sendEmptyMessageDelayed(1, duration);
							// Returning false lets Glide still put the drawable into the target.
							return false;
						}
					})
					.into(new GlideDrawableImageViewTarget(gif_reception, 3));
			// The animation replaces the code on screen.
			gif_reception.setVisibility(View.VISIBLE);
			iv_mycode.setVisibility(View.GONE);
		}
	}
	/**
	 * Cancels the pending task and the timer and purges cancelled tasks; afterwards this timer
	 * cannot schedule again.
	 */
	private void cleanSendTimerTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanSendTimerTask();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the in-flight request so it doesn't carry on while the screen is in the
		// background.
		if (send != null) {
			send.cancel();
		}
		// onStart requests the code again and schedules a new poll.
		if (task != null)
			task.cancel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the code is regenerated with a fresh
		// timestamp and polling resumes.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			getLoginData(false);
		} else {
			showErr();
		}
	}
}
