/*
 * Click handler for the product dialog: it closes the dialog and then finishes the order activity,
 * so the user leaves the order screen.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class OrderResultDismissListener implements View.OnClickListener {

    final OrderActivity activity;

    OrderResultDismissListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.productDialog.dismiss();
        activity.finish();
    }
}
