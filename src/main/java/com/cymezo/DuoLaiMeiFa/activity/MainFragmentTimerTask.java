/*
 * Timer job that posts message 1 to the main screen's handler, moving the prompt animation from
 * the timer thread onto the main thread.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Message;

import java.util.TimerTask;

class MainFragmentTimerTask extends TimerTask {
    final MainFragmentActivity owner;

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.owner.handler.sendMessage(message);
    }

    MainFragmentTimerTask(MainFragmentActivity activity) {
        super();
        this.owner = activity;
    }
}
