/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.MapView, a renderer: a FrameLayout (inflated
 * from XML) that holds its BaiduMap's state and draws it on a plain background (markers' icons with
 * their bottom centre on the point, the "my location" mark with its accuracy circle), shows the
 * info window's live view above its point, and turns a tap into a marker or map click and a drag
 * into a status change. No tiles, POIs, scale or zoom controls are drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFE8EEE0;
    private static final int ACCURACY = 0x332C6EB9;
    private static final int MY_LOCATION = 0xFF2C6EB9;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private InfoWindow infoWindow;
    private boolean loaded;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        // Nothing runs between frames here, so there is nothing to resume.
    }

    public void onPause() {
        // Nothing runs between frames here, so there is nothing to pause.
    }

    public void onDestroy() {
        map.destroy();
        showInfoWindow(null);
    }

    public void showScaleControl(boolean show) {
        // The stand-in draws no scale control.
    }

    public void showZoomControls(boolean show) {
        // The stand-in draws no zoom controls.
    }

    public void setScaleControlPosition(Point position) {
        // The stand-in draws no scale control.
    }

    boolean isLoaded() {
        return loaded;
    }

    /** Shows the window's view in place of the current one; null only removes the current one. */
    void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            removeView(infoWindow.view);
        }
        infoWindow = window;
        if (window != null) {
            addView(window.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            Point p = map.getProjection().toScreenLocation(infoWindow.position);
            int w = infoWindow.view.getMeasuredWidth();
            int h = infoWindow.view.getMeasuredHeight();
            int windowBottom = p.y - infoWindow.yOffset;
            infoWindow.view.layout(p.x - w / 2, windowBottom - h, p.x - w / 2 + w, windowBottom);
        }
        if (!loaded && right > left && bottom > top) {
            loaded = true;
            map.loaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (Marker marker : map.drawingOrder()) {
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(ACCURACY);
            canvas.drawCircle(p.x, p.y, (float) (data.accuracy / projection.metresPerPixel(data.latitude)), paint);
            MyLocationConfiguration config = map.myLocationConfiguration;
            Bitmap icon = config == null || config.customMarker == null ? null : config.customMarker.getBitmap();
            if (icon == null) {
                paint.setColor(MY_LOCATION);
                canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
            } else {
                canvas.save();
                if (config.enableDirection) {
                    canvas.rotate(data.direction, p.x, p.y);
                }
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.dragStart();
                }
                if (dragging) {
                    map.dragBy(lastX - event.getX(), lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragFinish();
                } else {
                    map.tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
