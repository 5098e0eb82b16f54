package com.cymezo.DuoLaiMeiFa.activity;

/**
 * Runs on a background thread and posts one "m:ss" string per second to the handler, as code 4.
 * For example, 125000 ms gives "2:05".
 */
class PayCountdownRunnable implements Runnable {
    final PayActivity activity;

    PayCountdownRunnable(PayActivity payActivity) {
        this.activity = payActivity;
    }

    @Override
    public void run() {
        // The loop ends when the time runs out or the screen is destroyed (isActive false).
        while (this.activity.remainingMillis >= 0 && this.activity.isActive) {
            if (this.activity.isActive) {
                String remainingTime = String.valueOf(this.activity.remainingMillis / 1000 / 60) + ":";
                remainingTime += (this.activity.remainingMillis / 1000 % 60 < 10)
                        ? "0" + (this.activity.remainingMillis / 1000 % 60)
                        : "" + (this.activity.remainingMillis / 1000 % 60);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The text posted is the value from before this decrement, so the loop runs down
                // to 0 ms to post the last message, "0:00".
                this.activity.remainingMillis -= 1000;
                this.activity.handler.obtainMessage(4, remainingTime).sendToTarget();
            }
        }
    }
}
