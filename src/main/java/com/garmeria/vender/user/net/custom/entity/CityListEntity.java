/*
 * JSON shape holding the city names as plain strings under data.city.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

import java.util.List;

/**
 * 服务区域（城市名）列表。
 */
public class CityListEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public List<String> city;
    }
}
