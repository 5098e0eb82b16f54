/*
 * Scroll listener for SegmentFragment's list that enables pull-to-refresh only at the top, starts
 * the next page near the end, and tracks how far the list was dragged past its last item so it can
 * scroll the footer back out of view. onScrolled stores visible positions on the owner, and
 * onScrollStateChanged then reads them.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {

    final SegmentFragment owner;
    int scrollState;
    /**
     * atEnd is set once the last item becomes visible and cleared on idle; while it holds, each dy
     * adds to overscrollDistance.
     */
    boolean atEnd = false;
    boolean overscrolling = false;

    ScrollListener(SegmentFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        this.scrollState = newState;

        // Allows the refresh when at top.
        if (recyclerView.getChildAt(0) != null) {
            if (owner.firstVisiblePosition == 0 && recyclerView.getChildAt(0).getTop() >= 0) {
                owner.refreshLayout.setEnabled(true);
            } else {
                owner.refreshLayout.setEnabled(false);
            }
        }

        // Scrolls back so the footer is hidden again.
        if (owner.lastVisiblePosition == owner.adapter.getItemCount() - 1 && newState == RecyclerView.SCROLL_STATE_IDLE && owner.overscrollDistance > 0) {
            // The scroll-back is capped at the footer height, e.g. a 150 px overscroll with a 100
            // px footer scrolls back 100.
            if (owner.overscrollDistance > owner.adapter.getFooterHeight()) {
                owner.overscrollDistance = (int) owner.adapter.getFooterHeight();
            }
            recyclerView.smoothScrollBy(0, -owner.overscrollDistance);
            overscrolling = true;
        }

        // When the last adapter item is completely visible, the list scrolls back by the full
        // footer height.
        if (owner.lastCompletelyVisiblePosition == owner.adapter.getItemCount() - 1) {
            owner.overscrollDistance = (int) owner.adapter.getFooterHeight();
            recyclerView.smoothScrollBy(0, -owner.overscrollDistance);
            overscrolling = true;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            atEnd = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Loading starts within three rows of the end, only on a user drag, and only when a page
        // is allowed; autoLoad false blocks a second request until the result arrives.
        if (owner.lastVisiblePosition >= owner.adapter.getItemCount() - 3 && scrollState == RecyclerView.SCROLL_STATE_DRAGGING && owner.items.size() != 0 && owner.autoLoad && owner.canLoadMore) {
            owner.startLoad();
            owner.adapter.setFooterState(0);
            owner.autoLoad = false;
        }
        // Positions are refreshed after the load check, so that check uses the values from the
        // previous scroll event.
        owner.lastVisiblePosition = owner.layoutManager.findLastVisibleItemPosition();
        owner.firstVisiblePosition = owner.layoutManager.findFirstVisibleItemPosition();
        owner.lastCompletelyVisiblePosition = owner.layoutManager.findLastCompletelyVisibleItemPosition();
        if (owner.lastVisiblePosition == owner.adapter.getItemCount() - 1) {
            atEnd = true;
            overscrolling = false;
        }

        if (atEnd) {
            owner.overscrollDistance += dy;
            // Once a scroll-back has begun, negative dy could push the distance below zero, so it
            // is clamped at 0.
            if (overscrolling) {
                owner.overscrollDistance = owner.overscrollDistance > 0 ? owner.overscrollDistance : 0;
            }
        }
    }
}
