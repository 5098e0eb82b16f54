/*
 * On any click, closes the owning SalonFragment's activationDialog.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.View;

class PopupCloseClickListener implements View.OnClickListener {
    final SalonFragment owner;

    /**
     * @param owner SalonFragment
     */
    PopupCloseClickListener(SalonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activationDialog.dismiss();
    }
}
