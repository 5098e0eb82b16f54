/*
 * Dispatches messages posted to SalonFragment's Handler by msg.what and updates that fragment's
 * views, lists and paging flags directly. The shop-page reply (1012) reads its results from
 * GlobalState rather than from the message, and its success or failure arrives as a Boolean in
 * msg.obj. Other codes handle region labels, region and statistics loading, dropdown contents,
 * height changes and a promotional dialog.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.SalonDetailListAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.network.FetchStatisticsTask;

class ResultHandlerCallback implements Handler.Callback {
    final SalonFragment outer;

    ResultHandlerCallback(SalonFragment salonFragment) {
        outer = salonFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // msg.obj is an index into regionLabels. The text before "-->" is cut to its first
                // two characters, so it needs at least two characters or substring throws.
                int index = (int) msg.obj;
                String region =
                        outer.regionLabels.get(index).split("-->")[0];
                String rightRegion = region.substring(0, 2);
                // The "全城" prefix is shown as a fixed city name instead.
                if (rightRegion.equals("全城"))
                    rightRegion = "无锡";
                outer.cityText.setText(rightRegion);
                break;
            case 1012:
                // The refresh spinner is stopped for both success and failure.
                outer.refreshLayout.setRefreshing(false);
                if ((boolean) msg.obj) {
                    // A refresh replaces the whole list, while a normal load appends to the
                    // adapter.
                    if (outer.refreshing) {
                        outer.canLoadMore = true;
                        outer.refreshing = false;
                        outer.salons.clear();
                        outer.salons.addAll(GlobalState.getShops());
                        if (outer.salons.size() == 0)
                            outer.tipsNullLayout.setVisibility(View.VISIBLE);
                        else
                            outer.recyclerView.scrollToPosition(0);
                        outer.salonAdapter.setData(outer.salons);
                    } else {
                        outer.salonAdapter.appendData(GlobalState.getShops());
                        outer.salonAdapter.notifyDataSetChanged();
                    }
                    // pageOffset advances by a full pageSize even when fewer shops came back.
                    outer.pageOffset += outer.pageSize;
                    outer.loadingLayout.setVisibility(View.GONE);
                    // A short page ends paging. With pageSize 10 and 4 shops, footer state 1 and
                    // canLoadMore false stop further auto-loads in LoadMoreScrollListener.
                    if (GlobalState.getShops().size() < outer.pageSize) {
                        outer.salonAdapter.setFooterState(1);
                        outer.canLoadMore = false;
                    } else {
                        outer.salonAdapter.setFooterState(0);
                    }
                } else {
                    outer.refreshing = false;
                    outer.loadingText.setText(R.string.load_fail);
                    outer.salonAdapter.setFooterState(1);
                }
                // Re-enables requests and auto-load after every 1012 reply, whether it succeeded
                // or failed.
                outer.canRequest = true;
                outer.autoLoad = true;
                break;
            case 1048:
                // Queues a statistics fetch whose reply comes back through the same handler.
                if ((boolean) msg.obj)
                    outer.executor.execute(new FetchStatisticsTask(
                            outer.handler, outer.getActivity()));
                break;
            case 1047:
                if ((boolean) msg.obj) {
                    outer.loadRegions();
                    outer.regionAdapter.setRegions(outer.regionLabels);
                    outer.regionAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // Codes 2 and 3 share one dropdown list. They swap its contents between filter and
                // sort options and mark the current choice through findFilterIndex.
                outer.dropdownItems.clear();
                outer.dropdownItems.addAll(outer.filterItems);
                outer.dropdownAdapter.setSelectedPosition(
                        outer.findFilterIndex(1, outer.hairType));
                outer.dropdownAdapter.notifyDataSetChanged();
                break;
            case 3:
                outer.dropdownItems.clear();
                outer.dropdownItems.addAll(outer.sortItems);
                outer.dropdownAdapter.setSelectedPosition(
                        outer.findFilterIndex(2, outer.sortType));
                outer.dropdownAdapter.notifyDataSetChanged();
                break;
            case SalonDetailListAdapter.MSG_HEIGHT_CHANGED:
                // Scrolls the list back by the reported change so that the visible content does
                // not jump.
                int dy = (int) msg.obj;
                outer.recyclerView.scrollBy(0, -dy);
                break;

                case 1040:
                    String s_msg = (String) msg.obj;
                    // Empty text shows nothing and leaves the stored flag unchanged. Otherwise the
                    // dialog is shown and isFirstPerm is saved as "true" with apply, which writes
                    // asynchronously.
                    if (!s_msg.equals("")) {
                        String notifyContent =
                                s_msg + "\n点我享优惠！"
                                        + "\n验证得10元现金券！";
                        outer.showActivationDialog(notifyContent);
                        outer.activationDialog.show();
                        SharedPreferences.Editor editor =
                                outer.prefs.edit();
                        outer.firstPermFlag = "true";
                        editor.putString("isFirstPerm", outer.firstPermFlag);
                        editor.apply();
                    }
                    break;
            default:
                // Any other code is treated as a failed load and re-enables requests.
                outer.refreshing = false;
                outer.loadingText.setText(R.string.load_fail);
                outer.canRequest = true;
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
