/*
 * On every global layout pass, passes the scroll view's current vertical offset to onScroll, so
 * scroll-based updates also run after layout changes.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.ViewTreeObserver;

class DetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DetailActivity activity;

    DetailLayoutListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.onScroll(activity.scrollView.getScrollY());
    }
}
