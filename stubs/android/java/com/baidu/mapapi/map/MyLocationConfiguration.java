/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the "my location"
 * mark is drawn (its icon, and whether it turns with the heading).
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
