/*
 * JSON shape listing one machine's channels, each with its goods name and id, the channel number
 * and an empty flag.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

import java.util.List;

/**
 * 包机的货道商品列表。
 */
public class PointChannelListEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public List<ChannelEntity> channel_goods_list;
    }

    /**
     * is_empty defaults to 0 when the key is missing, which reads as not empty.
     */
    public static class ChannelEntity {
        public String goods_name;
        public String goods_id;
        /**
         * 货道号
         */
        public int id;
        /**
         * 1表示货道已空
         */
        public int is_empty;
    }
}
