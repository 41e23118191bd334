/*
 * Stand-in for Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo: a point of interest found
 * near a reverse-geocoded point (here: a place of the stand-in's place list).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public final String name;
    public final LatLng location;

    public PoiInfo(String name, LatLng location) {
        this.name = name;
        this.location = location;
    }
}
