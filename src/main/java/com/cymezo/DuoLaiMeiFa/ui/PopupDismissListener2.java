/*
 * Hides the owner's coverLayout whenever the PopupWindow this is registered on is dismissed,
 * whatever caused the dismissal.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    final SalonFragment owner;

    /**
     * @param owner SalonFragment
     */
    PopupDismissListener2(SalonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.coverLayout.setVisibility(View.GONE);
    }
}
