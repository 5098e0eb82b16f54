/*
 * Click handler that only dismisses the refund dialog, unlike the confirm handler, which calls
 * openRefund first.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class HairCouponsDismissListener implements View.OnClickListener {
    final HairCouponsDetail owner;

    @Override
    public void onClick(View view) {
        owner.refundDialog.dismiss();
    }

    HairCouponsDismissListener(HairCouponsDetail detail) {
        super();
        this.owner = detail;
    }
}
