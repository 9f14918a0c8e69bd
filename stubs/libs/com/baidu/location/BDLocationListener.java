// Stand-in for the Baidu location SDK (com.baidu.location), written for this app's callers only.
package com.baidu.location;

/**
 * Receives location fixes from a LocationClient, on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Never called by this stand-in. */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
