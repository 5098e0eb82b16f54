// Stand-in for the Baidu map SDK's Marker: kept in its BaiduMap's marker list until removed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private final BaiduMap map;
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;

    Marker(BaiduMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void remove() { map.markers.remove(this); }
}
