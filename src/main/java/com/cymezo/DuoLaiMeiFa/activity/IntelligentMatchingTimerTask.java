/*
 * Timer job that cycles through the activity's hint resource ids and posts each one to its handler
 * as message 1.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import java.util.TimerTask;

class IntelligentMatchingTimerTask extends TimerTask {
    final IntelligentMatchingActivity owner;

    IntelligentMatchingTimerTask(IntelligentMatchingActivity activity) {
        super();
        this.owner = activity;
    }

    @Override
    public void run() {
        // The index wraps with modulo: with 3 hints the order is 0, 1, 2, 0. This runs on the
        // timer thread, not the main thread.
        int hintResource = this.owner.hintResIds[(this.owner.hintIndex++) % (this.owner.hintResIds.length)];
        this.owner.handler.obtainMessage(1, hintResource).sendToTarget();
    }
}
