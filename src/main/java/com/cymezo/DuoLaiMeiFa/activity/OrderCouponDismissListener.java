package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

/**
 * Closes the coupon dialog only; the form stays open.
 */
class OrderCouponDismissListener implements View.OnClickListener {

    final OrderActivity activity;

    OrderCouponDismissListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.couponDialog.dismiss();
    }
}
