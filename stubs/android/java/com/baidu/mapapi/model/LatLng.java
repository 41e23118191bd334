/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.model.LatLng: an immutable point in the map's own
 * coordinate system (bd09ll), latitude first.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
