/*
 * Processes shop-list replies for the map screen. Message 1059 carries a JSON string that the
 * activity parses into its shops list. Each shop is then recorded by row id, added to the
 * id-to-shop map if new, and given a marker, and the markers are refreshed afterwards. Other
 * messages are ignored, and returning false lets the Handler's own handleMessage run as well.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class BaiduMapHandler implements Handler.Callback {

    final BaiduMapActivity activity;

    BaiduMapHandler(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1059:
            String json = (String) msg.obj;
            boolean success = activity.parseShopList(json);
            if (success) {
                // previousShopIds is rebuilt from scratch on each successful reply, and its ids
                // are then added to currentShopIds.
                activity.previousShopIds.clear();
                // Only the reply that arrives while locateCount is 1 can set shopId to the first
                // shop's id. That needs mode 2, a non-empty list and firstLocate false; the
                // increment keeps later replies out.
                if (activity.locateCount == 1) {
                    activity.locateCount++;
                    if (BaiduMapActivity.mode == 2 &&
                            activity.shops.size() >= 1 &&
                            !activity.firstLocate) {
                        activity.shopId = activity.shops.get(0).getRowId();
                    }
                }

                for (int i = 0; i < activity.shops.size(); i++) {
                    activity.previousShopIds
                            .add(activity.shops.get(i).getRowId());
                    // The map keeps the first shop object seen for each row id; later replies with
                    // the same id do not replace it.
                    if (!activity.shopMap.containsKey(activity.shops.get(i)
                            .getRowId())) {
                        activity.shopMap.put(activity.shops.get(i).getRowId(),
                                activity.shops.get(i));
                    }
                    activity.addMarker(activity.shops.get(i));
                }
                activity.refreshMarkers();
                activity.currentShopIds.addAll(activity.previousShopIds);
            }
            break;
        default:
            break;
        }
        return false;
    }
}
