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
            case 1:
                owner.regionView.setText((CharSequence) owner.regionNames.get(owner.regionIndex));
                break;
            case 2:
                owner.categoryView.setText((CharSequence) owner.categoryNames.get(owner.categoryIndex));
                break;
            case 3:
                owner.sortView.setText((CharSequence) owner.sortNames.get(owner.sortIndex));
                break;
        }
        return result;
    }

    ItemListHandler(ItemListActivity activity) {
        super();
        this.owner = activity;
    }
}
