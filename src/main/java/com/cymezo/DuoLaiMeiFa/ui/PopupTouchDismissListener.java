/*
 * On every touch event, makes regionPopup non-focusable, dismisses it and hides coverLayout.
 * Returning true consumes the event, so the touched view itself does not act on it.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismissListener implements View.OnTouchListener {
    final SalonFragment owner;

    /**
     * @param owner SalonFragment
     */
    PopupTouchDismissListener(SalonFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.regionPopup.setFocusable(false);
        owner.regionPopup.dismiss();
        owner.coverLayout.setVisibility(View.GONE);
        return true;
    }
}
