/*
 * JSON shape for one category's goods, found under data.goods_info; if the key is missing, that
 * field stays null.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.vo.Goods;

import java.util.List;

/**
 * 某类商品列表。
 */
public class GoodsListEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public List<Goods> goods_info;
    }
}
