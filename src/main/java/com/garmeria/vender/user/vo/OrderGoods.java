/*
 * Pairs a product with its pick code and a count that starts at one.
 */
package com.garmeria.vender.user.vo;

public class OrderGoods
{
    public Goods goods;
    public String pickCode;
    public int count = 1;
}
