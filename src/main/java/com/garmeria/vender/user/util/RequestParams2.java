/*
 * Adds shared fields to a fastjson request body: the session token, the device id and app version,
 * and a location written as one string.
 */
package com.garmeria.vender.user.util;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.ui.BaseApplication;
import com.garmeria.vender.user.vo.Location;

/**
 * 请求公共参数
 */
public class RequestParams2 {

    public static void putSessionId(JSONObject json) {
        json.put("session", UserSession.getToken());
    }

    public static void putCommonParams(JSONObject json) {
        json.put("imei", DeviceInfo.getDeviceId(BaseApplication.getContext()));
        json.put("version", DeviceInfo.getAppVersionName());
    }

    /**
     * 位置格式："经度,纬度"
     */
    public static void putLocationParams(JSONObject json, String key, Location location) {
        // Longitude comes first, e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9".
        json.put(key, location.longitude + "," + location.latitude);
    }

    public static void putLocation(JSONObject json, String key) {
        // Uses the cart's location object, the one shared instance that other code fills in.
        putLocationParams(json, key, ShoppingCart.getInstance().getLocation());
    }
}
