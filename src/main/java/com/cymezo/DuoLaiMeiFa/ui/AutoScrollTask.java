/*
 * Runs on a Timer thread and sends code 3 through the home fragment's handler, which
 * MainMessageCallback handles by advancing the banner.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.os.Message;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {

    final HomeFragment owner;

    AutoScrollTask(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 3;
        owner.handler.sendMessage(msg);
    }
}
