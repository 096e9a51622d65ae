/*
 * Shows goods as rows with image, name and price, and wires each row's add button to put that
 * goods into the ShoppingCart singleton. The caller's list is kept by reference and read on every
 * count and bind. Images go through ImageLoaderHelper with a default drawable, and row child views
 * are cached in a holder kept in the view tag.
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
import com.garmeria.vender.user.util.ImageLoaderHelper;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.vo.Goods;

import java.util.List;

/**
 * 商品列表adapter; its add button is the only way goods reach the cart.
 */
public class GoodsListAdapter extends BaseAdapter {

    private final Context context;
    private List<Goods> goodsList;
    private LayoutInflater inflater;

    public GoodsListAdapter(Context context, List<Goods> goodsList) {
        this.context = context;
        // Held by reference, so changes the caller makes to this list show after
        // notifyDataSetChanged.
        this.goodsList = goodsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, since the list view
            // attaches rows itself.
            convertView = inflater.inflate(R.layout.adapter_goods_list, parent, false);
            holder = new GoodsViewHolder();
            holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goodsImage);
            holder.goodsNameView = (TextView) convertView.findViewById(R.id.goodsName);
            holder.goodsPriceView = (TextView) convertView.findViewById(R.id.goodsPrice);
            holder.addView = convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        final Goods goods = goodsList.get(position);
        // The image view is recycled too; the default drawable is shown while loading, for an
        // empty address and on failure, so a reused row starts from that picture rather than the
        // previous goods' image.
        ImageLoaderHelper.displayImage(R.drawable.icon_default, holder.goodsImageView, goods.image);
        holder.goodsNameView.setText(goods.name);
        // price_desc2 formats the raw goods price, whereas the order rows round the price first.
        holder.goodsPriceView.setText(String.format(context.getString(R.string.price_desc2), goods.price));
        // Set on every bind, so a recycled row adds the goods it now shows.
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one unit; the cart raises the count of a goods it already holds
                // and broadcasts the change.
                ShoppingCart.getInstance().addGoods(goods);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views, including the add button, for reuse when the row is recycled.
     */
    private class GoodsViewHolder {
        ImageView goodsImageView;
        TextView goodsNameView;
        TextView goodsPriceView;
        View addView;
    }
}
