/*
 * Receives task results for the information-editing screen. It closes that screen only when a 1022
 * message carries Boolean true; any other message, or false, leaves the screen open.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class ModifyInformationHandler implements Handler.Callback{

    final ModifyInformationActivity activity;

    ModifyInformationHandler(ModifyInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1022:
                if ((Boolean) msg.obj) activity.finish();
                break;
            default:
                break;
        }
        return false;
    }
}
