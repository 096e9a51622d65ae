/*
 * Rounds a float price half-up to two decimals.
 */
package com.garmeria.vender.user.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格格式化
 */
public class PriceFormatter {

    /**
     * 四舍五入保留两位小数
     */
    public static float roundPrice(float price) {
        // Going through Float.toString keeps the short decimal form: 2.675f becomes "2.675" and
        // rounds to 2.68.
        return new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }
}
