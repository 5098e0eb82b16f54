/*
 * Leaves the splash screen on any message. WelcomeActivity opens when the activity's checkVersion
 * returns true, and MainFragmentActivity opens otherwise. The splash activity then finishes, so
 * back does not return to it.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler implements Handler.Callback {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Intent intent;
        if (activity.checkVersion()) {
            intent = new Intent(activity, WelcomeActivity.class);
            activity.startActivity(intent);
        } else {
            intent = new Intent(activity, MainFragmentActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
        return false;
    }
}
