/*
 * Click handler that dismisses the cash-coupon activity's shared dialog field, whichever dialog
 * that field currently holds.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class MyCashCouponDismissListener implements View.OnClickListener {

    final MyCashCouponActivity activity;

    MyCashCouponDismissListener(MyCashCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
