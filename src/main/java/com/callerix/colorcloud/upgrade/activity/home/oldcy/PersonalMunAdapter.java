/*
 * An adapter for the reader's own reviews. Each row comes from item_personal_data and shows the
 * book name, nickname, creation time and review text of one ReviewMineResult. Rows are recycled
 * through a ListHolder kept in the view's tag.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.ReviewMineResultBean;

import java.util.List;

/**
 * 我的书评列表Adapter
 */
public class PersonalMunAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, and getCount reads its size on every call, so it must not be
	 * null.
	 */
	private List<ReviewMineResultBean.ReviewMineResult> list;
	private LayoutInflater mInflater;

	public PersonalMunAdapter(Activity c, List<ReviewMineResultBean.ReviewMineResult> list) {
		this.list = list;
		mInflater = LayoutInflater.from(c);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHolder holder;
		// Only a newly inflated row looks up its four text views; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_personal_data, null);
			holder = new ListHolder();
			holder.tv_bookname = (TextView) convertView.findViewById(R.id.tv_bookname);
			holder.tv_nicheng = (TextView) convertView.findViewById(R.id.tv_nicheng);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ListHolder) convertView.getTag();
		}
		// The item is fetched once and used for all four fields. Every field is set again because
		// the row may be recycled, and create_time is shown as given, with no formatting.
		ReviewMineResultBean.ReviewMineResult review = list.get(position);
		holder.tv_bookname.setText(review.getName());
		holder.tv_nicheng.setText(review.getNickname());
		holder.tv_time.setText(review.getCreate_time());
		holder.tv_content.setText(review.getReview());
		return convertView;
	}

	private class ListHolder {
		TextView tv_bookname, tv_nicheng, tv_time, tv_content;
	}
}
