/*
 * Records HairWorksFragment's visible positions on each scroll. On scroll-state changes it uses
 * them to load the next page when dragging near the end, to allow pull-to-refresh only at the top,
 * and to scroll the footer back. The dy field sums scrolling done while the last adapter item is
 * in view.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener2 extends RecyclerView.OnScrollListener {
    final HairWorksFragment fragment;
    
    // 滚动到最底部
    boolean atBottom = false;
    // 滚动过
    boolean overscrolled = false;

    // 需要滚动
    private int dy = 0;

    /**
     * @param fragment HairWorksFragment
     */
    LoadMoreScrollListener2(HairWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 接近最后一个item且正在拖动时加载更多
        if (fragment.hasMore && fragment.lastVisiblePosition >= fragment.works.size() - 2 && newState == RecyclerView.SCROLL_STATE_DRAGGING && fragment.works.size() != 0) {
            // get new items
            if (fragment.needsLoad) {
                // Runs while dragging with the last visible position within two of the end of
                // works, e.g. 8 or more with 10 works. needsLoad is cleared so later drags send
                // nothing until it is set again.
                fragment.loadWorks();
                fragment.adapter.setFooterState(0);
                fragment.needsLoad = false;
            }
        }

        // 滚动到顶部可以刷新
        if (recyclerView.getChildAt(0) != null) {
            // Refresh is enabled only when position 0 is first and its top is not above the list's
            // top. With no children the setting is left as it is.
            if (fragment.firstVisiblePosition == 0 && recyclerView.getChildAt(0).getTop() >= 0) {
                fragment.refreshLayout.setEnabled(true);
            } else {
                fragment.refreshLayout.setEnabled(false);
            }
        }

        // 停在底部时把footer滚回去
        if (fragment.lastVisiblePosition == fragment.adapter.getItemCount() - 1 && newState == RecyclerView.SCROLL_STATE_IDLE && dy > 0) {
            // When idle with the last item visible, scrolls back by the summed dy, capped at the
            // footer height. For example, scrolls of 20, 30 and -10 give 40, and a footer height
            // of 30 caps the scroll-back at 30.
            if (dy > fragment.adapter.getFooterHeight()) {
                dy = (int) fragment.adapter.getFooterHeight();
            }
            // scroll back
            recyclerView.smoothScrollBy(0, -dy);
            overscrolled = true;
        }

        // しっかり下までスクロールされた場合
        if (fragment.lastCompletelyVisiblePosition == fragment.adapter.getItemCount() - 1) {
            // Runs on every state change while the last item is fully visible.
            dy = (int) fragment.adapter.getFooterHeight();
            // scroll back
            recyclerView.smoothScrollBy(0, -dy);
            overscrolled = true;
        }

        // 指タッチから解放された場合
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 最下部判定もfalse
            atBottom = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        fragment.lastVisiblePosition = fragment.layoutManager.findLastVisibleItemPosition();
        fragment.firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();
        fragment.lastCompletelyVisiblePosition = fragment.layoutManager.findLastCompletelyVisibleItemPosition();

        // 最終アイテムがビュー内に入っている場合
        if (fragment.lastVisiblePosition == fragment.adapter.getItemCount() - 1) {
            atBottom = true;
            // 現在までの初期化
            overscrolled = false;
        }

        if (atBottom) {
            this.dy += dy;

            // After a scroll-back the sum is never allowed to go negative.
            if (overscrolled) {
                this.dy = this.dy > 0 ? this.dy : 0;
            }
        }
    }
}
