/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: the description of an overlay,
 * turned into one by BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map);
}
