package com.cymezo.DuoLaiMeiFa.activity;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page when scrolling stops near the end, and hides the button while scrolling
 * down.
 */
class WorksScrollListener extends RecyclerView.OnScrollListener {
    final WorksCollectActivity activity;

    WorksScrollListener(WorksCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Fires when the last visible item is within 5 of the end and no page is loading; the
        // count must be positive so an empty list does not trigger it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && activity.pageOffset >= activity.adapter.getItemCount() - 5
                && activity.adapter.getItemCount() > 0 && activity.canLoad) {
            // The page start moves forward even when needReload is false.
            activity.pageStart += activity.pageLimit;
            if (activity.needReload) {
                activity.requestWorks();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.pageOffset = activity.layoutManager.findLastVisibleItemPosition();
        if (dy > 0) {
            activity.fab.hide();
        } else {
            activity.fab.show();
        }
    }
}
