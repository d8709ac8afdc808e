/*
 * A ListView adapter that binds each HomeBean of the given list to a row built from item_sy. Each
 * row is inflated once and then reused through a ViewHolder stored in its tag. On scroll, only the
 * icon and the text are set again.
 */
package com.callerix.colorcloud.upgrade.activity.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.HomeBean;

import java.util.List;

/**
 * Rows of the home list: an icon and a title each.
 */
public class SyListAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied, so later changes the caller makes are seen by the
	 * next getCount or getView.
	 */
	private List<HomeBean> list;
	private LayoutInflater mInflater;

	public SyListAdapter(Activity ctx, List<HomeBean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(ctx);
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
		// The position serves as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available. Otherwise, the holder in the
		// view's tag saves repeated findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sy, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_sy_item = (TextView) convertView.findViewById(R.id.tv_sy_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call, because a recycled row still shows the previous item's
		// icon and title.
		holder.iv_img.setImageResource(list.get(position).getImgID());
		holder.tv_sy_item.setText(list.get(position).getTitleName());
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_img;
		TextView tv_sy_item;
	}
}
