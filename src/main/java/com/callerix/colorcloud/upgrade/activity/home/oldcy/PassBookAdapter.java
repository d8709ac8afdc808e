/*
 * Renders the loaned books as rows with name, lend date, author, a selection checkbox and a cover
 * loaded by xUtils BitmapUtils. It holds the activity's list by reference, so the selection flags
 * it changes are the ones PassBookActivity reads on confirm, and setLendBooks swaps in a new list.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.BookBean;
import com.callerix.colorcloud.upgrade.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class PassBookAdapter extends BaseAdapter {

	private Activity ctx;
	private List<BookBean.Book> list = new ArrayList<BookBean.Book>();
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public PassBookAdapter(Activity c,List<BookBean.Book> mList) {
		this.ctx = c;
		// Keeps the caller's list itself rather than a copy.
		this.list = mList;
		mInflater = LayoutInflater.from(ctx);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the book.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IvHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_passbook, null);
			holder = new IvHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (IvHolder) convertView.getTag();
		}
		BookBean.Book lendBooks = list.get(position);
		holder.tv_bookname.setText(lendBooks.getName());

		String lenddate = lendBooks.getLenddate();

		// Keeps only the first ten characters of a longer date.
		if (lenddate != null && lenddate.length() > 10)
			lenddate = lenddate.substring(0, 10);

		holder.tv_borrow_time.setText(lenddate);

		String author = lendBooks.getAuthor();
		author = author == null ? "" : author;
		holder.tv_author.setText(author);

		
		holder.chk_item.setChecked(list.get(position).isIsselect());
		// A new listener on each bind uses this row's current position after recycling. No redraw
		// is needed because the checkbox already shows its own new state.
		holder.chk_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isselect = list.get(position).isIsselect();
				list.get(position).setIsselect(!isselect);
			}
		});
		
		// The placeholder book image shows while a cover loads and when loading fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.book);// 设置显示出错时默认图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.book);// 设置加载中显示图片
		bitmapUtils.display(holder.iv_icon, list.get(position)
				.getCoverimage());
		

		return convertView;
	}

	public void setLendBooks(List<BookBean.Book> mList) {
		this.list = mList;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's views, injected once per inflated row and kept in the row's tag.
	 */
	class IvHolder {

		@ViewInject(R.id.iv_icon)
		private ImageView iv_icon;
		@ViewInject(R.id.tv_bookname)
		private TextView tv_bookname;
		@ViewInject(R.id.tv_borrow_time)
		private TextView tv_borrow_time;// 借书日期
		@ViewInject(R.id.tv_author)
		private TextView tv_author;// 书的作者

		@ViewInject(R.id.chk_item)
		private CheckBox chk_item;
	
	}

}
