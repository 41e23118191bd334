/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.MapPoi: a point of interest of the base map.
 * The stand-in map draws no base-map POIs, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
