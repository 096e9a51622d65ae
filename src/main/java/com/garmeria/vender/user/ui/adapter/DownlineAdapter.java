/*
 * Feeds a list view with the user's downline entries, each row showing a formatted phone number
 * and a join time. Rows are recycled through a holder kept in the view tag, so the view lookups
 * run once per inflated row.
 */
package com.garmeria.vender.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.custom.entity.MyDownlineEntity;
import com.garmeria.vender.user.util.StringUtils;

import java.util.List;

/**
 * 我的下线adapter
 */
public class DownlineAdapter extends BaseAdapter {

    private final Context context;
    private List<MyDownlineEntity.Downline> downlineList;
    private LayoutInflater inflater;
    public DownlineAdapter(Context context, List<MyDownlineEntity.Downline> downlineList) {
        this.context = context;
        this.downlineList = downlineList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem and getView are only called for positions below
        // this count.
        return downlineList == null ? 0 : downlineList.size();
    }

    @Override
    public Object getItem(int position) {
        return downlineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownlineViewHolder holder;
        // A new row is inflated without attaching it to the parent, because the list view attaches
        // it itself.
        if (convertView == null) {
            /*创建列表*/
            convertView = inflater.inflate(R.layout.adapter_my_downline, parent, false);
            holder = new DownlineViewHolder();
            /*下线手机号*/
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
            /*加入时间*/
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (DownlineViewHolder) convertView.getTag();
        }
        MyDownlineEntity.Downline downline = downlineList.get(position);

        /*设置手机号*/
        holder.phoneView.setText(StringUtils.formatPhone(downline.tel));
        // The join time is shown as received, without formatting.
        holder.timeView.setText(downline.time);
        return convertView;
    }

    /**
     * Caches the two text views of one row so that recycled rows skip findViewById.
     */
    private class DownlineViewHolder {
        TextView phoneView;
        TextView timeView;
    }
}
