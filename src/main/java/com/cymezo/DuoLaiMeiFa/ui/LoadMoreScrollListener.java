package com.cymezo.DuoLaiMeiFa.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Pull-up footer handling and auto-load for the salon list. currentIndex tracks how far the footer
 * has been pulled up.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    boolean isAtEnd = false, isLoadingMore = false;
    int scrollState;
    final SalonFragment outer;

    LoadMoreScrollListener(SalonFragment salonFragment) {
        outer = salonFragment;
    }

    // Scroll state changed: 0 is idle, 1 is dragging
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        scrollState = newState;
        if (recyclerView.getChildAt(0) != null) {
            // Swipe refresh is allowed only when the first row is at the top and fully shown.
            if (outer.listMargin == 0 && recyclerView.getChildAt(0).getTop() >= 0)
                outer.refreshLayout.setEnabled(true);
            else
                outer.refreshLayout.setEnabled(false);
        }
        if (outer.listSpacing == outer.salonAdapter.getItemCount() - 1
                && newState == 0 && outer.currentIndex > 0) {
            // When scrolling stops on the last row, the pull is capped at the footer height and
            // scrolled back, hiding the footer.
            if (outer.currentIndex > outer.salonAdapter.getFooterHeight())
                outer.currentIndex = (int) outer.salonAdapter.getFooterHeight();
            recyclerView.smoothScrollBy(0, -outer.currentIndex);
            isLoadingMore = true;
        }
        if (outer.listPadding == outer.salonAdapter.getItemCount() - 1) {
            outer.currentIndex = (int) outer.salonAdapter.getFooterHeight();
            recyclerView.smoothScrollBy(0, -outer.currentIndex);
            isLoadingMore = true;
        }
        if (newState == 0)
            isAtEnd = false;
    }

    // Scrolled by (dx, dy)
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Starts loading within two rows of the end during a drag; autoLoad blocks repeats until
        // the handler sets it true again.
        if (outer.listSpacing >= outer.salonAdapter.getItemCount() - 1 - 2
                && scrollState == 1
                && outer.salons.size() != 0 && outer.autoLoad && outer.canLoadMore) {
            outer.loadDataIfNeeded();
            outer.salonAdapter.setFooterState(0);
            outer.autoLoad = false;
        }
        outer.listSpacing = outer.layoutManager.findLastVisibleItemPosition();
        outer.listMargin = outer.layoutManager.findFirstVisibleItemPosition();
        outer.listPadding = outer.layoutManager.findLastCompletelyVisibleItemPosition();
        if (outer.listSpacing == outer.salonAdapter.getItemCount() - 1) {
            isAtEnd = true;
            isLoadingMore = false;
        }
        if (isAtEnd) {
            outer.currentIndex += dy;
            if (isLoadingMore) {
                // The value never drops below 0 while loading more.
                outer.currentIndex = outer.currentIndex > 0 ? outer.currentIndex : 0;
            }
        }
    }
}
