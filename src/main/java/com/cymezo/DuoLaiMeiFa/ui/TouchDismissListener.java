/*
 * Any touch on the attached view makes the region popup unfocusable, dismisses it and hides the
 * cover layout; returning true consumes the touch.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

    final HomeFragment owner;

    TouchDismissListener(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.regionPopup.setFocusable(false);
        owner.regionPopup.dismiss();
        owner.coverLayout.setVisibility(View.GONE);
        return true;
    }
}
