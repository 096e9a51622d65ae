/*
 * Adapter that lays one list view over two backing lists. Positions below the unpicked size map
 * into unpickedGoods, and the rest map into pickedGoods, shifted down by that size. Unpicked rows
 * show a pick code and a button that reports the row to the registered listener. Picked rows show
 * a count instead.
 */
package com.garmeria.vender.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.callback.ResultCallback;
import com.garmeria.vender.user.util.ImageLoaderHelper;
import com.garmeria.vender.user.vo.OrderGoods;

import java.util.List;

/**
 * 订单商品adapter: unpicked goods (one row per pick code) first, then picked goods (one row per
 * goods with its count).
 */
public class ConsumeGoodsAdapter extends BaseAdapter {

    private final Context context;
    private List<OrderGoods> unpickedGoods;
    private List<OrderGoods> pickedGoods;
    private LayoutInflater inflater;
    /**
     * Null until setPickGoodsListener is called; pick clicks do nothing while it is null.
     */
    private ResultCallback pickGoodsListener;

    /**
     * Keeps both lists by reference; the caller moves goods between them and notifies.
     */
    public ConsumeGoodsAdapter(Context context, List<OrderGoods> unpickedGoods, List<OrderGoods> pickedGoods) {
        this.context = context;
        this.unpickedGoods = unpickedGoods;
        this.pickedGoods = pickedGoods;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The pick button calls onResult(position in the unpicked list, goods id, pick code).
     */
    public void setPickGoodsListener(ResultCallback listener) {
        pickGoodsListener = listener;
    }

    @Override
    public int getCount() {
        // Both lists must be non-null, because both sizes are read directly.
        return unpickedGoods.size() + pickedGoods.size();
    }

    @Override
    public Object getItem(int position) {
        // With 3 unpicked and 2 picked items, position 1 gives unpickedGoods.get(1) and position 4
        // gives pickedGoods.get(1).
        return position < unpickedGoods.size() ? unpickedGoods.get(position)
                : pickedGoods.get(position - unpickedGoods.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_consume_goods, parent, false);
            holder = new GoodsViewHolder();
            holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goodsImage);
            holder.goodsNameView = (TextView) convertView.findViewById(R.id.goodsName);
            holder.pickCodeView = (TextView) convertView.findViewById(R.id.pickCode);
            holder.pickView = convertView.findViewById(R.id.pick);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        // getItem does the split, so one lookup serves both kinds of row.
        final OrderGoods orderGoods = (OrderGoods) getItem(position);
        // An entry with no nested goods object passes null as the image address and shows an empty
        // name.
        ImageLoaderHelper.displayImage(R.drawable.icon_default, holder.goodsImageView,
                orderGoods.goods == null ? null : orderGoods.goods.image);
        holder.goodsNameView.setText(orderGoods.goods == null ? "" : orderGoods.goods.name);
        // The same test as in getItem decides the row type, keeping the two in step.
        if (position < unpickedGoods.size()) {
            /*未取商品: 取货码和取货按钮*/
            holder.pickCodeView.setVisibility(View.VISIBLE);
            holder.pickCodeView.setText(String.format(context.getString(R.string.pick_code_desc), orderGoods.pickCode));
            holder.pickView.setVisibility(View.VISIBLE);
            // Each branch sets all three views' visibility, because a recycled row may come from
            // the other branch.
            holder.countView.setVisibility(View.GONE);
            // Rows of the unpicked part keep the same position in the unpicked list.
            holder.pickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickGoodsListener != null) {
                        // position and orderGoods are captured when the row is bound, so a
                        // recycled button reports the row it now shows.
                        pickGoodsListener.onResult(position, orderGoods.goods.goodsid, orderGoods.pickCode);
                    }
                }
            });
        } else {
            /*已取商品: 数量*/
            holder.pickCodeView.setVisibility(View.GONE);
            // The pick code and button are hidden here, in case the recycled row was an unpicked
            // one.
            holder.pickView.setVisibility(View.GONE);
            // Clearing the listener keeps a row recycled from the unpicked part from firing a
            // stale pick.
            holder.pickView.setOnClickListener(null);
            holder.countView.setVisibility(View.VISIBLE);
            // The count fills the placeholder in the picked-count template.
            holder.countView.setText(String.format(context.getString(R.string.picked_count_desc), orderGoods.count));
        }
        return convertView;
    }

    private class GoodsViewHolder {
        ImageView goodsImageView;
        TextView goodsNameView;
        TextView pickCodeView;
        View pickView;
        TextView countView;
    }
}
