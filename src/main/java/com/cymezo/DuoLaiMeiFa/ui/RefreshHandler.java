/*
 * Completes a pull-to-refresh on MyOrderFragment's list. On a successful 1021 it refills the
 * existing orders list in place from the GlobalState list for the current typeId, then notifies
 * that tab's adapter. This requires CouponListHandler to have created both the list and the
 * adapter beforehand. The layout is told 0 when data was loaded and 1 otherwise.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.view.SalonOfPullToRefreshLayout;

/**
 * Handler for refreshing task.
 */
class RefreshHandler implements Handler.Callback {
    final MyOrderFragment.PullRefreshListener listener;
    final SalonOfPullToRefreshLayout refreshLayout;

    RefreshHandler(MyOrderFragment.PullRefreshListener listener, SalonOfPullToRefreshLayout layout) {
        this.listener = listener;
        this.refreshLayout = layout;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Every message must carry a Boolean in msg.obj. With false, the list, requested and
        // lastOrderId are all left untouched and the layout gets 1.
        boolean sSuccess = (boolean) msg.obj;
        if (sSuccess) {
            switch (msg.what) {
                case 1021:
                    switch (listener.fragment.typeId) {
                        case 1:
                            // Clearing and refilling the same list the adapter holds lets
                            // notifyDataSetChanged show the new contents without a new adapter.
                            listener.fragment.orders.clear();
                            listener.fragment.orders.addAll(GlobalState.getPaidOrders());
                            // The tip is only hidden here, never shown, so a refresh that returns
                            // nothing leaves the tip as it was.
                            if (listener.fragment.orders != null
                                    && listener.fragment.orders.size() != 0) {
                                listener.fragment.tipsLayout.setVisibility(View.GONE);
                            }
                            listener.fragment.adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            listener.fragment.orders.clear();
                            listener.fragment.orders.addAll(GlobalState.getCreatedOrders());
                            if (listener.fragment.orders != null
                                    && listener.fragment.orders.size() != 0)
                                listener.fragment.tipsLayout.setVisibility(View.GONE);
                            listener.fragment.adapterTwo.notifyDataSetChanged();
                            break;
                        case 3:
                            listener.fragment.orders.clear();
                            listener.fragment.orders.addAll(GlobalState.getCompletedOrders());
                            if (listener.fragment.orders != null
                                    && listener.fragment.orders.size() != 0)
                                listener.fragment.tipsLayout.setVisibility(View.GONE);
                            if (MyOrderFragment.refreshOnResume)
                                MyOrderFragment.refreshOnResume = false;
                            listener.fragment.adapterThree.notifyDataSetChanged();
                            break;
                        case 4:

                            listener.fragment.orders.clear();
                            listener.fragment.orders.addAll(GlobalState.getRefundedOrders());

                            if (listener.fragment.orders != null
                                    && listener.fragment.orders.size() != 0)
                                listener.fragment.tipsLayout.setVisibility(View.GONE);
                            listener.fragment.adapterFour.notifyDataSetChanged();
                            break;
                    }
                    // 0 reports a completed load to the pull-to-refresh layout; any other success
                    // code falls to the default and reports 1.
                    refreshLayout.refreshFinished(0);
                    break;
                default:
                    refreshLayout.refreshFinished(1);
                    break;

            }
            listener.fragment.requested = false;
            // The last item's work id becomes the paging position; for example, 15 orders give
            // orders.get(14).getWorkId(), and an empty list keeps the old value.
            if (listener.fragment.orders.size() != 0)
                listener.fragment.lastOrderId = listener.fragment.orders
                        .get(listener.fragment.orders.size() - 1).getWorkId();

        } else {
            refreshLayout.refreshFinished(1);
        }
        return false;
    }
}
