/*
 * Applies background-task results to the cash-coupon screen on the handler's thread. The failure
 * codes 1001 and 1002 carry an Integer in msg.obj. When that Integer equals 1057, the exchange
 * code, only isExchanging is cleared, and 1001 also shows a failure dialog. Any other Integer
 * shows the retry layout, sets isLoading and stops the loading animation. A 1038 result refills
 * the list from GlobalState. A successful 1057 shows a dialog and starts a CashCouponGrantTask
 * that posts back to this same handler. Every path returns false.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.task.CashCouponGrantTask;

class MyCashCouponHandler implements Handler.Callback {

    final MyCashCouponActivity activity;

    MyCashCouponHandler(MyCashCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1001:
                // msg.obj must be an Integer here, because the cast and unboxing throw for any
                // other type or for null.
                switch ((Integer) msg.obj) {

                    case 1057:
                        activity.isExchanging = false;
                        // Only the 1001 path also shows a dialog for a failed exchange; the 1002
                        // path just clears the flag.
                        activity.showShopDialog("添加失败，请重试", "确定");
                        // The dialog is not shown while the activity is finishing, because showing
                        // a dialog on a finishing activity's window can fail.
                        if (!activity.isFinishing()) {
                            activity.dialog.show();
                        }
                        break;
                    default:

                        // Each failure path sets the same retry state in the same order: layout
                        // visible, retry text, isLoading true, animation stopped.
                        if (activity.loadingImage != null || activity.loadingText != null) {
                            activity.loadingLayout.setVisibility(View.VISIBLE);
                            activity.loadingText.setText(R.string.my_request_rong_tips_1);
                            activity.isLoading = true;
                            activity.loadingAnimation.stop();
                        }
                        break;
                }
                break;
            case 1002:

                switch ((Integer) msg.obj) {
                    case 1057:
                        activity.isExchanging = false;
                        break;
                    default:

                        if (activity.loadingImage != null || activity.loadingText != null) {
                            activity.loadingLayout.setVisibility(View.VISIBLE);
                            activity.loadingText.setText(R.string.my_request_rong_tips_1);
                            activity.isLoading = true;
                            activity.loadingAnimation.stop();
                        }
                        break;
                }
                break;
            case 1038:

                // A null coupon list drops the result before any view is touched.
                if (activity.coupons == null) {
                    break;
                }

                boolean isSuccessful = (Boolean) msg.obj;

                activity.loadingLayout.setVisibility(View.GONE);

                if (isSuccessful) {

                    // The list is cleared before copying, so repeated 1038 results replace its
                    // entries rather than add to them.
                    activity.coupons.clear();
                    activity.coupons.addAll(GlobalState.getCoupons());

                    // An empty result shows the zero-coupon tip; the adapter is notified only when
                    // entries exist.
                    if (activity.coupons.size() == 0) {

                        activity.emptyTipsLayout.setVisibility(View.VISIBLE);
                        activity.tipsText.setText(R.string.my_cash_coupon_0_tips);
                    } else {

                        activity.adapter.notifyDataSetChanged();
                        activity.emptyTipsLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A failed load shows the retry state instead of the list.
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    activity.loadingText.setText(R.string.my_request_rong_tips_1);
                    activity.isLoading = true;
                    activity.loadingAnimation.stop();
                }

                break;

            case 1057:

                // After a successful exchange, the coupon list is requested again. The dialog is
                // shown only then (a failure toasts the server's message); exchanging is always cleared.
                boolean successful = (Boolean) msg.obj;

                if (successful) {
                    activity.showShopDialog("恭喜您获得了一张现金券", "确定");
                    activity.executor.execute(new CashCouponGrantTask(activity.handler, activity.token));
                }
                if (successful && !activity.isFinishing()) {
                    activity.dialog.show();
                }
                // The flag is cleared for both outcomes, so isExchanging never stays set after a
                // 1057 result.
                activity.isExchanging = false;
                break;

            default:

                // Any unknown message code falls back to the same retry state.
                activity.loadingLayout.setVisibility(View.VISIBLE);
                activity.loadingText.setText(R.string.my_request_rong_tips_1);
                activity.isLoading = true;
                activity.loadingAnimation.stop();
                break;
        }
        return false;
    }
}
