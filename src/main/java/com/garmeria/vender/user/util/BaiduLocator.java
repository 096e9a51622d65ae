/*
 * Serves one-shot location requests through a single shared Baidu LocationClient. Each
 * requestLocation registers its own wrapper listener and raises the pending count. The wrapper
 * passes on only the first fix and lowers the count, then posts to the main thread the removal of
 * itself and, when no request is left waiting, the stop of the client.
 */
package com.garmeria.vender.user.util;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.garmeria.vender.user.ui.BaseApplication;

/**
 * 百度定位（单例）：每次请求只回调一次，回调后注销监听，没有等待中的请求时停止定位。
 */
public class BaiduLocator {
    private static BaiduLocator instance;

    /**
     * Main-looper handler, so unregistering and stopping run after the current callback dispatch
     * has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClient client;
    /**
     * Requests still waiting for their first fix; the client is stopped only when this reaches 0,
     * so a request made while another is outstanding keeps it running.
     */
    private int pending = 0;

    private BaiduLocator() {
    }

    public static synchronized BaiduLocator getInstance() {
        if (instance == null) {
            instance = new BaiduLocator();
        }
        return instance;
    }

    public void requestLocation(final BDLocationListener listener) {
        // Created lazily on the first request and kept for later ones, even after it is stopped.
        if (client == null) {
            client = new LocationClient(BaseApplication.getContext());
        }
        client.registerLocationListener(new BDLocationListener() {
            private boolean received;

            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client may deliver more fixes before the posted unregister runs; this flag
                // drops them so the caller hears only once.
                if (received) {
                    return;
                }
                received = true;
                pending--;
                final BDLocationListener self = this;
                // 不在分发回调的过程中注销，避免修改正在遍历的监听列表
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        client.unRegisterLocationListener(self);
                        if (pending == 0) {
                            client.stop();
                        }
                    }
                });
                listener.onReceiveLocation(location);
            }
        });
        pending++;
        client.start();
        client.requestLocation();
    }
}
