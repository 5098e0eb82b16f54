/*
 * Any key event dismisses the region popup and hides the cover layout; returning false lets the
 * key still reach other handlers.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener {

    final HomeFragment owner;

    KeyDismissListener(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        owner.regionPopup.dismiss();
        owner.coverLayout.setVisibility(View.GONE);
        return false;
    }
}
