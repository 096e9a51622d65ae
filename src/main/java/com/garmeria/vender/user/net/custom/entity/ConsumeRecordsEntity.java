/*
 * JSON shape for one page of orders; its field names mirror the response keys, so renaming
 * order_info or left_num breaks parsing.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.vo.Order;

import java.util.List;

/**
 * 消费记录（订单）分页列表，left_num为剩余未取的条数。
 */
public class ConsumeRecordsEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public List<Order> order_info;
        public int left_num;
    }
}
