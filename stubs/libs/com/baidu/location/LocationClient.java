// Stand-in for the Baidu location SDK (com.baidu.location), written for this app's callers only.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client without a device: start() and requestLocation() each deliver one fix to every
 * registered listener on the main Looper. The fix is read at delivery time from the system
 * properties yuexi.location.city, yuexi.location.address, yuexi.location.lat and
 * yuexi.location.lng; unset, city and address are null and lat/lng 0. stop() ends delivery,
 * pending fixes included.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        deliver();
    }

    public int requestLocation() {
        if (!started) return 1;
        deliver();
        return 0;
    }

    public void stop() {
        started = false;
    }

    private void deliver() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = new BDLocation(number("yuexi.location.lat"), number("yuexi.location.lng"),
                        System.getProperty("yuexi.location.address"), System.getProperty("yuexi.location.city"));
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (!started) return;
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static double number(String key) {
        try {
            return Double.parseDouble(System.getProperty(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
