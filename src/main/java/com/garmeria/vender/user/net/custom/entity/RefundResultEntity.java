/*
 * Plain data holder filled from the refund response; refund_fee is a float, so amounts such as 0.1
 * are not held exactly.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

/**
 * 退款结果：退回的积分、当前总积分、退回金额及支付方式（1支付宝，其余微信）。
 */
public class RefundResultEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public int refund_score;
        public int total_score;
        public float refund_fee;
        public int pay_type;
    }
}
