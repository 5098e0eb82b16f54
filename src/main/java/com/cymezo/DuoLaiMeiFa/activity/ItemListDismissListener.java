/*
 * Popup dismiss callback that hides (GONE) the list screen's cover layout, however the popup was
 * closed.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.widget.PopupWindow;

class ItemListDismissListener implements PopupWindow.OnDismissListener {
    final ItemListActivity owner;

    @Override
    public void onDismiss() {
        this.owner.coverLayout.setVisibility(8);
    }

    ItemListDismissListener(ItemListActivity activity) {
        super();
        this.owner = activity;
    }
}
