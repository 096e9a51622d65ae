/*
 * Lists the user's points from the mypoint_list of a response entity, showing each point's name,
 * empty-channel count, today's flow and online state. Counts and flow are inserted into format
 * strings from resources, and the empty-channel and online texts are coloured according to their
 * values.
 */
package com.garmeria.vender.user.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.custom.entity.PointListEntity;

public class PointAdapter extends BaseAdapter {

    private final Context context;
    private PointListEntity pointListEntity;
    private LayoutInflater inflater;
    public PointAdapter(Context context, PointListEntity pointListEntity) {
        this.context = context;
        this.pointListEntity = pointListEntity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null entity, data or list yields zero rows, and getItem relies on this guard having
        // passed.
        return pointListEntity != null && pointListEntity.data != null && pointListEntity.data.mypoint_list != null ?
                pointListEntity.data.mypoint_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pointListEntity.data.mypoint_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_point_list, parent, false);
            holder = new PointViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.emptyChannelView = (TextView) convertView.findViewById(R.id.emptyChannel);
            holder.todayFlowView = (TextView) convertView.findViewById(R.id.todayFlow);
            holder.onlineView = (TextView) convertView.findViewById(R.id.online);
            convertView.setTag(holder);
        } else {
            holder = (PointViewHolder) convertView.getTag();
        }
        PointListEntity.PointEntity point = pointListEntity.data.mypoint_list.get(position);
        holder.nameView.setText(point.name);
        holder.emptyChannelView.setText(String.format(context.getString(R.string.empty_channel_desc),
                point.empty_channel));
        holder.todayFlowView.setText(String.format(context.getString(R.string.today_flow_desc),
                point.flow_day));
        // State 1 means online; any other value shows offline.
        holder.onlineView.setText(point.state == 1 ? R.string.online : R.string.offline);
        // Colour is set in both branches because a recycled row may carry the other colour. For
        // example, a row that showed 2 empty channels in the primary colour must be reset when it
        // next shows 0.
        if (point.empty_channel > 0) {
            holder.emptyChannelView.setTextColor(ContextCompat.getColor(context, R.color.primary));
        } else {
            holder.emptyChannelView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        }
        // Follows the same rule as the online text: only state 1 gets the primary colour.
        if (point.state == 1) {
            holder.onlineView.setTextColor(ContextCompat.getColor(context, R.color.primary));
        } else {
            holder.onlineView.setTextColor(ContextCompat.getColor(context, R.color.primary_desc_text));
        }
        return convertView;
    }

    /**
     * Holds the four text views of a row, kept in the row's tag.
     */
    private class PointViewHolder {
        TextView nameView;
        TextView emptyChannelView;
        TextView todayFlowView;
        TextView onlineView;
    }
}
