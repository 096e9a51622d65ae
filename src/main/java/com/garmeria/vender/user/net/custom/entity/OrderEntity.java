/*
 * JSON shape returned when an order is pre-placed: the Order itself, plus PayInfo holding the
 * order id, the Alipay order string with its rsa_private field, and the WeChat Pay parameters in
 * WxInfo.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.vo.Order;

/**
 * 预下单（购物或充值）的结果：订单及支付信息。
 */
public class OrderEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public Order order_info;
        public PayInfo order_pay_info;
    }

    public static class PayInfo {
        public String order_id;
        /**
         * 支付宝订单信息（待签名）
         */
        public String order_info_tag;
        public String rsa_private;
        public WxInfo order_pay_wx_info;
    }

    /**
     * 微信支付参数
     */
    public static class WxInfo {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public long timeStamp;
        public String sign;
    }
}
