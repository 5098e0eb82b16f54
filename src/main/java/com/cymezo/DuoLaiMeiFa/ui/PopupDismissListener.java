/*
 * Hides SalonFragment's cover layout whenever the popup it is attached to is dismissed.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final SalonFragment outer;

    PopupDismissListener(SalonFragment salonFragment) {
        outer = salonFragment;
    }

    @Override
    public void onDismiss() {
        outer.coverLayout.setVisibility(View.GONE);
    }
}
