/*
 * Adapts the list of book records from an ISBN lookup to rows of item_code_book. Each row shows
 * one record's title, publication date, publisher, author and two counts, plus the ISBN given to
 * the constructor, which is the same on every row. Rows are reused through a ListHolder stored as
 * the view tag, so findViewById runs only when a row is first inflated.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BibliosBean.Biblios;

import java.util.List;

/**
 * 条码荐购图书列表Adapter
 * 
 */
public class CodeBookAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so it must not be
	 * null.
	 */
	private List<Biblios> list;
	private Context ctx;
	private LayoutInflater mInflater;
	private String isbn;

	/**
	 * The inflater is fetched once from the context's system service and reused for every new row.
	 */
	public CodeBookAdapter(Context context, List<Biblios> list, String isbn) {
		ctx = context;
		this.list = list;
		this.isbn = isbn;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Uses the row position as its id, so ids are stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHolder holder;
		// A null convertView means no recycled row is available; a new row is inflated and its
		// TextViews are cached in a holder tagged on it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_code_book, null);
			holder = new ListHolder();
			holder.tv_isbn = (TextView) convertView.findViewById(R.id.tv_isbn);
			holder.tv_bookname = (TextView) convertView
					.findViewById(R.id.tv_bookname);
			holder.tv_Pubdate = (TextView) convertView
					.findViewById(R.id.tv_Pubdate);
			holder.tv_press = (TextView) convertView.findViewById(R.id.tv_press);
			holder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_maxnum = (TextView) convertView
					.findViewById(R.id.tv_maxnum);
			convertView.setTag(holder);
		} else {
			holder = (ListHolder) convertView.getTag();
		}
		// Every field is set again on each call, because a recycled row still holds the text of
		// the record it showed before.
		holder.tv_isbn.setText(isbn);
		holder.tv_bookname.setText(list.get(position).getTitle());
		holder.tv_Pubdate.setText(list.get(position).getPubdate());
		holder.tv_press.setText(list.get(position).getPublisher());
		holder.tv_author.setText(list.get(position).getAuthor());
		holder.tv_count.setText(list.get(position).getLibCount());
		holder.tv_maxnum.setText(list.get(position).getAllowCount());
		return convertView;
	}

	/**
	 * Caches the seven TextViews of one row so that reused rows skip the view lookups.
	 */
	private class ListHolder {
		TextView tv_isbn, tv_bookname, tv_Pubdate, tv_press, tv_author,
				tv_count, tv_maxnum;
	}

}
