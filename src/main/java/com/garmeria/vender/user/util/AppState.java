/*
 * Keeps app-wide state. The last location and the list of serviced cities are stored as JSON
 * strings in SharedPrefs and survive restarts, while the WeChat pay result flag lives only in a
 * static field and resets when the process ends. An empty string in prefs means nothing is saved,
 * which is why the setters write an empty string for null.
 */
package com.garmeria.vender.user.util;

import com.alibaba.fastjson.JSON;
import com.garmeria.vender.user.vo.Location;

import java.util.List;

/**
 * 应用状态：定位位置、开通服务的城市列表（重启后仍保留）、微信支付结果标记。
 */
public class AppState {
    private static final String KEY_LOCATION = "app_location";
    private static final String KEY_CITY_LIST = "city_list";

    /**
     * Not persisted; WXPayEntryActivity sets it to true on a successful payment.
     */
    private static boolean wxPayResult;

    /**
     * 上次保存的定位位置；没有时返回空的 Location，不会为 null
     */
    public static Location getLocation() {
        Location location = null;
        String json = SharedPrefs.getString(KEY_LOCATION);
        if (!StringUtils.isEmpty(json)) {
            location = JSON.parseObject(json, Location.class);
        }
        return location == null ? new Location() : location;
    }

    public static void setLocation(Location location) {
        // Null is stored as the empty string, which getLocation reads back as an empty Location.
        SharedPrefs.putString(KEY_LOCATION, location == null ? "" : JSON.toJSONString(location));
    }

    /**
     * 本地没有保存时返回 null
     */
    public static List<String> getCityList() {
        String json = SharedPrefs.getString(KEY_CITY_LIST);
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseArray(json, String.class);
    }

    public static void setCityList(List<String> cityList) {
        SharedPrefs.putString(KEY_CITY_LIST, cityList == null ? "" : JSON.toJSONString(cityList));
    }

    public static boolean isWxPayResult() {
        return wxPayResult;
    }

    public static void setWxPayResult(boolean result) {
        wxPayResult = result;
    }
}
