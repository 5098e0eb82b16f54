// Stand-in for the Baidu location SDK's LocationClient: start() posts one fix on the main looper to the
// registered listeners, taken from system properties "baidu.location.lat" / "baidu.location.lng"; nothing when unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {}

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }
    public void setLocOption(LocationClientOption option) {}
    public boolean isStarted() { return started; }
    public void stop() { started = false; }

    public void start() {
        started = true;
        String lat = System.getProperty("baidu.location.lat");
        String lng = System.getProperty("baidu.location.lng");
        if (lat == null || lng == null) return;
        final BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (!started) return;
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            }
        });
    }
}
