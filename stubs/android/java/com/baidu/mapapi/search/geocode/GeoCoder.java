/*
 * Stand-in for Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder, a service answering from
 * the stand-in's place list (PlaceList). geocode finds a place by address, else by city (a trailing
 * 市 ignored); reverseGeoCode gives the address of the place nearest to the point and, as its
 * points of interest, the places within 50 km. Answers reach the listener set at the time they
 * arrive, later on the main thread, so the listener may be set after the request; after destroy()
 * none reaches a listener.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final float POI_RADIUS_METRES = 50_000f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean geocode(final GeoCodeOption option) {
        main.post(new Runnable() {
            @Override
            public void run() {
                PlaceList.Place place = PlaceList.find(option.address);
                if (place == null) {
                    place = PlaceList.find(option.city);
                }
                if (listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult(place == null ? null : place.position));
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        main.post(new Runnable() {
            @Override
            public void run() {
                LatLng point = option.location;
                List<PoiInfo> pois = new ArrayList<>();
                for (PlaceList.Place place : PlaceList.around(point.latitude, point.longitude, POI_RADIUS_METRES)) {
                    pois.add(new PoiInfo());
                }
                String address = PlaceList.nearest(point.latitude, point.longitude).address();
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, address, pois));
                }
            }
        });
        return true;
    }
}
