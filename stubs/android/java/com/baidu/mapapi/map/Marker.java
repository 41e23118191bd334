/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.Marker: an icon drawn at a point of the map. Its
 * position is the very LatLng it was given.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final BaiduMap map;
    private final LatLng position;
    private BitmapDescriptor icon;
    final int zIndex;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
        this.map = map;
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Swaps the icon; the map redraws. */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    /**
     * Package-private here; Baidu's Marker has a public getIcon.
     */
    BitmapDescriptor getIcon() {
        return icon;
    }
}
