/*
 * Lists Baidu map point-of-interest search results, one row per PoiInfo showing its name and
 * address. The caller owns the list and fills it; this adapter only reads it on count and bind,
 * recycling row views through a holder kept in the view tag.
 */
package com.garmeria.vender.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.garmeria.vender.user.R;

import java.util.List;

/**
 * 地点搜索结果adapter
 */
public class LocationAdapter extends BaseAdapter {

    private List<PoiInfo> poiList;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference; the caller fills it page by page and notifies.
     */
    public LocationAdapter(Context context, List<PoiInfo> poiList) {
        this.poiList = poiList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached.
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PoiInfo itself, so a click handler can cast it back and read the chosen
        // place.
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder holder;
        // Only a fresh row looks up its child views; recycled rows take them from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_location_list, parent, false);
            holder = new LocationViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.addressView = (TextView) convertView.findViewById(R.id.addr);
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }
        PoiInfo poi = poiList.get(position);
        // Name and address are set exactly as the search returned them; a null shows as empty
        // text.
        holder.nameView.setText(poi.name);
        holder.addressView.setText(poi.address);
        return convertView;
    }

    private class LocationViewHolder {
        TextView nameView;
        TextView addressView;
    }
}
