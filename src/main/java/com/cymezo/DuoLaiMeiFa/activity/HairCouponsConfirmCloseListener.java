/*
 * Confirm button of the refund dialog: it calls openRefund on the detail screen first, then
 * dismisses the refund dialog.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class HairCouponsConfirmCloseListener implements View.OnClickListener {
    final HairCouponsDetail owner;

    HairCouponsConfirmCloseListener(HairCouponsDetail detail) {
        super();
        this.owner = detail;
    }

    @Override
    public void onClick(View view) {
        owner.openRefund();
        owner.refundDialog.dismiss();
    }
}
