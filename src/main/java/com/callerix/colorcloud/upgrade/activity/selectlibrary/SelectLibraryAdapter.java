/*
 * An adapter over one province's libs entries, showing each library's name in an item_select row.
 * The row layout is shared with the province list. Recycled rows keep their ViewHolder in the
 * view's tag.
 */
package com.callerix.colorcloud.upgrade.activity.selectlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.ProvincesBean;

import java.util.List;

/**
 * Library rows of one province, one name each.
 */
public class SelectLibraryAdapter extends BaseAdapter {

    /**
     * Held by reference; the list is typically the libs list of a chosen province, and it must not
     * be null because getCount reads its size.
     */
    private List<ProvincesBean.libs> list;
    private LayoutInflater mInflater;

    public SelectLibraryAdapter(Context ctx, List<ProvincesBean.libs> list) {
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the holder lookup happen only for a new row; later passes only rebind the
        // text.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select, null);
            holder = new ViewHolder();
            holder.tv_select_item = (TextView) convertView.findViewById(R.id.tv_select_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every call so that a reused row shows this position's library.
        holder.tv_select_item.setText(list.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_select_item;
    }
}
