/*
 * Renders each borrowed book as a row showing its name, its lend and return dates, and its cover
 * image. getView reuses recycled rows through a ListHolder kept in the view's tag. It normalises
 * both dates to at most ten characters before display. Cover loading goes through the BitmapUtils
 * obtained from BitmapHelp, with a book drawable shown while loading and on failure.
 */
package com.callerix.colorcloud.upgrade.activity.bookshelf.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BorrowListAdapter extends BaseAdapter {
	private List<BookBean.Book> list;
	private Context ctx;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	
	public BorrowListAdapter(Context c, List<BookBean.Book> book) {
		ctx = c;
		// Keeps the caller's list object itself, not a copy. Later changes to it appear after
		// refresh.
		list = book;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
	}
	
	/**
	 * Call after changing the shared list so the ListView redraws its rows.
	 */
	public void refresh(){
		this.notifyDataSetChanged();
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
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListHolder mHolder;
		// Views are looked up only when a row is first inflated. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_borrow, null);
			mHolder = new ListHolder();
			mHolder.tv_bookName = (TextView) convertView.findViewById(R.id.tv_bookName);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.tv_retrivedate= (TextView) convertView.findViewById(R.id.tv_retrivedate);
			mHolder.iv_book=(ImageView) convertView.findViewById(R.id.iv_book);
			mHolder.iv_type=(ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ListHolder) convertView.getTag();
		}
		mHolder.iv_type.setVisibility(View.GONE);//隐藏类型图标
		mHolder.tv_bookName.setText(list.get(position).getName());
		String retrivedate = list.get(position).getRetrivedate();
		// TextUtils.isEmpty is true for null, so null never reaches equals. The literal text
		// "null" is also cleared.
		if(TextUtils.isEmpty(retrivedate) || retrivedate.equals("null")||retrivedate==null){
			retrivedate = "";
		}
		String lenddate=list.get(position).getLenddate();
		if(TextUtils.isEmpty(lenddate)|| lenddate.equals("null")||lenddate==null){
			lenddate="";
		}
		// Keeps only the first ten characters. For example, a 19-character timestamp shrinks to
		// its date part, and shorter values stay as they are.
		if(lenddate.length() > 10){
			lenddate = lenddate.substring(0, 10);
		}
		if(retrivedate.length() > 10){
			retrivedate = retrivedate.substring(0, 10);
		}
		mHolder.tv_time.setText("借阅时间："+lenddate);
		mHolder.tv_retrivedate.setText("还书时间："+retrivedate);
		// The placeholders are set before each display call, so both the loading and the
		// failed-load states show the book drawable.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.book);
		bitmapUtils.configDefaultLoadingImage(R.drawable.book);
		bitmapUtils.display(mHolder.iv_book,list.get(position).getCoverimage());
		return convertView;
	}

	/**
	 * Caches a row's child views so getView can skip repeated findViewById calls.
	 */
	private class ListHolder {
		TextView tv_time;
		TextView tv_bookName;
		ImageView iv_book;
		public TextView tv_retrivedate;
		public ImageView iv_type;
	}
}
