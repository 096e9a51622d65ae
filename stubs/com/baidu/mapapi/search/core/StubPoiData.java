// Stand-in data for the Baidu map search stand-ins (PoiSearch, SuggestionSearch): the POIs of the
// class path resource /com/baidu/stub-poi.json, and the main thread their answers go to.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StubPoiData {

    private static List<PoiInfo> all;

    private StubPoiData() {
    }

    public static void postToMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** city 与关键字都匹配的 POI (城市互相包含即算, 如 "深圳" 与 "深圳市"; 关键字在名称或地址中) */
    public static List<PoiInfo> find(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim();
        for (PoiInfo poi : load()) {
            if (sameCity(poi.city, city)
                    && (poi.name.contains(key) || (poi.address != null && poi.address.contains(key)))) {
                PoiInfo copy = new PoiInfo();
                copy.name = poi.name;
                copy.address = poi.address;
                copy.city = poi.city;
                copy.location = poi.location;
                found.add(copy);
            }
        }
        return found;
    }

    private static boolean sameCity(String poiCity, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        city = city.trim();
        return poiCity != null && (poiCity.contains(city) || city.contains(poiCity));
    }

    private static synchronized List<PoiInfo> load() {
        if (all == null) {
            all = new ArrayList<>();
            JSONArray array = JSON.parseArray(read("/com/baidu/stub-poi.json"));
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo poi = new PoiInfo();
                poi.name = o.getString("name");
                poi.address = o.getString("address");
                poi.city = o.getString("city");
                poi.location = new LatLng(o.getDoubleValue("lat"), o.getDoubleValue("lng"));
                all.add(poi);
            }
        }
        return all;
    }

    private static String read(String resource) {
        try (InputStream in = StubPoiData.class.getResourceAsStream(resource)) {
            if (in == null) {
                return "[]";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "[]";
        }
    }
}
