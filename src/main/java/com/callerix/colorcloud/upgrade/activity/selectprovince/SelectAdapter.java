/*
 * An adapter over a list of Provinces that shows each name in an item_select row and keeps a
 * ViewHolder in the row's tag. Unlike the other adapters, its list can be swapped after
 * construction through setList, which triggers a redraw.
 */
package com.callerix.colorcloud.upgrade.activity.selectprovince;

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
 * Province rows, one name each.
 */
public class SelectAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by setList and never edited in place here; it must not be null when the
     * list view asks for the count.
     */
    private List<ProvincesBean.Provinces> list;
    private LayoutInflater mInflater;

    public SelectAdapter(Context ctx, List<ProvincesBean.Provinces> list) {
        this.list = list;
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Replaces the list reference, then redraws.
     */
    public void setList(List<ProvincesBean.Provinces> list) {
        this.list = list;
        // notifyDataSetChanged makes the attached list view call getCount and getView again
        // against the new list.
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
        // The position serves as the id, so ids do not survive a setList call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged with its holder; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select, null);
            holder = new ViewHolder();
            holder.tv_select_item = (TextView) convertView.findViewById(R.id.tv_select_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the province name is shown; its libs list is not read here.
        holder.tv_select_item.setText(list.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_select_item;
    }
}
