/*
 * Lists the channels of a point together with the goods in each, reading channel_goods_list from a
 * response entity. Each row shows the goods name, a formatted goods id and a channel id. The
 * channel id's text and colour mark whether the channel is empty.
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
import com.garmeria.vender.user.net.custom.entity.PointChannelListEntity;

public class PointChannelAdapter extends BaseAdapter {

    private final Context context;
    private PointChannelListEntity channelListEntity;
    private LayoutInflater inflater;
    public PointChannelAdapter(Context context, PointChannelListEntity pointChannelListEntity) {
        this.context = context;
        channelListEntity = pointChannelListEntity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Gives zero rows when any level of the entity is null, so getView never reads a missing
        // list.
        return channelListEntity != null && channelListEntity.data != null && channelListEntity.data.channel_goods_list != null ?
                channelListEntity.data.channel_goods_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channelListEntity.data.channel_goods_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointChannelViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_point_channel_list, parent, false);
            holder = new PointChannelViewHolder();
            holder.goodsNameView = (TextView) convertView.findViewById(R.id.goodsName);
            holder.goodsIdView = (TextView) convertView.findViewById(R.id.goodsId);
            holder.channelIdView = (TextView) convertView.findViewById(R.id.channelId);
            convertView.setTag(holder);
        } else {
            holder = (PointChannelViewHolder) convertView.getTag();
        }
        PointChannelListEntity.ChannelEntity channel = channelListEntity.data.channel_goods_list.get(position);
        holder.goodsNameView.setText(channel.goods_name);
        holder.goodsIdView.setText(String.format(context.getString(R.string.goods_id_desc),
                channel.goods_id));
        // An is_empty value of 1 uses the empty-channel format and the primary colour; any other
        // value uses the normal format and text colour. Both branches set colour and text because
        // rows are recycled.
        if (channel.is_empty == 1) {
            holder.channelIdView.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.channelIdView.setText(String.format(context.getString(R.string.channel_id_empty_desc),
                    channel.id));
        } else {
            holder.channelIdView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
            holder.channelIdView.setText(String.format(context.getString(R.string.channel_id_desc),
                    channel.id));
        }
        return convertView;
    }

    /**
     * Caches the three text views of a row in its tag.
     */
    private class PointChannelViewHolder {
        TextView goodsNameView;
        TextView goodsIdView;
        TextView channelIdView;
    }
}
