/*
 * Reads and writes strings in one private preferences file of the app, looked up through the
 * application context on every call.
 */
package com.garmeria.vender.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmeria.vender.user.ui.BaseApplication;

/**
 * 应用级 SharedPreferences 读写。
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存过时返回空串
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // commit writes synchronously and returns after saving, so a read right afterwards sees
        // the new value.
        prefs().edit().putString(key, value).commit();
    }
}
