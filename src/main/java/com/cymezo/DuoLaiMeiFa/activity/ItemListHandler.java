/*
 * Main-thread callback that updates one filter tab label of the item list. The message code
 * selects the region, category or sort tab. The label is that tab's names list read at the
 * activity's current index for the tab. Each index must lie within its list, or get throws.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class ItemListHandler implements Handler.Callback {
    final ItemListActivity owner;

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        switch (message.what) {
            default:
                break;
            case ItemListActivity.TAB_REGION:
                owner.regionView.setText(owner.regionNames.get(owner.regionIndex));
                break;
            case ItemListActivity.TAB_CATEGORY:
                owner.categoryView.setText(owner.categoryNames.get(owner.categoryIndex));
                break;
            case ItemListActivity.TAB_SORT:
                owner.sortView.setText(owner.sortNames.get(owner.sortIndex));
                break;
        }
        return result;
    }

    ItemListHandler(ItemListActivity activity) {
        super();
        this.owner = activity;
    }
}
