/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.BaiduMap, the controller of a MapView. It keeps
 * what it is told (status, limits, markers, "my location", listeners) and answers from it; its
 * MapView draws that state and turns taps and drags into the listeners' calls. Callbacks run on the
 * main thread: the loaded callback once the view is first laid out, the status-change listener after
 * animateMapStatus and after a drag. Status limits bring a map centred outside them to their middle once,
 * and bound nothing after that. Before any status is
 * set the map shows Beijing at zoom 12.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private LatLngBounds limits;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Applies the change at once, without telling the status-change listener. */
    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        changed();
    }

    /** Applies the change and then, as an animation would when it ends, tells the listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus from = status;
        status = update.applyTo(status);
        changed();
        final MapStatus to = status;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(from);
                    statusListener.onMapStatusChange(to);
                    statusListener.onMapStatusChangeFinish(to);
                }
            }
        });
    }

    public void setMapStatusLimits(LatLngBounds bounds) {
        limits = bounds;
        if (!bounds.contains(status.target)) {
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2)));
        }
    }

    /** The bounds last given to setMapStatusLimits; null if none were. */
    public LatLngBounds getMapStatusLimit() {
        return limits;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        changed();
        return overlay;
    }

    /** The markers whose position lies inside the bounds (all markers for null bounds); never null. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> inside = new ArrayList<>();
        for (Marker marker : markers) {
            if (bounds == null || bounds.contains(marker.getPosition())) {
                inside.add(marker);
            }
        }
        return inside;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        view.showInfoWindow(infoWindow);
    }

    public void hideInfoWindow() {
        view.showInfoWindow(null);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        changed();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        changed();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** The callback fires once the map view has been laid out (at once, posted, if it already was). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (view.isLoaded()) {
            loaded();
        }
    }

    void loaded() {
        final OnMapLoadedCallback callback = loadedCallback;
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** Markers in drawing order: by z-index, then in the order added. */
    List<Marker> drawingOrder() {
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort(new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    /** A tap at view pixel (x, y): the topmost marker whose icon covers it, else the map. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        List<Marker> sorted = drawingOrder();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Marker marker = sorted.get(i);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            Point p = projection.toScreenLocation(marker.getPosition());
            if (icon != null && Math.abs(x - p.x) <= icon.getWidth() / 2f && y <= p.y && y >= p.y - icon.getHeight()) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(x, y));
        }
    }

    void dragStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    /** Moves the centre by the given view pixels, as a finger dragging the map the other way. */
    void dragBy(float dx, float dy) {
        status = new MapStatus(getProjection().fromScreenLocation(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy), status.zoom);
        changed();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void dragFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    void changed() {
        view.invalidate();
        view.requestLayout();
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        markers.clear();
    }
}
