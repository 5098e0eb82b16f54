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
        int hintResource = this.owner.hintIds[(this.owner.hintIndex++) % (this.owner.hintIds.length)];
        this.owner.handler.obtainMessage(1, hintResource).sendToTarget();
    }
}
