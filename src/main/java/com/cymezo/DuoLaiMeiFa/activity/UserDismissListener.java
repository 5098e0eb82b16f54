/*
 * Dismisses the activity's coupon dialog on click; couponDialog must be set before the click
 * arrives.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class UserDismissListener implements View.OnClickListener {

    final UserActivity activity;

    UserDismissListener(final UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.couponDialog.dismiss();
    }
}
