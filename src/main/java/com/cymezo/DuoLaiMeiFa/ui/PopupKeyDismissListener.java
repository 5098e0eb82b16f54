/*
 * On every key event, both press and release, dismisses regionPopup and hides coverLayout.
 * Returning false leaves the event to other handlers.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyDismissListener implements View.OnKeyListener {
    final SalonFragment owner;

    /**
     * @param owner SalonFragment
     */
    PopupKeyDismissListener(SalonFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        owner.regionPopup.dismiss();
        owner.coverLayout.setVisibility(View.GONE);
        return false;
    }
}
