/*
 * Requests a single position fix from the Baidu location client and passes the city, latitude and
 * longitude to the InterfaceLocation given to the constructor. initLocation builds and starts the
 * client on the main looper. On the first fix, the listener stops the client and then forwards the
 * result.
 */
package com.dranonix.xiong.yuexi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLocation;

/**
 * 单次定位：取得一次位置后停止定位，把城市和经纬度交给 InterfaceLocation。
 */
public class LocationUtils {

    private final InterfaceLocation interfaceLocation;
    /**
     * Set inside the posted runnable; each initLocation call creates a new client.
     */
    private LocationClient locationClient;

    public LocationUtils(InterfaceLocation interfaceLocation) {
        this.interfaceLocation = interfaceLocation;
    }

    /**
     * 可在任意线程调用；LocationClient 需要在有 Looper 的线程上创建，所以放到主线程执行。
     */
    public void initLocation(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                locationClient = new LocationClient(context);
                locationClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // Stopping the client before forwarding is what makes this a one-shot
                        // request.
                        locationClient.stop();
                        // The arguments go in the order city, latitude, longitude, which matches
                        // getLocationInfo.
                        interfaceLocation.getLocationInfo(bdLocation.getCity(),
                                bdLocation.getLatitude(), bdLocation.getLongitude());
                    }

                    @Override
                    public void onConnectHotSpotMessage(String s, int i) {

                    }
                });
                LocationClientOption option = new LocationClientOption();
                // Coordinates are reported in the bd09ll system.
                option.setCoorType("bd09ll");
                // Address details are needed for getCity to carry a city name.
                option.setIsNeedAddress(true);
                locationClient.setLocOption(option);
                locationClient.start();
                // Asks for a fix right after the client starts.
                locationClient.requestLocation();
            }
        });
    }
}
