/*
 * Shows the shopping cart's goods with image, name, price and count. Both the goods list and the
 * per-goods counts are taken from the ShoppingCart singleton when the adapter is constructed. Each
 * row's add and remove buttons call addGoods and removeGoods on that singleton for the row's
 * goods. The adapter itself never changes its list or counts.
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
import java.util.Map;

public class ShoppingCartAdapter extends BaseAdapter {

    private final Context context;
    private List<Goods> goodsList;
    /**
     * Keyed by goods id; getView reads each row's count from this map.
     */
    private Map<String, Integer> cartCounts;
    private LayoutInflater inflater;

    public ShoppingCartAdapter(Context context) {
        this.context = context;
        goodsList = ShoppingCart.getInstance().getGoodsList();
        cartCounts = ShoppingCart.getInstance().getGoodsCounts();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, this has no null check, so the list obtained in the
        // constructor must be non-null.
        return goodsList.size();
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
        ShoppingCartViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shopping_cart, parent, false);
            holder = new ShoppingCartViewHolder();
            holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goodsImage);
            holder.goodsNameView = (TextView) convertView.findViewById(R.id.goodsName);
            holder.goodsPriceView = (TextView) convertView.findViewById(R.id.goodsPrice);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.addView = (ImageView) convertView.findViewById(R.id.add);
            holder.removeView = (ImageView) convertView.findViewById(R.id.remove);
            convertView.setTag(holder);
        } else {
            holder = (ShoppingCartViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture the goods for this position.
        final Goods goods = goodsList.get(position);
        ImageLoaderHelper.displayImage(R.drawable.icon_default, holder.goodsImageView,
                goods.image);
        holder.goodsNameView.setText(goods.name);
        holder.goodsPriceView.setText(String.format(context.getString(R.string.price_desc2), goods.price));
        holder.countView.setText(cartCounts.get(goods.goodsid) + "");
        // Listeners are set on every bind, not only on inflate, because a recycled row must act on
        // the goods it now shows rather than the one it showed before.
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCart.getInstance().addGoods(goods);
            }
        });
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCart.getInstance().removeGoods(goods);
            }
        });
        return convertView;
    }

    /**
     * Holds the image, text and button views of a row, kept in the row's tag.
     */
    private class ShoppingCartViewHolder {
        ImageView goodsImageView;
        TextView goodsNameView;
        TextView goodsPriceView;
        ImageView addView;
        ImageView removeView;
        TextView countView;
    }
}
