/*
 * An adapter that shows StoresBean.Stores entries, each row from item_store with the store name
 * and store code. A StoreHolder in the row's tag lets recycled rows skip the view lookups.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.StoresBean;

import java.util.List;

/**
 * 门店选择Adapter: one row per store with its name and code.
 */
public class SelectStoreAdapter extends BaseAdapter {
	/**
	 * The list is shared with the caller, not copied, and is read again on every getCount and
	 * getView call.
	 */
	private List<StoresBean.Stores> list;
	private LayoutInflater mInflater;

	public SelectStoreAdapter(Context context, List<StoresBean.Stores> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreHolder holder;
		// New rows are inflated with no parent and get their holder; recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_store, null);
			holder = new StoreHolder();
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_store_code = (TextView) convertView.findViewById(R.id.tv_store_code);
			convertView.setTag(holder);
		} else {
			holder = (StoreHolder) convertView.getTag();
		}
		// Both texts are set again on each call, so a recycled row never keeps another store's
		// values.
		holder.tv_store_name.setText(list.get(position).getStore_name());
		holder.tv_store_code.setText(list.get(position).getStore_code());
		return convertView;
	}

	private class StoreHolder {
		TextView tv_store_name, tv_store_code;
	}

}
