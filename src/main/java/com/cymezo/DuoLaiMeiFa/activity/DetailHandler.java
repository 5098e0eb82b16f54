/*
 * Updates the product detail screen from messages on its handler. Codes 1 to 3 set the validity
 * option and rebind the price section, and code 5 updates the countdown text. Code 1011 finishes a
 * detail load started through ParallelLoader. Any other code clears the request flag and shows the
 * load-failure text.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;

class DetailHandler implements Handler.Callback {
    final DetailActivity activity;

    DetailHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String time;
        switch (msg.what) {
        case 1:
            activity.validity = 1;
            activity.bindPriceSection();
            break;
        case 2:
            activity.validity = 2;
            activity.bindPriceSection();
            break;
        case 3:
            activity.validity = 3;
            activity.bindPriceSection();
            break;
        case 5:
            time = (String) msg.obj;
            if (activity.views != null) {
                activity.views.countdownText.setText(time);
                // Only the exact text "00:00:00" reveals the buy button and sets canBuy, which
                // DetailOrderClickListener checks before it opens an order.
                if (time.equals("00:00:00")) {
                    activity.views.buyButton.setVisibility(View.VISIBLE);
                    activity.views.buyButtonText.setText("立即抢购");
                    activity.canBuy = true;
                }
            }
            break;
        case 1011:
            // If the views are not built yet, the reply is dropped, but requested is cleared so
            // another load can start.
            if (activity.views == null) {
                activity.requested = false;
                break;
            }
            // msg.obj must be a Boolean here; unboxing a null would throw.
            boolean success = (boolean) msg.obj;
            // Replies that arrive while no request is pending are ignored.
            if (activity.requested) {
                activity.requested = false;
                if (success) {
                    // If scrollView is null, nothing is rebuilt, though requested has already been
                    // cleared.
                    if (activity.scrollView != null) {
                        activity.loadingLayout.setVisibility(View.GONE);
                        activity.itemDetail = GlobalState.getCurrentItem();
                        // An item with id "time_segmented" keeps a validity of 1 to 3 and turns 0
                        // or 4 into 1; any other item is fixed at 4. For example, validity 2
                        // survives a reload, while a 4 left over from a plain item becomes 1.
                        if (activity.itemDetail.getId().equals("time_segmented")) {
                            if (activity.validity == 0 || activity.validity == 4) {
                                activity.validity = 1;
                            }
                        } else {
                            activity.validity = 4;
                        }
                        // Views are rebuilt, then listeners and data are bound, and the dot
                        // indicators are reset before they are created again.
                        activity.initViews();
                        activity.bindListeners();
                        activity.bindData();
                        activity.resetDots();
                        activity.initDots();
                    }
                    break;
                } else {
                    // On failure the loading layout stays visible and shows the failure text.
                    activity.loadingText.setText(R.string.load_fail);
                }
            }
            break;
        default:
            activity.requested = false;
            activity.loadingText.setText(R.string.load_fail);
            break;
        }
        return false;
    }
}
