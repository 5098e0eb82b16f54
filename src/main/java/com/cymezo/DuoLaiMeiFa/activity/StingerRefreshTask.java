/*
 * Calls the activity's renderEggshell on whichever thread or handler runs this Runnable.
 */
package com.cymezo.DuoLaiMeiFa.activity;

class StingerRefreshTask implements Runnable {

    final StingerOfGayFriendsActivity activity;

    StingerRefreshTask(StingerOfGayFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.renderEggshell();
    }
}
