/*
 * Logs debug and verbose messages tagged with the caller class's simple name, turning a null
 * message into the text null.
 */
package com.garmeria.vender.user.util;

import android.util.Log;

/**
 * 日志工具，以类名作为TAG。
 */
public class Logger {

    public static void logDebug(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void logVerboseWithThrowable(Class<?> clazz, String msg, Throwable e) {
        Log.v(clazz.getSimpleName(), String.valueOf(msg), e);
    }
}
