/*
 * Shows short or long toasts from a string or a string resource, always through the application
 * context. Every path ends in the private show(String, int), and each does nothing when that
 * context is null.
 */
package com.garmeria.vender.user.util;

import android.content.Context;
import android.widget.Toast;

import com.garmeria.vender.user.ui.BaseApplication;

/**
 * Toast提示工具，使用应用的Context。
 */
public class ToastUtil {

    public static void show(int resId) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            show(context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            show(context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * 操作成功的提示。
     */
    public static void showSuccess(int resId) {
        // Gives the same short toast as show(int), with no separate look.
        show(resId);
    }

    private static void show(String text, int duration) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
