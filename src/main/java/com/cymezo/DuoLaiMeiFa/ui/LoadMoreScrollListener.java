/*
 * Scroll listener for SalonFragment that reads and writes that fragment's fields directly. It
 * toggles pull-to-refresh, triggers the next page load near the end of the list, and scrolls the
 * footer back by the tracked overscroll.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Pull-up footer handling and auto-load for the salon list. overscrollDistance tracks how far the
 * footer has been pulled up.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * isAtEnd is set once the last item appears and cleared when scrolling stops. isLoadingMore
     * keeps overscrollDistance from going negative.
     */
    boolean isAtEnd = false, isLoadingMore = false;
    int scrollState;
    final SalonFragment outer;

    LoadMoreScrollListener(SalonFragment salonFragment) {
        outer = salonFragment;
    }

    // Scroll state changed
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        scrollState = newState;
        // Pull-to-refresh is enabled only when the first item is shown with its top at or below
        // the top of the list.
        if (recyclerView.getChildAt(0) != null) {
            if (outer.firstVisiblePosition == 0 && recyclerView.getChildAt(0).getTop() >= 0)
                outer.refreshLayout.setEnabled(true);
            else
                outer.refreshLayout.setEnabled(false);
        }
        // When scrolling stops past the end, the distance is capped at the footer height and the
        // list scrolls back by it. For example, 150 becomes 120 for a 120-pixel footer.
        if (outer.lastVisiblePosition == outer.salonAdapter.getItemCount() - 1
                && newState == RecyclerView.SCROLL_STATE_IDLE && outer.overscrollDistance > 0) {
            if (outer.overscrollDistance > outer.salonAdapter.getFooterHeight())
                outer.overscrollDistance = (int) outer.salonAdapter.getFooterHeight();
            recyclerView.smoothScrollBy(0, -outer.overscrollDistance);
            isLoadingMore = true;
        }
        // A fully visible last item sets the distance to the full footer height before scrolling
        // back.
        if (outer.lastCompletelyVisiblePosition == outer.salonAdapter.getItemCount() - 1) {
            outer.overscrollDistance = (int) outer.salonAdapter.getFooterHeight();
            recyclerView.smoothScrollBy(0, -outer.overscrollDistance);
            isLoadingMore = true;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            isAtEnd = false;
    }

    // Scrolled by (dx, dy)
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Prefetches while the user drags and the last visible row is within two of the end, for
        // example position 7 or later with 10 items. The positions used here come from the
        // previous callback, since they are refreshed below. autoLoad stays false until
        // ResultHandlerCallback sets it true on a reply.
        if (outer.lastVisiblePosition >= outer.salonAdapter.getItemCount() - 1 - 2
                && scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                && outer.salons.size() != 0 && outer.autoLoad && outer.canLoadMore) {
            outer.loadDataIfNeeded();
            outer.salonAdapter.setFooterState(0);
            outer.autoLoad = false;
        }
        outer.lastVisiblePosition = outer.layoutManager.findLastVisibleItemPosition();
        outer.firstVisiblePosition = outer.layoutManager.findFirstVisibleItemPosition();
        outer.lastCompletelyVisiblePosition = outer.layoutManager.findLastCompletelyVisibleItemPosition();
        if (outer.lastVisiblePosition == outer.salonAdapter.getItemCount() - 1) {
            isAtEnd = true;
            isLoadingMore = false;
        }
        if (isAtEnd) {
            // dy is positive when scrolling toward the end, so the distance grows as the footer is
            // pulled up and shrinks when scrolling back.
            outer.overscrollDistance += dy;
            if (isLoadingMore) {
                // The value never drops below 0 while loading more.
                outer.overscrollDistance = outer.overscrollDistance > 0 ? outer.overscrollDistance : 0;
            }
        }
    }
}
