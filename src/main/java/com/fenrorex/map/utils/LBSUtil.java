package com.fenrorex.map.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Holds the one location client that screens start and stop. Each start replaces the previous
 * client, so only the latest listener receives fixes.
 */
public class LBSUtil {

    private static LocationClient sLocationClient;
    private static BDLocationListener sListener;

    /**
     * Starts locating for listener. A scanSpan of 0 gives a single fix; a larger one repeats
     * every scanSpan milliseconds until stopLBS.
     */
    public static void startLBS(BDLocationListener listener, Context context, int scanSpan) {
        // Stopping first unregisters the previous listener, so two clients never run at once and
        // an earlier screen stops receiving locations.
        stopLBS();
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The client sits in a static field, so it is given the application context, which
        // outlives every screen.
        sLocationClient = new LocationClient(context.getApplicationContext());
        sLocationClient.setLocOption(option);
        sLocationClient.registerLocationListener(listener);
        sListener = listener;
        sLocationClient.start();
    }

    /**
     * Stops locating and unregisters the listener, so no fix still on its way reaches it; safe
     * when nothing was started and from inside a location callback.
     */
    public static void stopLBS() {
        if (sLocationClient != null) {
            sLocationClient.unRegisterLocationListener(sListener);
            sLocationClient.stop();
            // Clearing both fields makes a second stopLBS do nothing.
            sLocationClient = null;
            sListener = null;
        }
    }
}
