/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.InfoWindow: a live view shown above a point of
 * the map, its bottom yOffset pixels above the point.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
