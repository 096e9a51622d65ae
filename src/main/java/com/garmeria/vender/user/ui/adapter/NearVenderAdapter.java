/*
 * Lists nearby venders with name, address and distance, reading rows from the point_info list
 * inside the response entity. getCount guards each level of the entity against null. getView
 * formats the distance in metres or kilometres.
 */
package com.garmeria.vender.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.custom.entity.NearVenderListEntity;

public class NearVenderAdapter extends BaseAdapter {

    private final Context context;
    private NearVenderListEntity listEntity;
    private LayoutInflater inflater;
    public NearVenderAdapter(Context context, NearVenderListEntity entity) {
        this.context = context;
        listEntity = entity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null at any level (entity, data or point_info) gives zero rows, so getItem and getView
        // are not reached.
        return listEntity != null && listEntity.data != null && listEntity.data.point_info != null ?
                listEntity.data.point_info.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listEntity.data.point_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearVenderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_near_vender_list, parent, false);
            holder = new NearVenderViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.addressView = (TextView) convertView.findViewById(R.id.addr);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(holder);
        } else {
            holder = (NearVenderViewHolder) convertView.getTag();
        }
        final NearVenderListEntity.PointInfo point = listEntity.data.point_info.get(position);
        holder.nameView.setText(point.pointinfo.name);
        holder.addressView.setText(point.pointinfo.address);
        String dist;
        // Distances above 1000 show as kilometres with one truncated decimal. For an integer 2345,
        // 2345 / 1000 is 2 and 2345 % 1000 / 100 is 3, giving "2.3km". Exactly 1000 stays "1000m".
        if (point.distance > 1000) {
            dist = String.valueOf(point.distance / 1000) + "." + point.distance % 1000 / 100 +
                    "km";
        } else {
            dist = point.distance + "m";
        }
        holder.distanceView.setText(dist);

        return convertView;
    }

    /**
     * Holds a row's three text views in its tag so recycled rows reuse them.
     */
    private class NearVenderViewHolder {
        TextView nameView;
        TextView addressView;
        TextView distanceView;
    }
}
