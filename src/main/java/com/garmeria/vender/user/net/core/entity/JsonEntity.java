/*
 * Base response shape: every server reply is parsed for code and msg.
 */
package com.garmeria.vender.user.net.core.entity;

/**
 * 约定：服务器正确返回的字段都会包含两个基本字段{@code code}和{@code msg}。
 */
public class JsonEntity {
    public int code;
    public String msg;
}
