/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.Projection: turns map points into view pixels
 * and back, for the map's status when it was asked for (Web Mercator, 256-pixel tiles).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final double scale;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        scale = 256 * Math.pow(2, status.zoom);
        centreX = worldX(status.target.longitude);
        centreY = worldY(status.target.latitude);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(worldX(point.longitude) - centreX + width / 2.0),
                (int) Math.round(worldY(point.latitude) - centreY + height / 2.0));
    }

    LatLng fromScreenLocation(float x, float y) {
        double wx = (centreX + x - width / 2.0) / scale;
        double wy = (centreY + y - height / 2.0) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }

    /** Metres covered by one pixel at the given latitude. */
    double metresPerPixel(double latitude) {
        return 40075016.686 * Math.cos(Math.toRadians(latitude)) / scale;
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * scale;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }
}
