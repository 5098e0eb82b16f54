/*
 * Applies messages to ItemListFragment on the handler's thread. A 1068 message carries reply text
 * to parse and display. A 1002 message whose obj is 1068 sends again through requestItems, which
 * counts the resend against retryCount.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.os.Handler;
import android.os.Message;

class ItemListFragmentHandler implements Handler.Callback {
    final ItemListFragment fragment;

    /**
     * @param fragment ItemListFragment
     */
    ItemListFragmentHandler(ItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 成功
            case 1068:
                String result = (String) msg.obj;
                fragment.canRequest = true;
                // Any text but "false" is parsed. updateEmptyState(1) runs first because code 2
                // can show the empty layout but never hide it.
                if (!result.equals("false")) {
                    fragment.updateEmptyState(1);
                    fragment.retryCount = 0;
                    fragment.parseItems(result);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.updateEmptyState(2);
                    fragment.showLoadState(1);
                } else {
                    fragment.showLoadState(4);
                }
                break;
            case 1002:
                switch ((int) msg.obj) {
                    case 1068:
                        fragment.requestItems();
                        fragment.canRequest = true;
                        break;
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
