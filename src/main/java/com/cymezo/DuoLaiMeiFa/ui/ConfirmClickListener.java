/*
 * Confirm click handler that calls performCheckIn on the home fragment first and then dismisses
 * its activation dialog.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final HomeFragment owner;

    ConfirmClickListener(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.performCheckIn();
        owner.activationDialog.dismiss();
    }
}
