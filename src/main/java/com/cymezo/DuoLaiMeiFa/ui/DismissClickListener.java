/*
 * Click handler that only dismisses the home fragment's activation dialog and takes no other
 * action.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final HomeFragment owner;

    DismissClickListener(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.activationDialog.dismiss();
    }
}
