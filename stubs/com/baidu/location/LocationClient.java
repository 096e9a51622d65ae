// Stand-in for the Baidu location SDK's LocationClient: reports the device position given by the
// system properties stub.location.latitude/longitude/city (defaults in
// /com/baidu/stub-location.properties) to its listeners on the main thread; without a location
// permission, a failed location (TypeServerError) with no position.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = located() ? currentLocation() : new BDLocation(BDLocation.TypeServerError, Double.MIN_VALUE, Double.MIN_VALUE, null);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    private boolean located() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        post();
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }

    /** 请求一次定位; 已有一次在途时由同一次回报应答 */
    public int requestLocation() {
        post();
        // This always answers 0 and posts even before start() or after stop(), while Baidu's
        // client answers a non-zero code when it is not started or is asked too often.
        return 0;
    }

    private void post() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    private static BDLocation currentLocation() {
        Properties defaults = new Properties();
        InputStream in = LocationClient.class.getResourceAsStream("/com/baidu/stub-location.properties");
        if (in != null) {
            try {
                defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                in.close();
            } catch (IOException ignored) {
            }
        }
        double latitude = Double.parseDouble(setting("latitude", defaults));
        double longitude = Double.parseDouble(setting("longitude", defaults));
        return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, setting("city", defaults));
    }

    private static String setting(String key, Properties defaults) {
        return System.getProperty("stub.location." + key, defaults.getProperty(key));
    }
}
