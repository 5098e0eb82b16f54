/*
 * Receives messages on the looper of the thread that built it and turns them into
 * SalonDetailListAdapter calls. Code 1000 carries an Integer row position and toggles that group.
 * Code 1048 carries a Boolean that, when true, refreshes the list. Code 1048 also always clears
 * the adapter's locationRequested flag, so another region fetch may start.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.os.Handler;
import android.os.Message;

class AdapterMessageHandler extends Handler {
    private static final int MSG_TOGGLE_GROUP = 1000;
    private static final int MSG_REGION_LOOKUP = 1048;

    final SalonDetailListAdapter adapter;

    AdapterMessageHandler(SalonDetailListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOGGLE_GROUP:
                int position = (Integer) msg.obj;
                adapter.toggleGroup(position);
                break;
            case MSG_REGION_LOOKUP:
                if ((Boolean) msg.obj)
                    adapter.notifyDataSetChanged();
                adapter.locationRequested = false;
                break;
        }

    }

}
