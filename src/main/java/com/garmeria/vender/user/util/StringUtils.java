/*
 * Small string checks used across the app: empty, mainland phone number, masked phone and digits
 * only.
 */
package com.garmeria.vender.user.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 手机号中间四位打码，如 138****1234；不是手机号时原样返回
     */
    public static String formatPhone(String phone) {
        if (!isValidPhone(phone)) {
            return phone;
        }
        // Keeps the first three and the last four digits: 13812341234 gives 138****1234.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 是否全为数字（非空）
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }
}
