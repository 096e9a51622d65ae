/*
 * JSON shape for the user's machines, with traffic totals for today and this month plus, for each
 * machine, its name, empty channel count, own traffic for today and online state.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

import java.util.List;

/**
 * 我的包机列表及今日、本月流量。
 */
public class PointListEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public int flow_day;
        public int flow_month;
        public List<PointEntity> mypoint_list;
    }

    public static class PointEntity {
        /**
         * 包机id，作为字符串extra传递
         */
        public String id;
        public String name;
        public int empty_channel;
        /**
         * This flow_day belongs to one machine, unlike the list-wide flow_day in Data.
         */
        public int flow_day;
        /**
         * 1表示在线
         */
        public int state;
    }
}
