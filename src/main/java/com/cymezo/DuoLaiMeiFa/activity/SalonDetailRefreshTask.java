/*
 * Timer task that posts message code 1 to SalonDetailActivity's handler, passing each tick from
 * the timer thread to the handler, which advances the picture pager.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Message;

import java.util.TimerTask;

class SalonDetailRefreshTask extends TimerTask {
    final SalonDetailActivity activity;

    SalonDetailRefreshTask(SalonDetailActivity salonDetailActivity) {
        this.activity = salonDetailActivity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.activity.handler.sendMessage(message);
    }
}
