/*
 * Binds book entries to grid cells that show the name, the author and a cover image, with a
 * placeholder while the cover loads or if it fails. Each bind resizes the cell's image box from
 * the screen width held by MyApplication. refresh swaps the whole list, and BookshelfFragment
 * calls it after each load.
 */
package com.callerix.colorcloud.upgrade.activity.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.tools.BitmapHelp;
import com.callerix.colorcloud.upgrade.tools.NetWorkUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
	// 上下文
	private Context ctx;
	private NetWorkUtil netWorkUtil;

	private List<BookBean.Book> list = new ArrayList<BookBean.Book>();
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public GridAdapter(Context c, List<BookBean.Book> book) {
		ctx = c;
		// Holds the caller's list object itself, so changes the caller makes show once
		// notifyDataSetChanged runs.
		list = book;
		netWorkUtil = NetWorkUtil.getInstance(c);
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
	}

	public void refresh(List<BookBean.Book> book) {
		list = book;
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
		final GridHolder holder;
		// A new cell inflates item_s_book and caches its views in a holder tag; recycled cells
		// reuse that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_s_book, null);
			holder = new GridHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_bookname);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_book);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
			holder.rl_iv = (RelativeLayout) convertView.findViewById(R.id.rl_iv);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// Color 0 is fully transparent, which clears any background a recycled cell carries.
		convertView.setBackgroundColor(0);
		// The width is a third of the screen and the height four thirds of that, in integer steps
		// from left to right: for a width of 1000, 1000/3 = 333 and 333*4/3 = 444.
		holder.rl_iv.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.getWidth() / 3, MyApplication.getWidth() / 3 * 4 / 3));
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_author.setText(list.get(position).getAuthor());
		// GONE removes the type badge from the layout entirely rather than leaving a gap.
		holder.iv_type.setVisibility(View.GONE);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.book);
		bitmapUtils.configDefaultLoadingImage(R.drawable.book);
		// The cover value is used as the full URL, without the prefix that review avatars get.
		bitmapUtils.display(holder.iv, list.get(position).getCoverimage());
		return convertView;
	}

	private class GridHolder {
		RelativeLayout rl_view, rl_iv;
		TextView tv_name;
		TextView tv_author;
		ImageView iv, iv_type;
	}
}
