// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding a BaiduMap; the map counts as loaded
// (OnMapLoadedCallback) after its first layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }
    public MapView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public BaiduMap getMap() { return map; }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            map.onLoaded();
        }
    }

    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
}
