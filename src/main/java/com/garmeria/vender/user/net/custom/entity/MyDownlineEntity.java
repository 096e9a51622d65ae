/*
 * JSON shape for one page of downlines, each of which carries only a phone number and a join time.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

import java.util.List;

/**
 * 我的下线分页列表，left_num为剩余未取的条数。
 */
public class MyDownlineEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public List<Downline> downline_list;
        public int left_num;
    }

    /**
     * Both fields are strings exactly as received, and nothing here formats or checks them.
     */
    public static class Downline {
        /**
         * 下线手机号
         */
        public String tel;
        /**
         * 加入时间，原样显示
         */
        public String time;
    }
}
