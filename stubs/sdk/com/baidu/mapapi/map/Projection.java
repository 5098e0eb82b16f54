// Stand-in for the Baidu map SDK's Projection: a linear mapping between view pixels and degrees around the
// map status centre (256-pixel tiles, 2^zoom tiles around the world).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point p) {
        double degPerPx = 360.0 / (256 * Math.pow(2, status.zoom));
        double lat = status.target.latitude - (p.y - height / 2.0) * degPerPx * Math.cos(Math.toRadians(status.target.latitude));
        return new LatLng(lat, status.target.longitude + (p.x - width / 2.0) * degPerPx);
    }
}
