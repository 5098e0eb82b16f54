/*
 * Reacts to map camera changes. While the map moves, the shop detail panel is hidden. When
 * movement ends, the first two points from getScreenBounds are sent with the center point to a
 * MapBoundsTask on the activity's executor, and its reply goes to the activity's handler.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.cymezo.DuoLaiMeiFa.network.MapBoundsTask;

class BaiduMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final BaiduMapActivity activity;

    BaiduMapStatusListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        activity.shopDetailLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // No request is made while the map has no projection.
        if (activity.baiduMap.getProjection() != null) {
            LatLng[] bounds = activity.getScreenBounds();
            activity.executor.execute(new MapBoundsTask(activity.handler,
                    bounds[0], bounds[1], activity.centerLatLng));
        }
    }
}
