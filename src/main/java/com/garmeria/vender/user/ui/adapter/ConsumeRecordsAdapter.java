/*
 * Binds a list of Order objects to ListView rows, one row per order showing its id, time, vending
 * point name, paid amount, goods count and whether goods are still to be picked. getCount and
 * getView read the same list the caller passed in, so the caller changes that list and then calls
 * notifyDataSetChanged. Row views are recycled through a holder stored in each view's tag.
 */
package com.garmeria.vender.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.util.PriceFormatter;
import com.garmeria.vender.user.vo.Order;

import java.util.List;

/**
 * 消费记录adapter
 */
public class ConsumeRecordsAdapter extends BaseAdapter {

    /**
     * Used to read the format strings applied to the row texts in getView.
     */
    private final Context context;
    private List<Order> orders;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference; the caller adds pages to it and notifies.
     */
    public ConsumeRecordsAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows, and getItem and getView,
        // which read the list without a null check, are not reached.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an order's id changes when orders are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Only a fresh row looks up its child views; a recycled row gets them back from its tag,
        // so every view this adapter inflates must carry an OrderViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_consume_records, parent, false);
            holder = new OrderViewHolder();
            holder.orderIdView = (TextView) convertView.findViewById(R.id.orderId);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.venderNameView = (TextView) convertView.findViewById(R.id.venderName);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.goodsCountView = (TextView) convertView.findViewById(R.id.goodsCount);
            holder.pickStateView = (TextView) convertView.findViewById(R.id.pickState);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        Order order = orders.get(position);
        // order_id_desc is a format string with a slot for the order id; the price and goods count
        // below follow the same pattern, with the price first rounded to two decimals by
        // PriceFormatter and turned into text.
        holder.orderIdView.setText(String.format(context.getString(R.string.order_id_desc), order.orderid));
        holder.timeView.setText(order.time);
        // An order without point_info shows an empty vender name instead of throwing.
        holder.venderNameView.setText(order.point_info == null ? "" : order.point_info.name);
        /*实付金额*/
        holder.priceView.setText(String.format(context.getString(R.string.price_desc),
                String.valueOf(PriceFormatter.roundPrice(order.price))));
        holder.goodsCountView.setText(String.format(context.getString(R.string.goods_count_desc),
                order.getGoodsCount()));
        /*是否还有未取的商品*/
        holder.pickStateView.setText(order.hasUnpickedGoods() ? R.string.order_unpicked : R.string.order_picked);
        return convertView;
    }

    /**
     * Caches one row's TextViews so a recycled row skips findViewById.
     */
    private class OrderViewHolder {
        TextView orderIdView;
        TextView timeView;
        TextView venderNameView;
        TextView priceView;
        TextView goodsCountView;
        TextView pickStateView;
    }
}
