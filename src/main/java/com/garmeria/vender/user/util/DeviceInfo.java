/*
 * Supplies the app version name and a device id, which is sent as the imei request parameter.
 */
package com.garmeria.vender.user.util;

import android.content.Context;
import android.provider.Settings;

import com.garmeria.vender.user.BuildConfig;

import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceInfo {
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * ANDROID_ID；取不到时使用本地保存的随机 id
     */
    public static String getDeviceId(Context context) {
        // Falls back when ANDROID_ID is null or empty: the first such call stores a random
        // 32-character hex id, a UUID without its dashes, in SharedPrefs, and later calls reuse
        // it, so the id stays the same until app data is cleared.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            id = SharedPrefs.getString(KEY_DEVICE_ID);
            if (StringUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPrefs.putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }
}
