/*
 * JSON shape carrying only the order's status code in data.order_type; a missing key leaves it at
 * 0.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

/**
 * 订单状态，order_type为2表示已支付。
 */
public class OrderStatusEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public int order_type;
    }
}
