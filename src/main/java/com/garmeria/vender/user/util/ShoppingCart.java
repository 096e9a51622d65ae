/*
 * Holds the process-wide cart: the current Location, the chosen Vender, the pay type, and the
 * goods with their counts. Goods are stored twice, in insertion order in goodsList and as goodsid
 * to count in goodsCounts. Every add, remove and clear updates both, then onChanged bumps version
 * and sends a broadcast so screens can refresh. Getters hand out the live collections themselves,
 * so readers see later changes.
 */
package com.garmeria.vender.user.util;

import android.content.Context;
import android.content.Intent;

import com.garmeria.vender.user.ui.BaseApplication;
import com.garmeria.vender.user.vo.Goods;
import com.garmeria.vender.user.vo.Location;
import com.garmeria.vender.user.vo.Vender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车（单例）：当前位置、所选售货机、商品及其数量（按 goodsid）。
 * 每次商品变化版本号加一，并发送 ACTION_SHOPPING_CART_CHANGED 广播。
 */
public class ShoppingCart {
    private static final String ACTION_SHOPPING_CART_CHANGED = "com.garmeria.vender.user.ACTION_SHOPPING_CART_CHANGED";

    private static ShoppingCart instance;
    // 支付方式：1 支付宝，2 微信
    private static int payType = 1;

    /**
     * Final and never replaced, so code holding this object sees every update made through it.
     */
    private final Location location = new Location();
    private Vender vender;
    // 列表和数量表始终是同一实例（ShoppingCartAdapter 只取一次）
    private final List<Goods> goodsList = new ArrayList<>();
    private final Map<String, Integer> goodsCounts = new LinkedHashMap<>();
    /**
     * Grows by one on every change, even a clear of an already empty cart.
     */
    private int version = 0;

    private ShoppingCart() {
    }

    public static synchronized ShoppingCart getInstance() {
        if (instance == null) {
            instance = new ShoppingCart();
        }
        return instance;
    }

    public static int getPayType() {
        return payType;
    }

    public static void setPayType(int type) {
        payType = type;
    }

    public Location getLocation() {
        return location;
    }

    public Vender getVender() {
        return vender;
    }

    public void setVender(Vender vender) {
        this.vender = vender;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public Map<String, Integer> getGoodsCounts() {
        return goodsCounts;
    }

    public void addGoods(Goods goods) {
        // A goods seen for the first time is appended to the list; later adds only raise its
        // count, e.g. adding the same goodsid three times leaves one list entry with count 3.
        Integer count = goodsCounts.get(goods.goodsid);
        if (count == null) {
            goodsList.add(goods);
            count = 0;
        }
        goodsCounts.put(goods.goodsid, count + 1);
        onChanged();
    }

    /**
     * 数量减一，减到 0 时移除该商品
     */
    public void removeGoods(Goods goods) {
        // A goods not in the cart is ignored, with no version change and no broadcast.
        Integer count = goodsCounts.get(goods.goodsid);
        if (count == null) {
            return;
        }
        if (count > 1) {
            goodsCounts.put(goods.goodsid, count - 1);
        } else {
            goodsCounts.remove(goods.goodsid);
            // Removes every list entry with the same goodsid, using a null-aware comparison that
            // matches the map lookup, which also accepts a null key.
            for (Iterator<Goods> it = goodsList.iterator(); it.hasNext(); ) {
                String id = it.next().goodsid;
                if (id == null ? goods.goodsid == null : id.equals(goods.goodsid)) {
                    it.remove();
                }
            }
        }
        onChanged();
    }

    public void clear() {
        goodsList.clear();
        goodsCounts.clear();
        onChanged();
    }

    /**
     * Sums price times count over the list, e.g. 2 × 3.5 plus 1 × 1.2 gives 8.2, then rounds to
     * two decimals.
     */
    public float getTotalPrice() {
        float total = 0;
        for (Goods goods : goodsList) {
            Integer count = goodsCounts.get(goods.goodsid);
            total += goods.price * (count == null ? 0 : count);
        }
        return PriceFormatter.roundPrice(total);
    }

    public int getVersion() {
        return version;
    }

    private void onChanged() {
        version++;
        // Without an application context no broadcast is sent, but version has still increased.
        Context context = BaseApplication.getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_SHOPPING_CART_CHANGED));
        }
    }
}
