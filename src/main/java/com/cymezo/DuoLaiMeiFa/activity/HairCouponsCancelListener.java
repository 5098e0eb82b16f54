/*
 * Click handler that only dismisses the detail screen's cancel dialog and leaves the order
 * untouched.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class HairCouponsCancelListener implements View.OnClickListener {
    final HairCouponsDetail owner;

    HairCouponsCancelListener(HairCouponsDetail detail) {
        super();
        this.owner = detail;
    }

    @Override
    public void onClick(View view) {
        owner.cancelDialog.dismiss();
    }
}
