/*
 * Applies a shop-page result, code 1012, to SegmentFragment: the page itself is read from
 * GlobalState.getShops(), while msg.obj only says whether the load worked. It moves the paging
 * fields offset and canLoadMore and re-arms autoLoad, which ScrollListener checks before starting
 * the next load.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;

class RefreshCallback implements Handler.Callback {

    final SegmentFragment owner;

    RefreshCallback(SegmentFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1012:
                owner.refreshLayout.setRefreshing(false);
                boolean success = (Boolean) msg.obj;
                if (success) {
                    // With loading set, the list is replaced and scrolled to the top, or the empty
                    // layout is shown; otherwise the page is appended to the adapter.
                    if (owner.loading) {
                        owner.canLoadMore = true;
                        owner.loading = false;
                        owner.items.clear();
                        owner.items.addAll(GlobalState.getShops());
                        if (owner.items.size() == 0) {
                            owner.emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            owner.recyclerView.scrollToPosition(0);
                        }
                        owner.adapter.setData(owner.items);
                    } else {
                        owner.adapter.appendData(GlobalState.getShops());
                        owner.adapter.notifyDataSetChanged();
                    }
                    owner.offset += owner.pageSize;
                    owner.loadingLayout.setVisibility(View.GONE);
                    // A short page ends paging, e.g. pageSize 10 and 7 shops set footer state 1
                    // and clear canLoadMore.
                    if (GlobalState.getShops().size() < owner.pageSize) {
                        owner.adapter.setFooterState(1);
                        owner.canLoadMore = false;
                    } else {
                        owner.adapter.setFooterState(0);
                    }
                } else {
                    owner.loading = false;
                    owner.loadingText.setText(R.string.load_fail);
                    owner.loadingAnimation.stop();
                    owner.adapter.setFooterState(1);
                }
                // Both outcomes re-arm autoLoad so a later scroll can request again.
                owner.needsLoad = true;
                owner.autoLoad = true;
                break;
            default:
                owner.loadingText.setText(R.string.load_fail);
                owner.needsLoad = true;
                break;
        }
        return false;
    }
}
