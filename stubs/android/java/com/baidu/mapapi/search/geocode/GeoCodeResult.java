/*
 * Stand-in for Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult: the position found
 * for a name, null when nothing was found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {

    private final LatLng location;

    GeoCodeResult(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
