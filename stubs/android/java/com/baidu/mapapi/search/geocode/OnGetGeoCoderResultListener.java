/*
 * Stand-in for Baidu search SDK's com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener:
 * receives GeoCoder's answers on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
