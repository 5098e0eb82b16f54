/*
 * Main-thread callback for the main screen. Code 0 builds the open-camera popup and shows it over
 * the main layout. Code 1 plays the upward animation on the prompt box; MainFragmentTimerTask
 * posts this code.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class MainFragmentHandler implements Handler.Callback {
    final MainFragmentActivity owner;

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        switch (message.what) {
            default:
                break;
            case 0:
                owner.showOpenCameraPopup();
                // 17 is Gravity.CENTER. popupWindow is static on the activity class, so
                // showOpenCameraPopup must have set it first.
                MainFragmentActivity.popupWindow.showAtLocation(owner.mainLayout, 17, 0, 0);
                break;
            case 1:
                owner.promptBox.startAnimation(owner.upAnimation);
                break;
        }
        return result;
    }

    MainFragmentHandler(MainFragmentActivity activity) {
        super();
        this.owner = activity;
    }
}
