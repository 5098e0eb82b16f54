/*
 * Dispatches the home fragment's handler messages by their what code. Codes 1 to 3 update the city
 * text, the alarm text and the banner page; 1001 and 1002 forward an index to the retry methods;
 * 1047, 1048, 1060 and 1068 take background results; 1084 shows a toast. Load progress for events
 * and offers is kept as marker tokens in the loadedParts and failedParts strings.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.network.FetchStatisticsTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class MainMessageCallback implements Handler.Callback {

    final HomeFragment owner;

    MainMessageCallback(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // obj is an index into regionNames; the part before "-->" must have at least two
                // characters because only its first two are shown, e.g. "ABCD-->x" gives "AB".
                int index = (int) message.obj;
                String city = owner.regionNames.get(index).split("-->")[0];
                city = city.substring(0, 2);
                if (city.equals("全城"))
                    city = "无锡";
                owner.cityText.setText(city);
                break;
            case 2:
                owner.alarmText.setText(owner.alarmTips);
                break;
            case 3:
                if (owner.bannerPager != null) {
                    // counter grows on each tick and the modulo wraps it over the banner pages,
                    // e.g. 3 views and counter 4 give page 1; an empty bannerViews would divide by
                    // zero.
                    owner.counter++;
                    owner.bannerPager.setCurrentItem(owner.counter % owner.bannerViews.size());
                }
                break;
            case 1001:
                owner.dispatchRetry((int) message.obj);
                break;
            case 1002:
                owner.dispatchRetryCopy((int) message.obj);
                break;
            case 1047:
                // A true result resets the statistics retry count before the regions are reloaded
                // and pushed into the adapter.
                if ((Boolean) message.obj) {
                    owner.statsRetryCount = 0;
                    owner.loadRegions();
                    owner.regionAdapter.setRegions(owner.regionNames);
                    owner.regionAdapter.notifyDataSetChanged();
                }
                break;
            case 1048:
                if ((Boolean) message.obj) {
                    owner.executor.execute(new FetchStatisticsTask(owner.handler, owner.getActivity()));
                }
                break;
            case 1060:
                String eventsResponse = (String) message.obj;
                // The literal string "false" marks a failed request; on success every "-events-"
                // copy is removed from failedParts, since String.replace removes all occurrences
                // and repeated failures may have appended it more than once.
                if (!eventsResponse.equals("false")) {
                    owner.eventRetryCount = 0;
                    owner.loadedParts += "-events-";
                    owner.parseEvents(eventsResponse);
                    owner.bindHomeData();
                    owner.failedParts = owner.failedParts.replace("-events-", "");
                    owner.checkOffersResponse();
                } else {
                    owner.failedParts += "-events-";
                    owner.checkEventsResponse();
                }
                break;
            case 1068:
                String shopResponse = (String) message.obj;
                if (!shopResponse.equals("false")) {
                    owner.itemRetryCount = 0;
                    owner.loadedParts += "-offer-";
                    owner.parseItems(shopResponse);
                    owner.notifyShopChanged();
                    owner.failedParts = owner.failedParts.replace("-offer-", "");
                    owner.checkOffersResponse();
                } else {
                    owner.failedParts += "-offer-";
                    owner.checkEventsResponse();
                }
                break;
            case 1084:
                String text = String.valueOf(message.obj);
                ImageUtils.showReusableToast(owner.context, text);
                break;
            default: break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
