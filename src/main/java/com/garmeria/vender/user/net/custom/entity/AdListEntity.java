/*
 * JSON shape of the ad list response, with the ads under data.list; keys absent from the response
 * leave their fields null.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.vo.Ad;

import java.util.List;

/**
 * 活动广告列表。
 */
public class AdListEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public List<Ad> list;
    }
}
