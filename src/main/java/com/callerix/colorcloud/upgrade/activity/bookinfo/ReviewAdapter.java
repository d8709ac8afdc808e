/*
 * Feeds a list of book reviews into a list view and lets the reader like or unlike each one.
 * getView fills a recycled row from the review at its position: nickname, time, text, like count,
 * an avatar loaded through BitmapUtils, and a like icon picked from the review's zan flag. Tapping
 * the like area posts the review id and reader id as JSON to one of two URLs chosen by that flag.
 * The shared loading dialog stays up until the reply arrives. On a "success" reply the icon flips
 * and the change goes to BookDetailActivity.putZAN with the row position.
 */
package com.callerix.colorcloud.upgrade.activity.bookinfo;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.ReviewBean;
import com.callerix.colorcloud.upgrade.bean.ReviewZan;
import com.callerix.colorcloud.upgrade.tools.BitmapHelp;
import com.callerix.colorcloud.upgrade.tools.NetWorkUtil;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends BaseAdapter {
	// 上下文
	private BookDetailActivity ctx;
	/**
	 * Reader id sent with every like or unlike request.
	 */
	private String rdid;

	/**
	 * Dialog supplied by the caller; it is shown when a request starts and dismissed in both
	 * callbacks.
	 */
	private Dialog dialog_loading;
	private List<ReviewBean.Reviews> list = new ArrayList<ReviewBean.Reviews>();
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private NetWorkUtil netWorkUtil;

	public ReviewAdapter(BookDetailActivity c, List<ReviewBean.Reviews> reviews, Dialog dialog, String rdid) {
		ctx = c;
		// Keeps the caller's list object itself, not a copy, so rows read whatever that list holds
		// at draw time.
		list = reviews;
		this.rdid = rdid;
		dialog_loading = dialog;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		netWorkUtil=NetWorkUtil.getInstance(ctx);
	}

	/**
	 * Swaps in a new list reference and redraws; nothing is merged with the old list.
	 */
	public void refresh(List<ReviewBean.Reviews> reviews) {
		list = reviews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 局部定义控件
		final ListHolder holder;
		// The first use of a row view inflates the layout and caches its child views in a holder
		// stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_review, null);
			holder = new ListHolder();
			holder.tv_nicheng = (TextView) convertView.findViewById(R.id.tv_nicheng);
			holder.tv_bookrack = (TextView) convertView.findViewById(R.id.tv_bookrack);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);

			convertView.setTag(holder);
		} else {
			holder = (ListHolder) convertView.getTag();
		}
		// INVISIBLE hides the bookrack label but keeps its space in the layout.
		holder.tv_bookrack.setVisibility(View.INVISIBLE);
		final ReviewBean.Reviews reviews = list.get(position);
		holder.tv_nicheng.setText(reviews.getNickname());
		holder.tv_time.setText(reviews.getCreate_time());
		holder.tv_content.setText(reviews.getReview());
		// Appending "" turns the count into text; passing an int to setText would be read as a
		// string resource id.
		holder.tv_num.setText(reviews.getZan_count() + "");
		// The placeholders are set right before display, so this load shows the avatar drawable
		// while loading and on failure.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.avatar);
		bitmapUtils.configDefaultLoadingImage(R.drawable.avatar);
		// Avatar paths are relative and get the HttpUrls.http prefix.
		bitmapUtils.display(holder.iv_avatar, HttpUrls.http+list.get(position).getAvatar());
		// Any nonzero zan value counts as liked.
		if (reviews.getZan() == 0) {
			holder.iv_zan.setImageResource(R.drawable.zan_off);
		} else {
			holder.iv_zan.setImageResource(R.drawable.zan_on);
		}
		holder.ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReviewZan reviewZan = new ReviewZan();
				reviewZan.setId(reviews.getId() + "");
				reviewZan.setReader(rdid);
				Gson gson = new Gson();
				String json = gson.toJson(reviewZan);

				String url = "";

				// The flag is read from the list at click time: a zan of 0 sends a like request,
				// and any other value sends an unlike request.
				if (list.get(position).getZan() == 0) {
					url = HttpUrls.REVIEW_ZAN_URL;
				} else {
					url = HttpUrls.REVIEW_UNZAN_URL;
				}
				dialog_loading.show();
				RequestParams params = new RequestParams();
				params.addBodyParameter("data", json);
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						String resultJSON = responseInfo.result;
						// Replies not wrapped in braces are ignored once the dialog closes, and no
						// message is shown.
						if (resultJSON.startsWith("{") && resultJSON.endsWith("}")) {
							Gson gson = new Gson();
							ReviewBean mBean = gson.fromJson(resultJSON, ReviewBean.class);
							if (mBean.getMessage().equals("success")) {
								// The flag still holds its pre-click value here, so 0 means a like
								// just succeeded: the icon turns on and putZAN gets 0. Otherwise
								// the icon turns off and putZAN gets 1.
								if (list.get(position).getZan() == 0) {
									holder.iv_zan.setImageResource(R.drawable.zan_on);
									ctx.putZAN(0,position);
								} else {
									holder.iv_zan.setImageResource(R.drawable.zan_off);
									ctx.putZAN(1,position);
								}

							} else {
								// A non-success reply shows the server's message as a toast and
								// leaves the icon unchanged.
								UIs.showToast(ctx, mBean.getMessage(), 0);
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						// Any transport failure is reported as no network available.
						UIs.showToast(ctx, R.string.network_not_available, 0);
					}
				});
			}
		});
		return convertView;
	}
	private class ListHolder {
		TextView tv_nicheng;
		TextView tv_bookrack;
		TextView tv_time;
		TextView tv_content;
		TextView tv_num;
		ImageView iv_avatar;
		ImageView iv_zan;
		LinearLayout ll_zan;
	}
}
