/*
 * Holds one advertisement entry: its name, score, link, picture and identifier, all kept as text.
 */
package com.garmeria.vender.user.vo;

public class Ad
{
    public String score;
    public String name;
    public String adUrl;
    public String picUrl;
    public String adId;
}
