/*
 * Reports whether the active network is connected, answering false instead of throwing when the
 * app context, the connectivity service or the active network is missing.
 */
package com.garmeria.vender.user.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garmeria.vender.user.ui.BaseApplication;

/**
 * 网络状态工具。
 */
public class NetworkUtils {

    /**
     * 是否有任一网络已连接。
     */
    public static boolean isAnyNetworkConnected() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the active network is checked; getActiveNetworkInfo returns null when there is
        // none.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
