/*
 * Describes one product by identifier, image, display name and a float price.
 */
package com.garmeria.vender.user.vo;

public class Goods
{
    public String goodsid;
    public String image;
    public String name;
    public float price;
}
