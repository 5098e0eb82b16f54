/*
 * Scrolls the list toward the top by scrollOffset, capped at 70 pixels per run and with zero
 * duration; e.g. offset 100 moves 70 and offset 40 moves 40. scrollOffset is not updated here.
 */
package com.cymezo.DuoLaiMeiFa.activity;

class SearchWorkScrollRunnable implements Runnable {
    final SearchWorkActivity activity;

    SearchWorkScrollRunnable(SearchWorkActivity searchWorkActivity) {
        this.activity = searchWorkActivity;
    }

    @Override
    public void run() {
        if (this.activity.scrollOffset > 70) {
            this.activity.listView.smoothScrollBy(-70, 0);
        } else {
            this.activity.listView.smoothScrollBy(-this.activity.scrollOffset, 0);
        }
    }
}
